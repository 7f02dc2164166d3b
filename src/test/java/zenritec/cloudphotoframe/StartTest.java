/*
 * Runs the app from the start screen through the pick, crop and edit steps in one test, feeding
 * each intent the start screen starts either back as a result or into a new activity built from
 * that intent. It writes PNG screenshots of the start screen and of the editor to target/.
 */
package zenritec.cloudphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import zenritec.cloudphotoframe.other.GlobalData;
import zenritec.cloudphotoframe.shape.ShapeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app from its launcher: pick, crop, edit. Writes what the screens show to target/. */
public class StartTest extends AppTestBase {

    @Test
    public void pickedPhotoIsCroppedAndOpensMaskedInTheEditor() throws Exception {
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        // FileOutputStream throws if target/ does not exist under the working directory.
        screenshot(start, "target/start-screen.png");
        start.findViewById(R.id.btn_pick).performClick();
        ShadowActivity shadowStart = shadowOf(start);
        ShadowActivity.IntentForResult pick = shadowStart.getNextStartedActivityForResult();
        // The pick goes out wrapped in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // A provider with no cursor for the file path: the photo is read from its stream.
        shadowStart.receiveResult(pick.intent, Activity.RESULT_OK, pick(photo(300, 200), "cloud"));

        ShadowActivity.IntentForResult crop = shadowStart.getNextStartedActivityForResult();
        // Building the crop screen from the crop intent hands it the same extras the start screen
        // sent.
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.picture_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        // Once the crop screen reports RESULT_OK, the start screen gets that result with no data
        // and moves on to the editor.
        shadowStart.receiveResult(crop.intent, Activity.RESULT_OK, null);

        Intent edit = shadowStart.getNextStartedActivity();
        // idle lets the editor finish laying out before its children are read.
        EditActivity editor = idle(Robolectric.buildActivity(EditActivity.class, edit).setup().get());
        RelativeLayout canvas = editor.findViewById(R.id.relative_edit);
        // Child 1 of the canvas is the photo's ShapeView; child 0 is another view.
        assertTrue(canvas.getChildAt(1) instanceof ShapeView);
        Bitmap shown = ((BitmapDrawable) GlobalData.editItems.get(0).getImageView().getBackground()).getBitmap();
        // The centred 200x200 square of the photo, masked into the first shape, the circle.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        // The corner falls outside the circle and is fully transparent.
        assertEquals(0, shown.getPixel(0, 0));
        assertEquals(RED, shown.getPixel(60, 100));
        assertEquals(BLUE, shown.getPixel(140, 100));
        screenshot(editor, "target/editor-screen.png");
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
