/*
 * Covers the clip-art and text sticker screens, checking the extras each returns, then feeds such
 * result intents to the editor's sticker and text requests and checks the views added to the
 * canvas. The fixed 480x800dp screen keeps sticker sizes and centring stable across runs. addText
 * plays one text request and result, and returns the new sticker after it is laid out. colours
 * turns a drawing into its set of distinct pixel values, so a test can ask whether a colour
 * appears anywhere.
 */
package zenritec.cloudphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import zenritec.cloudphotoframe.other.ClipArt;
import zenritec.cloudphotoframe.sticker.StickerTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clip art and text stickers: their screens, and what they put on the canvas. */
@Config(qualifiers = "w480dp-h800dp")
public class StickerTest extends AppTestBase {

    @Test
    public void smileyScreenReturnsCategoryAndPosition() {
        SmileyActivity smileys = Robolectric.buildActivity(SmileyActivity.class).setup().get();
        // The content view's first child is the ScrollView, and the ScrollView's first child holds
        // the rows.
        ScrollView scrollView = (ScrollView) ((ViewGroup) smileys.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout rows = (LinearLayout) scrollView.getChildAt(0);
        // Eight rows are expected, one per category.
        assertEquals(8, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(2)).getChildAt(1).performClick();
        Intent result = shadowOf(smileys).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(smileys).getResultCode());
        // The third row (index 2) comes back as category "3", a string, and the tapped cell's
        // index within its row comes back as the position.
        assertEquals("3", result.getStringExtra("CATAGORY_NAME"));
        assertEquals(1, result.getIntExtra("SELECT_SMILEY_POSITION", -1));
    }

    @Test
    public void smileyResultAddsClipArtOfItsCategoryOnly() {
        EditActivity editor = startEditor(photo(200, 200));
        editor.stickerButton.performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Category "9" with no position adds nothing: the canvas keeps its base child and the
        // photo.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("CATAGORY_NAME", "9"));
        assertEquals(2, editor.editCanvas.getChildCount());

        // Category "2", position 1, adds a ClipArt as the third child.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("CATAGORY_NAME", "2").putExtra("SELECT_SMILEY_POSITION", 1));
        View clipArt = editor.editCanvas.getChildAt(2);
        assertTrue(clipArt instanceof ClipArt);
        // smileyCategory2[1] is category 2's red square, which fills the corner a circle leaves out.
        assertEquals(0xFFF44336, draw(idle(clipArt)).getPixel(28, 28));
    }

    @Test
    public void textScreenReturnsTextAndStyle() {
        AddtextActivity addText = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        ((EditText) addText.findViewById(R.id.edit_text)).setText("Hello");
        ((Spinner) addText.findViewById(R.id.spinner_color)).setSelection(2);
        ((Spinner) addText.findViewById(R.id.spinner_font)).setSelection(1);
        ((Spinner) addText.findViewById(R.id.spinner_pattern)).setSelection(1);
        addText.findViewById(R.id.btn_done).performClick();
        Intent result = shadowOf(addText).getResultIntent();
        assertEquals("Hello", result.getStringExtra("TEXT"));
        // Colour spinner row 2 comes back as RED.
        assertEquals(RED, result.getIntExtra("TEXT_COLOR", 0));
        assertEquals(1, result.getIntExtra("TEXT_TYPEFACE_POS", 0));
        // Pattern spinner row 1 comes back as pattern position 0 with patterns enabled, and the
        // gradient flag is false.
        assertEquals(0, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
    }

    @Test
    public void textResultAddsCentredStickerInItsColour() {
        EditActivity editor = startEditor(photo(200, 200));
        StickerTextView sticker = addText(editor, new Intent().putExtra("TEXT", "Hi").putExtra("TEXT_COLOR", 0xFF00FF00));
        // A text sticker is 400x250 pixels on this screen.
        assertEquals(400, sticker.getWidth());
        assertEquals(250, sticker.getHeight());
        // Centred: left plus half the width (200) and top plus half the height (125) land on the
        // canvas midpoint.
        assertEquals(editor.editCanvas.getWidth() / 2, sticker.getLeft() + 200);
        assertEquals(editor.editCanvas.getHeight() / 2, sticker.getTop() + 125);
        // The green text colour must appear somewhere in the drawn sticker.
        assertTrue(colours(draw(sticker)).contains(0xFF00FF00));
    }

    @Test
    public void textPatternOrGradientFillsTheLetters() {
        EditActivity editor = startEditor(photo(200, 200));
        Set<Integer> patterned = colours(draw(addText(editor, new Intent().putExtra("TEXT", "HI").putExtra("TEXT_COLOR", BLUE)
                .putExtra("TEXT_PATTERN_POS", 0).putExtra("TEXT_PATTERN_ENABLED", true))));
        // pattern1's two colours, and none of the text colour.
        assertTrue(patterned.contains(0xFFFF9800));
        assertTrue(patterned.contains(0xFF3F51B5));
        // With a pattern on, the plain text colour must not appear at all.
        assertFalse(patterned.contains(BLUE));

        Set<Integer> graded = colours(draw(addText(editor, new Intent().putExtra("TEXT", "HI").putExtra("TEXT_COLOR", BLUE)
                .putExtra("TEXT_SHADER_POS", 0).putExtra("TEXT_SHADER_ENABLED", true))));
        // Combination 0 goes from red to yellow, through orange.
        assertTrue(graded.stream().anyMatch(c -> Color.alpha(c) == 255 && Color.red(c) == 255 && Color.green(c) > 0 && Color.green(c) < 255 && Color.blue(c) == 0));
        // The gradient likewise replaces the text colour.
        assertFalse(graded.contains(BLUE));
    }

    @Test
    public void stickerControlsHideResizeAndDelete() {
        EditActivity editor = startEditor(photo(200, 200));
        StickerTextView sticker = addText(editor, new Intent().putExtra("TEXT", "Hi").putExtra("TEXT_COLOR", RED));
        // Child 1 is the delete button and child 2 the resize handle; both start hidden.
        View deleteButton = sticker.getChildAt(1);
        View resizeHandle = sticker.getChildAt(2);
        assertEquals(View.GONE, deleteButton.getVisibility());
        // A touch at the sticker's centre, moved 20 pixels and released, shows the controls.
        touch(sticker, MotionEvent.ACTION_DOWN, 200, 125);
        touch(sticker, MotionEvent.ACTION_MOVE, 220, 125);
        touch(sticker, MotionEvent.ACTION_UP, 220, 125);
        assertEquals(View.VISIBLE, deleteButton.getVisibility());
        // Hiding must reach the resize handle as well as the delete button.
        sticker.setControlItemsHidden();
        assertEquals(View.GONE, deleteButton.getVisibility());
        assertEquals(View.GONE, resizeHandle.getVisibility());

        touch(resizeHandle, MotionEvent.ACTION_DOWN, 0, 0);
        // Dragging the handle 30 right and 10 down grows the sticker by twice that: 400 + 60 = 460
        // wide, 250 + 20 = 270 high.
        touch(resizeHandle, MotionEvent.ACTION_MOVE, 30, 10);
        assertEquals(460, idle(sticker).getWidth());
        assertEquals(270, sticker.getHeight());
        deleteButton.performClick();
        // The delete button removes the sticker from the canvas, so indexOfChild gives -1.
        assertEquals(-1, editor.editCanvas.indexOfChild(sticker));
    }

    /**
     * Assumes the new sticker is the canvas's last child; idle lets it lay out so its size and
     * position can be read.
     */
    private static StickerTextView addText(EditActivity editor, Intent result) {
        editor.textButton.performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        return idle((StickerTextView) editor.editCanvas.getChildAt(editor.editCanvas.getChildCount() - 1));
    }

    /**
     * Every pixel is visited, so a colour that appears in only one pixel still shows up in the
     * set.
     */
    private static Set<Integer> colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours;
    }
}
