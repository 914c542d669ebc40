/*
 * WebView that takes part in support-library nested scrolling, so a scrolling parent can move
 * together with page scrolls. Each NestedScrollingChild call goes to a NestedScrollingChildHelper
 * created by every constructor. onTouchEvent turns vertical finger movement into pre-scroll and
 * scroll dispatches. scrollConsumed and scrollOffset are reused output arrays that the helper
 * fills. nestedOffset adds up how far the parent moved this view during the gesture, so that event
 * coordinates stay in one frame.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements android.support.v4.view.NestedScrollingChild
{

    private android.support.v4.view.NestedScrollingChildHelper scrollHelper;

    private final int[] scrollOffset = new int[2];

    private final int[] scrollConsumed = new int[2];

    /**
     * Total vertical shift applied by the parent since ACTION_DOWN; it is added to each event's y
     * so touch positions stay consistent while the view itself moves.
     */
    private int nestedOffset;

    /**
     * Y of the previous event in the shifted frame; deltaY is measured from it.
     */
    private int lastY;

    public static final String className = NestedScrollWebView.class.getSimpleName();

    public NestedScrollWebView(final Context context) {
        super(context);

        this.initScrollHelper();
    }

    public NestedScrollWebView(
            final Context context,
            final AttributeSet attrs) {
        super(context, attrs);

        this.initScrollHelper();
    }

    public NestedScrollWebView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initScrollHelper();
    }

    /**
     * Shared by all constructors; nested scrolling starts out enabled.
     */
    private void initScrollHelper() {
        this.scrollHelper = new android.support.v4.view.NestedScrollingChildHelper(this);
        this.setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(
            final float velocityX,
            final float velocityY,
            final boolean consumed) {
        return this.scrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(final float velocityX, final float velocityY) {
        return this.scrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(
            final int dx,
            final int dy,
            final int[] consumed,
            final int[] offsetInWindow) {
        return this.scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(
            final int dxConsumed,
            final int dyConsumed,
            final int dxUnconsumed,
            final int dyUnconsumed,
            final int[] offsetInWindow) {
        return this.scrollHelper.dispatchNestedScroll(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.scrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.scrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        boolean result = false;

        // Copy that receives this step's extra parent offsets and is passed to WebView for moves,
        // while ev carries only the nestedOffset shift.
        final MotionEvent event = MotionEvent.obtain(ev);
        final int action = android.support.v4.view.MotionEventCompat.getActionMasked(ev);

        // A new gesture starts with no parent shift.
        if (action == MotionEvent.ACTION_DOWN) this.nestedOffset = 0;

        final int y = (int) ev.getY();
        ev.offsetLocation(0, this.nestedOffset);
        event.offsetLocation(0, this.nestedOffset);

        switch (action) {

            // The end of a gesture or a second finger stops the nested scroll, and WebView handles
            // the event as usual.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                this.stopNestedScroll();
                result = super.onTouchEvent(ev);
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                this.lastY = y;
                // Declares vertical scrolling to any nested parent so later moves can be
                // dispatched to it.
                this.startNestedScroll(SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: lastY 500 and y 480 give deltaY 20, which
                // scrolls the content down by 20.
                int deltaY = this.lastY - y;

// Start with nested pre scrolling
                if (this.dispatchNestedPreScroll(
                        0,
                        deltaY,
                        this.scrollConsumed,
                        this.scrollOffset)) {
                    // The parent takes its share first; if it consumes 8 of 20, 12 remain for the
                    // page, and the parent's own movement scrollOffset[1] shifts later
                    // coordinates.
                    deltaY -= this.scrollConsumed[1];
                    event.offsetLocation(0, this.scrollOffset[1]);
                    this.nestedOffset += this.scrollOffset[1];
                }

// NestedContainer Scroll WebView
                final int oldY = this.getScrollY();
                // Estimates what the page consumes with scrollY clamped at 0. At scrollY 10,
                // deltaY -30 gives newScrollY 0, dyConsumed -10 and dyUnconsumed -20 for the
                // parent.
                final int newScrollY = Math.max(0, oldY + deltaY);
                final int dyConsumed = newScrollY - oldY;
                final int dyUnconsumed = deltaY - dyConsumed;
                // Stored in the shifted frame, so the next delta leaves out the parent's movement.
                this.lastY = y - this.scrollOffset[1];

// Dispatch up our nested parent
                if (this.dispatchNestedScroll(
                        0,
                        dyConsumed,
                        0,
                        dyUnconsumed,
                        this.scrollOffset)) {
                    this.lastY -= this.scrollOffset[1];
                    event.offsetLocation(0, this.scrollOffset[1]);
                    this.nestedOffset += this.scrollOffset[1];
                }

                // WebView performs the actual page scroll from the offset copy.
                result = super.onTouchEvent(event);
                event.recycle();
                break;
            }

        }

        return result;
    }

    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        this.scrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(final int axes) {
        return this.scrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.scrollHelper.stopNestedScroll();
    }
}
