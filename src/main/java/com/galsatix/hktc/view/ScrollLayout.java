/*
 * Moves its content by scrolling itself to a negative scrollY, so the content's top edge sits
 * currentTop pixels below this view's top. A touch flows through dispatchTouchEvent,
 * onInterceptTouchEvent and onTouchEvent: a vertical drag past the slop is taken from the
 * children, each move clamps the top, and release slides to settleStatus. mStatus changes only in
 * arrive, so during a drag or slide it still holds the last settled position.
 */
package com.galsatix.hktc.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yinglan.scrolllayout.content.ContentListView;

import java.util.Arrays;

/**
 * 地图上的底部滑动面板：内容的顶边停在打开（minOffset）、折叠（maxOffset）或退出
 * （高度 - exitOffset）三个位置之一。setTo*直接跳到该位置，scrollTo*以动画滑过去；
 * 拖动松手后停在最近的位置，但拖动超过scrollLength仍最近于原位置时，停在拖动方向的下一个位置。
 * 每次到位都回调OnMoveActionListener和OnScrollChangedListener。
 */
public class ScrollLayout extends FrameLayout {

    public enum Status { OPENED, CLOSED, EXIT }

    public enum OnMoveType { ON_MOVE_TO_OPEN, ON_MOVE_TO_CLOSE, ON_MOVE_TO_EXIT }

    public interface OnScrollChangedListener {
        void onChildScroll(int top);

        void onScrollProgressChanged(float progress);

        void onScrollFinished(Status status);
    }

    public interface OnMoveActionListener {
        void OnMove(String moveType);
    }

    /**
     * The vertical drag distance a gesture must exceed before the panel takes it from its
     * children.
     */
    private final int mTouchSlop;
    private Status mStatus = Status.CLOSED;
    /**
     * The drag length after which a release still nearest its start moves one position on; with
     * the default 0, every such release moves on.
     */
    private int mScrollLength;
    private int mMinOffset;
    private int mMaxOffset;
    private int mExitOffset;
    /**
     * When false, drags and releases stop at the closed position; setToExit and scrollToExit still
     * reach EXIT.
     */
    private boolean mSupportExit;
    private boolean mAllowHorizontalScroll;
    private ContentListView mListView;
    private OnScrollChangedListener mOnScrollChangedListener;
    private OnMoveActionListener mOnMoveActionListener;
    private ValueAnimator mAnimator;
    private float mDownX, mDownY, mLastY;
    private int mDownTop;
    /**
     * True while a drag moves the panel; it stops onLayout from snapping the content back.
     */
    private boolean mDragging;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollLength(int length) { mScrollLength = length; }

    public void setMinOffset(int offset) { mMinOffset = offset; }

    public void setMaxOffset(int offset) { mMaxOffset = offset; }

    public void setExitOffset(int offset) { mExitOffset = offset; }

    public void setIsSupportExit(boolean support) { mSupportExit = support; }

    public void setAllowHorizontalScroll(boolean allow) { mAllowHorizontalScroll = allow; }

    public void setmListView(ContentListView listView) { mListView = listView; }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) { mOnScrollChangedListener = listener; }

    public void setOnMoveActionListener(OnMoveActionListener listener) { mOnMoveActionListener = listener; }

    public void setToOpen() { jump(Status.OPENED); }

    public void setToExit() { jump(Status.EXIT); }

    public void scrollToOpen() { animateTo(Status.OPENED); }

    public void scrollToExit() { animateTo(Status.EXIT); }

    /** 内容顶边在该状态下距本控件顶部的距离 */
    private int topOf(Status status) {
        switch (status) {
            case OPENED: return mMinOffset;
            case CLOSED: return mMaxOffset;
            // Never above the open top: height 1000, exit offset 1200 and min 100 give max(100,
            // -200) = 100.
            default: return Math.max(mMinOffset, getHeight() - mExitOffset);
        }
    }

    private int currentTop() {
        return -getScrollY();
    }

    private void jump(Status status) {
        // Cancelling first keeps a running slide from overwriting the jump; its end listener sees
        // the cancel and skips arrive.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        scrollTo(0, -topOf(status));
        arrive(status);
    }

    private void animateTo(final Status status) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current top, so a slide caught mid-drag or mid-slide continues from
        // there; it always takes 300 ms.
        mAnimator = ValueAnimator.ofInt(currentTop(), topOf(status)).setDuration(300);
        mAnimator.addUpdateListener(a -> scrollTo(0, -(int) a.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel too, so this keeps an
                // interrupted slide from reporting a position it never reached.
                if (!mCancelled) {
                    arrive(status);
                }
            }
        });
        mAnimator.start();
    }

    private void arrive(Status status) {
        mStatus = status;
        if (mOnMoveActionListener != null) {
            OnMoveType type = status == Status.OPENED ? OnMoveType.ON_MOVE_TO_OPEN
                    : status == Status.CLOSED ? OnMoveType.ON_MOVE_TO_CLOSE : OnMoveType.ON_MOVE_TO_EXIT;
            mOnMoveActionListener.OnMove(type.name());
        }
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollFinished(status);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-places the content after size changes, which can move the exit top; it is skipped
        // mid-drag or mid-slide so layout does not make the content jump.
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            scrollTo(0, -topOf(mStatus));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            // Progress is 1 at the open top and 0 at the exit top: exit top 900, min 100 and top
            // 500 give 400 / 800 = 0.5.
            int exitTop = topOf(Status.EXIT);
            mOnScrollChangedListener.onChildScroll(currentTop());
            mOnScrollChangedListener.onScrollProgressChanged(exitTop == mMinOffset ? 1
                    : (float) (exitTop - currentTop()) / (exitTop - mMinOffset));
        }
    }

    /** 内容顶边以上的空白处不接收触摸，交给下面的地图 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is checked; a gesture that starts on the content keeps getting
        // events above its top.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getY() < currentTop()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = mLastY = event.getY();
                mDownTop = currentTop();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // Not a panel drag yet: the move is within the slop, or mostly sideways while
                // horizontal scrolling is allowed.
                if (Math.abs(dy) <= mTouchSlop || mAllowHorizontalScroll && Math.abs(dx) > Math.abs(dy)) {
                    break;
                }
                // 打开时列表先滚动：向上拖，或列表未在顶部时向下拖
                boolean listScrolls = mStatus == Status.OPENED && mListView != null
                        && (dy < 0 || mListView.canScrollVertically(-1));
                // Otherwise the panel takes over. mLastY restarts here so the first move in
                // onTouchEvent does not jump by the slop, and a running slide stops.
                if (!listScrolls) {
                    mDragging = true;
                    mLastY = event.getY();
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int lowest = mSupportExit ? topOf(Status.EXIT) : mMaxOffset;
                // Adds this move's delta and clamps it: min 100, lowest 900, top 850 and delta 80
                // give 900.
                int top = (int) Math.max(mMinOffset, Math.min(lowest, currentTop() + event.getY() - mLastY));
                mLastY = event.getY();
                // Set here too, since a gesture that no child took reaches onTouchEvent without
                // interception.
                mDragging = true;
                scrollTo(0, -top);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    animateTo(settleStatus());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 松手后的目标位置 */
    private Status settleStatus() {
        Status[] order = mSupportExit ? new Status[]{Status.OPENED, Status.CLOSED, Status.EXIT}
                : new Status[]{Status.OPENED, Status.CLOSED};
        int moved = currentTop() - mDownTop;
        Status nearest = order[0];
        for (Status status : order) {
            // The strict < keeps the earlier, upper status on a tie.
            if (Math.abs(topOf(status) - currentTop()) < Math.abs(topOf(nearest) - currentTop())) {
                nearest = status;
            }
        }
        // With tops 100, 600 and 900, a drag from CLOSED to 500 with scroll length 50 is nearest
        // CLOSED but moved -100, so index 0 gives OPENED.
        if (Math.abs(moved) >= mScrollLength && nearest == mStatus) {
            int index = Arrays.asList(order).indexOf(mStatus) + (moved > 0 ? 1 : -1);
            // Clamped, so a drag up from OPENED or down from the last position stays where it is.
            return order[Math.max(0, Math.min(order.length - 1, index))];
        }
        return nearest;
    }
}
