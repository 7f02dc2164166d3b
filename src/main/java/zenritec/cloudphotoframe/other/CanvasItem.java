/*
 * Gives every movable canvas item its touch handling, border drawing and opacity menu, leaving
 * subclasses to decide how opacity is stored. On ACTION_DOWN, onTouchEvent records the offset
 * between the item and the finger and schedules the longPress runnable. On ACTION_MOVE, it drags
 * once the finger passes the touch slop and cancels the long press. On ACTION_UP, it clicks only
 * if neither happened. Opening the opacity menu shows that layout, hides the other three, and
 * binds the seek bar to this item.
 */
package zenritec.cloudphotoframe.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * Base of the items on the edit canvas (photos, clip art and text), centred on it unless placed
 * otherwise. A drag moves the item, a tap without movement runs its click listener, and a long
 * press opens the opacity menu with its seek bar bound to the item's opacity (0 to 255). The
 * border shows from the first touch until it is hidden.
 */
public abstract class CanvasItem extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar seekBar;
    private final LinearLayout opacityMenu, navMenu, shapeMenu, frameMenu;
    private final Paint borderPaint = new Paint();
    /** How far inside the item's edges the border is drawn. */
    protected int borderInset;
    /**
     * Per-gesture flags, reset on each ACTION_DOWN.
     */
    private boolean borderShown, moved, longPressed;
    /**
     * Raw screen coordinates of the down event, and the item's position minus them. Adding the
     * offset to a later raw point keeps the same spot of the item under the finger.
     */
    private float downX, downY, offsetX, offsetY;
    /**
     * Runs after the system long-press timeout unless a move past the slop, a lift or a cancel
     * removes it first.
     */
    private final Runnable longPress = new Runnable() {
        public void run() {
            longPressed = true;
            openOpacityMenu();
        }
    };

    protected CanvasItem(Context context, SeekBar seekBar, LinearLayout opacityMenu, LinearLayout navMenu, LinearLayout shapeMenu, LinearLayout frameMenu) {
        super(context);
        this.seekBar = seekBar;
        this.opacityMenu = opacityMenu;
        this.navMenu = navMenu;
        this.shapeMenu = shapeMenu;
        this.frameMenu = frameMenu;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(0xFF00B0FF);
        // The centring rule applies inside a RelativeLayout parent. Later drags move the item with
        // setX and setY from that laid-out spot.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    protected abstract int getOpacity();

    protected abstract void setOpacity(int alpha);

    protected void setBorderShown(boolean shown) {
        borderShown = shown;
        invalidate();
    }

    public void hideBorder() {
        setBorderShown(false);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (borderShown) {
            // The extra 2 px is half the stroke width of 4, so the outer edge of the stroke falls
            // exactly on the borderInset line.
            canvas.drawRect(borderInset + 2, borderInset + 2, getWidth() - borderInset - 2, getHeight() - borderInset - 2, borderPaint);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                longPressed = false;
                downX = event.getRawX();
                downY = event.getRawY();
                // Example: an item at x 100 touched at raw x 150 gives offset -50. A move to raw x
                // 200 then puts the item at 150.
                offsetX = getX() - downX;
                offsetY = getY() - downY;
                setBorderShown(true);
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only after the finger has travelled farther than the touch slop
                // from the down point, so small jitter still counts as a tap.
                if (!moved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                if (moved) {
                    setX(event.getRawX() + offsetX);
                    setY(event.getRawY() + offsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !longPressed) {
                    performClick();
                }
                removeCallbacks(longPress);
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void openOpacityMenu() {
        opacityMenu.setVisibility(VISIBLE);
        navMenu.setVisibility(GONE);
        shapeMenu.setVisibility(GONE);
        frameMenu.setVisibility(GONE);
        // Detached before setProgress so the programmatic change does not call whichever item last
        // owned this seek bar. Without it, that item would receive this item's opacity.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(getOpacity());
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Runs for user drags and for any setProgress made while this item is attached, turning the 0
     * to 255 progress straight into opacity.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setOpacity(progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
