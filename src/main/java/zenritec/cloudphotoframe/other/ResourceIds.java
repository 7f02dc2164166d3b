package zenritec.cloudphotoframe.other;

import android.graphics.Color;

import zenritec.cloudphotoframe.R;

public class ResourceIds {
    /** Shape masks, opaque where the photo shows; shapeThumbnails[i] pictures shapeMasks[i]. */
    public static Integer[] shapeMasks = {R.drawable.mask_circle, R.drawable.mask_square, R.drawable.mask_triangle, R.drawable.mask_diamond};
    public static Integer[] shapeThumbnails = {R.drawable.thumb_circle, R.drawable.thumb_square, R.drawable.thumb_triangle, R.drawable.thumb_diamond};

    /** Clip art, one colour a category. */
    public static Integer[] smileyCategory1 = {R.drawable.smiley1_1, R.drawable.smiley1_2};
    public static Integer[] smileyCategory2 = {R.drawable.smiley2_1, R.drawable.smiley2_2};
    public static Integer[] smileyCategory3 = {R.drawable.smiley3_1, R.drawable.smiley3_2};
    public static Integer[] smileyCategory4 = {R.drawable.smiley4_1, R.drawable.smiley4_2};
    public static Integer[] smileyCategory5 = {R.drawable.smiley5_1, R.drawable.smiley5_2};
    public static Integer[] smileyCategory6 = {R.drawable.smiley6_1, R.drawable.smiley6_2};
    public static Integer[] smileyCategory7 = {R.drawable.smiley7_1, R.drawable.smiley7_2};
    public static Integer[] smileyCategory8 = {R.drawable.smiley8_1, R.drawable.smiley8_2};

    /** Images that fill the letters of a text sticker, tiled. */
    public static Integer[] textPatterns = {R.drawable.pattern1, R.drawable.pattern2, R.drawable.pattern3};
    /** Two-colour gradients that fill the letters of a text sticker, from left to right. */
    public static int[][] colorCombinations = {
            {Color.RED, Color.YELLOW},
            {Color.BLUE, Color.GREEN},
            {Color.MAGENTA, Color.CYAN}
    };
}
