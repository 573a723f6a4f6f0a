/*
 * Lets a layout inside a MagicHeaderCustomViewPager collapse its height spec and ignore touches
 * while the pager moves. On attach it stores its parent as the pager. onMeasure drops the height
 * spec when the pager reports its header translated. dispatchTouchEvent forwards a gesture to the
 * children only if it began above the visual bottom while the pager was not scrolling, and it
 * records that in touchStarted.
 */
package cc.ralnedor.mall.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TranslatableCustomLinearLayout extends LinearLayout{

    private MagicHeaderCustomViewPager viewPager;
    /**
     * True only when the current gesture's down was accepted; it gates the move and up events that
     * follow.
     */
    private boolean touchStarted;

    public TranslatableCustomLinearLayout(Context context) {
        super(context);
    }

    public TranslatableCustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TranslatableCustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findParentViewPager();
    }

    private void findParentViewPager() {
        if(getParent() != null){
            // The direct parent must be a MagicHeaderCustomViewPager, or this cast throws.
            // dispatchTouchEvent reads the pager, so touches are only handled after attachment.
            this.viewPager = (MagicHeaderCustomViewPager) getParent();
        }
    }

    @Override
    protected void onMeasure(int measuredWidth, int measuredHeight) {
        // A spec of 0 decodes as UNSPECIFIED with size 0, so the children are measured without any
        // height limit.
        int height = viewPager != null && viewPager.isHeaderTranslated() ? 0:measuredHeight;
        super.onMeasure(measuredWidth, height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        //we find the visual bottom position of this layout, taking its scroll into account
        final int visualBottom = getVisualBottom();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //check if touch event started in the page scheme, discard all the events except we have at 'down' event on the scheme.
                if(ev.getY()< visualBottom && !viewPager.scrolling){
                    touchStarted = true;
                    return super.dispatchTouchEvent(ev);
                }else{
                    touchStarted = false;
                    return false;
                }

            case MotionEvent.ACTION_UP:
                if(touchStarted && !viewPager.scrolling){
                    return super.dispatchTouchEvent(ev);
                }else{
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                // Once the pager starts scrolling mid-gesture, the rest of that gesture is
                // dropped, including its up.
                if(touchStarted){
                    if(!viewPager.scrolling){
                        return super.dispatchTouchEvent(ev);
                    }else{
                        touchStarted = false;
                        return false;
                    }
                }else{
                    return false;
                }

            // Cancel always reaches the children so they can reset, whether or not the gesture was
            // accepted.
            case MotionEvent.ACTION_CANCEL:
                if(touchStarted)
                    touchStarted = false;

                return super.dispatchTouchEvent(ev);
            // Other actions, such as extra pointers, are refused.
            default :
                return false;
        }
    }

    /**
     * Returns the bottom edge minus the vertical scroll. A bottom of 400 with scrollY 100 gives
     * 300, so a down at y=350 is refused.
     */
    public int getVisualBottom(){
        return getBottom() - getScrollY();
    }
}
