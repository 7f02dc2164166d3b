package zenritec.cloudphotoframe.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import zenritec.cloudphotoframe.R;
import zenritec.cloudphotoframe.other.CanvasItem;

/**
 * Base of the stickers on the edit canvas: the main view, set by the subclass, and its control
 * items: the border, a delete button at the top left that removes the sticker and a resize handle
 * at the bottom right. The controls show from the first touch until setControlItemsHidden. The
 * sticker's opacity is its main view's.
 */
public abstract class StickerView extends CanvasItem {
    /** Size of the delete button and the resize handle; the main view keeps half of it clear. */
    protected static final int CONTROL_SIZE = 40;
    private final ImageView deleteButton, resizeHandle;
    private View mainView;

    protected StickerView(Context context, SeekBar seekBar, LinearLayout opacityMenu, LinearLayout navMenu, LinearLayout shapeMenu, LinearLayout frameMenu) {
        super(context, seekBar, opacityMenu, navMenu, shapeMenu, frameMenu);
        borderInset = CONTROL_SIZE / 2;
        deleteButton = addControl(R.drawable.sticker_delete, Gravity.TOP | Gravity.LEFT);
        deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        resizeHandle = addControl(R.drawable.sticker_resize, Gravity.BOTTOM | Gravity.RIGHT);
        resizeHandle.setOnTouchListener(new ResizeTouchListener());
    }

    private ImageView addControl(int drawable, int gravity) {
        ImageView control = new ImageView(getContext());
        control.setImageResource(drawable);
        addView(control, new LayoutParams(CONTROL_SIZE, CONTROL_SIZE, gravity));
        return control;
    }

    protected void setMainView(View view) {
        mainView = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(borderInset, borderInset, borderInset, borderInset);
        addView(view, 0, params);
    }

    public void setControlItemsHidden() {
        setBorderShown(false);
    }

    protected void setBorderShown(boolean shown) {
        super.setBorderShown(shown);
        deleteButton.setVisibility(shown ? VISIBLE : GONE);
        resizeHandle.setVisibility(shown ? VISIBLE : GONE);
    }

    protected int getOpacity() {
        return Math.round(mainView.getAlpha() * 255);
    }

    protected void setOpacity(int alpha) {
        mainView.setAlpha(alpha / 255f);
    }

    /**
     * Stickers are centred, so they grow on both sides: twice the drag keeps the handle under the
     * finger.
     */
    class ResizeTouchListener implements OnTouchListener {
        private float downX, downY;
        private int downWidth, downHeight;

        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                downWidth = getWidth();
                downHeight = getHeight();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = Math.max(2 * CONTROL_SIZE, Math.round(downWidth + 2 * (event.getRawX() - downX)));
                params.height = Math.max(2 * CONTROL_SIZE, Math.round(downHeight + 2 * (event.getRawY() - downY)));
                setLayoutParams(params);
            }
            return true;
        }
    }
}
