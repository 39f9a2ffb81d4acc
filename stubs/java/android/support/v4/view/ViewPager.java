/*
 * Stand-in for the support library's ViewPager (served only as an AAR): a plain paging view that
 * shows its adapter's current page, switches page on a horizontal drag or setCurrentItem, and
 * tells its OnPageChangeListener.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    private PagerAdapter mAdapter;
    private int mCurItem = -1;
    private Object mCurObject;
    private OnPageChangeListener mListener;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mDragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        destroyCurrent();
        if (mAdapter != null) {
            mAdapter.setViewPager(null);
        }
        mAdapter = adapter;
        mCurItem = -1;
        if (adapter != null) {
            adapter.setViewPager(this);
            showPage(0);
        }
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item != mCurItem) {
            showPage(item);
            if (mListener != null) {
                mListener.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * This method and setOffscreenPageLimit have empty bodies in this stub; the support ViewPager
     * applies a gap between pages and keeps that many pages built on each side of the current one.
     */
    public void setPageMargin(int marginPixels) {
    }

    public void setOffscreenPageLimit(int limit) {
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    void dataSetChanged() {
        if (mCurObject != null && mCurItem < mAdapter.getCount()
                && mAdapter.getItemPosition(mCurObject) == PagerAdapter.POSITION_UNCHANGED) {
            return; // the page shown stays, as the adapter says it is unchanged
        }
        int item = mCurItem;
        destroyCurrent();
        mCurItem = -1;
        showPage(Math.max(0, Math.min(item, mAdapter.getCount() - 1)));
    }

    /**
     * Only the current page is built here; the support ViewPager also keeps its neighbouring pages
     * built.
     */
    private void showPage(int item) {
        destroyCurrent();
        if (mAdapter.getCount() > 0) {
            mCurItem = item;
            mCurObject = mAdapter.instantiateItem(this, item);
        }
    }

    private void destroyCurrent() {
        if (mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
            mCurObject = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child fills the whole pager at the origin, while the support ViewPager lays its
            // pages side by side.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return true;
    }

    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (mListener != null) {
                        mListener.onPageScrollStateChanged(1);
                    }
                }
                if (mDragging && mListener != null) {
                    mListener.onPageScrolled(mCurItem, Math.abs(ev.getX() - mDownX) / Math.max(1, getWidth()), (int) (mDownX - ev.getX()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // Releasing a drag jumps straight to the next page and reports idle, with none
                    // of the settling state or scroll animation of the support ViewPager.
                    setCurrentItem(mCurItem + (ev.getX() < mDownX ? 1 : -1));
                    if (mListener != null) {
                        mListener.onPageScrollStateChanged(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
