/*
 * Draws a text string inside the sticker frame through an inner TextArea view that shares this
 * class's Paint. The setters only change that paint, the stored text or the gradient colours, and
 * do not redraw, so changes show at the next draw. Each onDraw resizes the text to its box and,
 * when gradient colours are set, rebuilds the gradient for the current width.
 */
package zenritec.cloudphotoframe.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import zenritec.cloudphotoframe.other.ResourceIds;

/**
 * A text sticker. The text is drawn as large as its box allows, so it follows the resize handle.
 * Its letters are filled with the text colour, a tiled pattern image or a two-colour gradient.
 */
public class StickerTextView extends StickerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int[] gradientColors;

    public StickerTextView(Context context, SeekBar seekBar, LinearLayout opacityMenu, LinearLayout navMenu, LinearLayout shapeMenu, LinearLayout frameMenu) {
        super(context, seekBar, opacityMenu, navMenu, shapeMenu, frameMenu);
        paint.setTextAlign(Paint.Align.CENTER);
        setMainView(new TextArea(context));
    }

    public void settext(String text) {
        this.text = text;
    }

    public void settextcolor(int color) {
        paint.setColor(color);
    }

    public void settypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setshader(int pattern, boolean enabled) {
        if (enabled) {
            paint.setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), ResourceIds.textPatterns[pattern]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /** The gradient, once set, takes the place of any pattern. */
    public void setColorCombinationShaderAddText(int combination, boolean enabled) {
        if (enabled) {
            gradientColors = ResourceIds.colorCombinations[combination];
        }
    }

    class TextArea extends View {
        TextArea(Context context) {
            super(context);
        }

        protected void onDraw(Canvas canvas) {
            paint.setTextSize(100);
            // Measures at size 100 and scales, since text width grows in proportion to size: a
            // string 500 px wide at size 100 in a 250 px box gets size 50. Math.max keeps the
            // divisor at least 1 for an empty string.
            float fittingSize = 100 * getWidth() / Math.max(1, paint.measureText(text));
            // The height cap stops short strings from growing taller than the box.
            paint.setTextSize(Math.min(fittingSize, 0.8f * getHeight()));
            if (gradientColors != null) {
                // Rebuilt on every draw because its end point is the current width. It replaces
                // any pattern shader on the shared paint.
                paint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP));
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Centres the text vertically: ascent is negative, so halving height minus ascent and
            // descent puts the glyphs' middle at half the height.
            canvas.drawText(text, getWidth() / 2f, (getHeight() - metrics.ascent - metrics.descent) / 2, paint);
        }
    }
}
