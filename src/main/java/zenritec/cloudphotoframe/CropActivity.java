/*
 * Shows the photo held in Glob.bitmap and, on Crop, replaces it with a square cut of itself. The
 * caller learns of the crop only through RESULT_OK and the new Glob.bitmap.
 */
package zenritec.cloudphotoframe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import zenritec.cloudphotoframe.other.Glob;

/**
 * Shows Glob.bitmap; Crop replaces it with its largest centred square and returns RESULT_OK.
 */
public class CropActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(Glob.bitmap);
        Button cropButton = findViewById(R.id.picture_button);
        cropButton.setText("Crop");
        cropButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bitmap bitmap = Glob.bitmap;
                // The side is the shorter edge, and the offsets split the spare length evenly: a
                // 400x300 photo gives side 300, left offset 50 and top offset 0.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Glob.bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
