package zenritec.cloudphotoframe.other;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import zenritec.cloudphotoframe.sticker.StickerView;

/**
 * Clip art on the edit canvas: the drawable at its own size, with the sticker controls around it.
 */
public class ClipArt extends StickerView {

    public ClipArt(Activity activity, Drawable drawable, SeekBar seekBar, LinearLayout navMenu, LinearLayout opacityMenu, LinearLayout shapeMenu, LinearLayout frameMenu) {
        super(activity, seekBar, opacityMenu, navMenu, shapeMenu, frameMenu);
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(drawable);
        setMainView(imageView);
        getLayoutParams().width = drawable.getIntrinsicWidth() + CONTROL_SIZE;
        getLayoutParams().height = drawable.getIntrinsicHeight() + CONTROL_SIZE;
    }
}
