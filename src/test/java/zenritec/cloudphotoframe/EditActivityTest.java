/*
 * Each test opens the editor through startEditor, with a generated photo or with null, and drives
 * it under Robolectric with clicks, touches and activity results. It then checks the canvas
 * children, the GlobalData and Glob fields the editor fills, and the next activity it starts. The
 * canvas holds one child before any photo and gains one per photo added. Adding a photo takes two
 * results in order: the gallery result only starts the crop screen, and the photo is added once
 * the crop result comes back.
 */
package zenritec.cloudphotoframe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zenritec.cloudphotoframe.other.Glob;
import zenritec.cloudphotoframe.other.GlobalData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The editor's photos, frames, selection, saving and leaving. */
public class EditActivityTest extends AppTestBase {

    @Test
    public void missingPhotoGivesErrorToastAndNoPhoto() {
        // With null in place of a photo the editor shows its error toast and adds nothing, so the
        // canvas keeps just its one other child.
        EditActivity editor = startEditor(null);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.editCanvas.getChildCount());
    }

    @Test
    public void addButtonPicksCropsAndAddsAnotherPhoto() throws Exception {
        EditActivity editor = startEditor(photo(200, 200));
        ShadowActivity shadowEditor = shadowOf(editor);
        editor.addButton.performClick();
        ShadowActivity.IntentForResult pick = shadowEditor.getNextStartedActivityForResult();
        // The editor starts the gallery pick with request code 5, and receiveResult routes the
        // answer back by that code.
        assertEquals(5, pick.requestCode);
        // This result does not add the photo yet; it makes the editor start the crop screen,
        // checked next.
        shadowEditor.receiveResult(pick.intent, Activity.RESULT_OK, galleryPick(photo(60, 30)));
        ShadowActivity.IntentForResult crop = shadowEditor.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen answers with no data, yet the photo is added: the canvas now holds its
        // base child, the first photo and this one (3), and editItems has two entries.
        shadowEditor.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(3, editor.editCanvas.getChildCount());
        assertEquals(2, GlobalData.editItems.size());
        // Index 1 is the newly added item, and its source bitmap is the 60-pixel-wide picked
        // photo.
        assertEquals(60, GlobalData.editItems.get(1).getSourceBitmap().getWidth());
    }

    @Test
    public void photoFromProviderWithoutFilePathIsStillAdded() throws Exception {
        EditActivity editor = startEditor(photo(200, 200));
        ShadowActivity shadowEditor = shadowOf(editor);
        // Each provider round adds one photo, so two rounds plus the opening photo make 3 edit
        // items.
        for (String provider : new String[]{"documents", "cloud"}) {
            editor.addButton.performClick();
            Intent pick = shadowEditor.getNextStartedActivityForResult().intent;
            shadowEditor.receiveResult(pick, Activity.RESULT_OK, pick(photo(60, 30), provider));
            // Glob.bitmap already holds the picked photo before the crop result, which shows it
            // was read even though the provider gives no file path.
            assertEquals(60, Glob.bitmap.getWidth());
            shadowEditor.receiveResult(shadowEditor.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }
        assertEquals(3, GlobalData.editItems.size());
    }

    @Test
    public void frameMenuShowsTappedFrameUntilBack() {
        EditActivity editor = startEditor(photo(200, 200));
        editor.frameButton.performClick();
        // idle lets the RecyclerView lay out so that a view holder exists at position 2, the third
        // frame.
        idle(editor.frameRecyclerView).findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap frame3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame3);
        // The frame shown must match the frame3 resource, compared at one pixel.
        assertEquals(frame3.getPixel(2, 2), draw(idle(editor.frameImage)).getPixel(2, 2));
        // Back hides the frame menu and shows the navigation menu again.
        editor.frameBackButton.performClick();
        assertEquals(View.GONE, editor.frameMenu.getVisibility());
        assertEquals(View.VISIBLE, editor.navigationMenu.getVisibility());
    }

    @Test
    public void shapePickerRemasksTheSelectedPhoto() {
        EditActivity editor = startEditor(photo(200, 200));
        // A DOWN and UP at one point with no wait between is a tap, which selects the photo so the
        // shape button opens its menu instead of warning.
        touch(editor.shapeView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(editor.shapeView, MotionEvent.ACTION_UP, 10, 10);
        editor.shapeButton.performClick();
        assertEquals(View.VISIBLE, editor.shapeMenu.getVisibility());
        // Row 1 is the square: it keeps the corner area that the circle cleared.
        idle(editor.shapeRecyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The masked result is read from the photo's image view background.
        Bitmap shown = ((BitmapDrawable) editor.shapeView.getImageView().getBackground()).getBitmap();
        // (20, 20) lies in the corner area the circle cleared, so red there shows the square mask
        // replaced it.
        assertEquals(RED, shown.getPixel(20, 20));
        assertEquals(0, shown.getPixel(0, 0));
    }

    @Test
    public void shapeWithNothingSelectedWarns() {
        EditActivity editor = startEditor(photo(200, 200));
        // No tap has selected the photo yet.
        editor.shapeButton.performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.shapeMenu.getVisibility());
    }

    @Test
    public void longPressThenSeekBarFadesThePhoto() {
        EditActivity editor = startEditor(photo(200, 200));
        touch(editor.shapeView, MotionEvent.ACTION_DOWN, 10, 10);
        // Advancing the main looper past the long-press timeout, plus 100 ms, lets the long press
        // fire before the UP; without it the touch would count as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(editor.shapeView, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, editor.opacityShapeMenu.getVisibility());
        assertEquals(View.GONE, editor.navigationMenu.getVisibility());
        // Seek bar progress is applied as the background alpha unchanged: 100 gives alpha 100 of
        // 255.
        editor.opacitySeekBar.setProgress(100);
        assertEquals(100, editor.shapeView.getImageView().getBackground().getAlpha());
        // A long press opens the opacity menu but does not leave the photo selected.
        assertFalse(editor.itemSelected);
    }

    @Test
    public void dragMovesThePhotoWithoutSelectingIt() {
        EditActivity editor = startEditor(photo(200, 200));
        float x = editor.shapeView.getX();
        float y = editor.shapeView.getY();
        // The move lands 50 pixels right and 40 down from the down point, so the view must shift
        // by exactly that amount.
        touch(editor.shapeView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(editor.shapeView, MotionEvent.ACTION_MOVE, 60, 50);
        touch(editor.shapeView, MotionEvent.ACTION_UP, 60, 50);
        assertEquals(x + 50, editor.shapeView.getX(), 0.01);
        assertEquals(y + 40, editor.shapeView.getY(), 0.01);
        // A drag is not a tap, so the photo stays unselected.
        assertFalse(editor.itemSelected);
    }

    @Test
    public void tapOnEmptyCanvasClosesOpacityMenuAndShowsNavigation() {
        EditActivity editor = startEditor(photo(200, 200));
        // These two lines set up the state a long press leaves, without going through touch
        // handling.
        editor.opacityShapeMenu.setVisibility(View.VISIBLE);
        editor.navigationMenu.setVisibility(View.GONE);
        editor.editCanvas.performClick();
        assertEquals(View.GONE, editor.opacityShapeMenu.getVisibility());
        assertEquals(View.VISIBLE, editor.navigationMenu.getVisibility());
        // -1 means no item is selected.
        assertEquals(-1, editor.getSelectedId());
    }

    @Test
    public void saveYesFlattensCanvasWithoutBordersAndOpensSharing() {
        EditActivity editor = startEditor(photo(100, 200));
        // The frame1 background is applied by calling the click handler directly.
        editor.onBgItemClick(R.drawable.frame1);
        // DOWN then CANCEL touches the photo, which draws its border, without moving or selecting
        // it.
        touch(editor.shapeView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(editor.shapeView, MotionEvent.ACTION_CANCEL, 10, 10);
        editor.confirmButton.performClick();
        // The positive button runs the save; idle lets the main looper finish it before checks.
        idle(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = Glob.final_bitmap;
        // The saved bitmap takes the canvas size, not the photo size.
        assertEquals(editor.editCanvas.getWidth(), saved.getWidth());
        assertEquals(editor.editCanvas.getHeight(), saved.getHeight());
        int frame1 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame1).getPixel(2, 2);
        // The frame background must show at pixel (2, 2) of the saved picture.
        assertEquals(frame1, saved.getPixel(2, 2));
        // The photo's red left edge, where its blue border was drawn while touched.
        assertEquals(255, Color.red(saved.getPixel(editor.shapeView.getLeft() + 3, saved.getHeight() / 2)));
    }

    @Test
    public void saveCancelClosesDialogAndStartsNothing() {
        EditActivity editor = startEditor(photo(200, 200));
        // Confirm opens an AlertDialog; the negative button is pressed.
        editor.confirmButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        idle(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        assertFalse(dialog.isShowing());
        // Cancelling starts no activity.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backStartsTheStartScreenInANewTask() {
        EditActivity editor = startEditor(photo(200, 200));
        editor.onBackPressed();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(StartingActivity.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags are set, so the start screen replaces the editor's task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
