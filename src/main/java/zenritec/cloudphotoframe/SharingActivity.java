/*
 * Displays Glob.final_bitmap, which an earlier screen must set. On Share, it writes that bitmap to
 * the device's image store through MediaStore. It then hands the stored image to a chooser as the
 * stream of an ACTION_SEND intent.
 */
package zenritec.cloudphotoframe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import zenritec.cloudphotoframe.other.Glob;

/**
 * Shows the finished picture, Glob.final_bitmap; Share stores it in the gallery and offers it to
 * other apps.
 */
public class SharingActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(Glob.final_bitmap);
        Button shareButton = findViewById(R.id.picture_button);
        shareButton.setText("Share");
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // insertImage adds a new image on each call and returns its Uri as a string, which
                // is parsed back into a Uri for the stream extra.
                String stored = MediaStore.Images.Media.insertImage(getContentResolver(), Glob.final_bitmap, "Photo Frame", null);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
    }
}
