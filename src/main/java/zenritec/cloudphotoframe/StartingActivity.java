/*
 * Runs photo intake as a chain of activity results. The pick button opens a system chooser for
 * images, and the chosen content is decoded into Glob.bitmap. CropActivity is then started for its
 * result, and a successful crop opens EditActivity. Every step after the first runs from
 * onActivityResult, told apart by request code.
 */
package zenritec.cloudphotoframe;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import zenritec.cloudphotoframe.other.Glob;

/**
 * Launcher: the user picks a photo from the gallery, crops it, and the editor opens with it in
 * Glob.bitmap.
 */
public class StartingActivity extends AppCompatActivity {
    /**
     * Request codes, compared only against each other in onActivityResult to tell a pick from a
     * finished crop.
     */
    private static final int PICK_FROM_FILE = 5;
    private static final int CROP = 9;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.selectfrom)), PICK_FROM_FILE);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop stops the chain here, so the editor opens only after both steps
        // return RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_FROM_FILE) {
            // Read through the provider's stream, which every provider gives, with or without a
            // file path.
            try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                Glob.bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
                // If reading fails, the crop screen is not started and Glob.bitmap keeps its
                // previous value.
                return;
            }
            startActivityForResult(new Intent(this, CropActivity.class), CROP);
        } else if (requestCode == CROP) {
            startActivity(new Intent(this, EditActivity.class));
        }
    }
}
