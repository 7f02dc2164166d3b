/*
 * Holds per-photo editor state of the kind kept in GlobalData.editItems: the view showing the
 * photo, a view id, several bitmaps and a shape index. It only stores what its setters are given
 * and does no work on the values.
 */
package zenritec.cloudphotoframe.other;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A photo on the edit canvas: its view, the bitmaps it was made from and the shape it is masked
 * into.
 */
public class EditItem {
    private ImageView imageView;
    private int viewId;
    private Bitmap originalBitmap;
    private Bitmap maskedBitmap;
    private int shapeIndex;
    private Bitmap sourceBitmap;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setMaskedBitmap(Bitmap maskedBitmap) {
        this.maskedBitmap = maskedBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }
}
