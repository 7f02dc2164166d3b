/*
 * Shows one photo on the canvas as a CanvasItem whose single child is an ImageView carrying the
 * bitmap as its background. The bitmap therefore stretches to whatever size the view is measured
 * at. onMeasure keeps that size at the bitmap's width-to-height ratio, and opacity changes go
 * straight to the background drawable's alpha.
 */
package zenritec.cloudphotoframe.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import zenritec.cloudphotoframe.other.CanvasItem;

/**
 * A photo on the edit canvas: an ImageView whose background is the masked photo, as large as the
 * canvas allows at the photo's aspect ratio. Its opacity is that background's alpha.
 */
public class ShapeView extends CanvasItem {
    private final ImageView imageView;
    private final float aspectRatio;

    public ShapeView(Context context, Bitmap bitmap, SeekBar seekBar, LinearLayout opacityMenu, LinearLayout navMenu, LinearLayout shapeMenu, LinearLayout frameMenu) {
        super(context, seekBar, opacityMenu, navMenu, shapeMenu, frameMenu);
        // Float division is needed here; integer division would turn a 3:2 photo into ratio 1.
        aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        imageView = new ImageView(context);
        imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        addView(imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the photo inside the offered space, shrinking whichever side is too long. With
        // ratio 1.5, a 900x400 space gives 600x400, and a 300x400 space gives 300x200.
        if (width > height * aspectRatio) {
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    protected int getOpacity() {
        return imageView.getBackground().getAlpha();
    }

    protected void setOpacity(int alpha) {
        imageView.getBackground().setAlpha(alpha);
    }
}
