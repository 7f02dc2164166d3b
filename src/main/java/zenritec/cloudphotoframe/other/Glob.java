package zenritec.cloudphotoframe.other;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from screen to screen: the picked (then cropped) photo, and the flattened edit
 * that the sharing screen shows.
 */
public class Glob {
    public static Bitmap bitmap;
    public static Bitmap final_bitmap;
}
