/*
 * Builds the clip art picker in code, with no layout file: a vertical set of horizontal rows
 * inside a ScrollView. Each row holds one ResourceIds.smileyCategory array, and each image gets
 * its own listener. A tap finishes the activity with RESULT_OK. The result names the category by a
 * 1-based string and the image by its 0-based index in that category's array.
 */
package zenritec.cloudphotoframe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import zenritec.cloudphotoframe.other.ResourceIds;

/**
 * Clip art picker: a row a category. A tap returns the category's number ("1" to "8") as
 * CATAGORY_NAME and the smiley's position in it as SELECT_SMILEY_POSITION.
 */
public class SmileyActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here fixes the category numbers: index 0 is sent as "1", so reordering changes
        // what callers receive.
        Integer[][] categories = {ResourceIds.smileyCategory1, ResourceIds.smileyCategory2, ResourceIds.smileyCategory3, ResourceIds.smileyCategory4,
                ResourceIds.smileyCategory5, ResourceIds.smileyCategory6, ResourceIds.smileyCategory7, ResourceIds.smileyCategory8};
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int category = 0; category < categories.length; category++) {
            LinearLayout row = new LinearLayout(this);
            rows.addView(row);
            for (int position = 0; position < categories[category].length; position++) {
                ImageView smiley = new ImageView(this);
                smiley.setImageResource(categories[category][position]);
                smiley.setPadding(8, 8, 8, 8);
                // category + 1 makes the number 1-based while position stays 0-based: the second
                // smiley of the first row sends "1" and 1.
                smiley.setOnClickListener(new SmileyClickListener(category + 1, position));
                row.addView(smiley);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        setContentView(scrollView);
    }

    class SmileyClickListener implements View.OnClickListener {
        final int category;
        final int position;

        SmileyClickListener(int category, int position) {
            this.category = category;
            this.position = position;
        }

        public void onClick(View view) {
            Intent intent = new Intent();
            // The category goes out as a string, not an int.
            intent.putExtra("CATAGORY_NAME", String.valueOf(category));
            intent.putExtra("SELECT_SMILEY_POSITION", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
