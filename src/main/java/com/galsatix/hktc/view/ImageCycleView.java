/*
 * Wraps a ViewPager that it creates itself and fills from the list given to setImageResources.
 * With more than one image the adapter reports Integer.MAX_VALUE pages and maps each page to page
 * % size, so paging forward never ends. A self-reposting Runnable advances one page every
 * TURN_DELAY ms. It runs only while the view is attached to a window.
 */
package com.galsatix.hktc.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galsatix.hktc.bean.BannerAdInfo;

import java.util.ArrayList;

/**
 * 广告轮播：每页一张图（图片地址，或没有地址时的资源id），每3秒自动翻到下一页，点击时回调该图在列表中的序号。
 */
public class ImageCycleView extends FrameLayout {
    private static final long TURN_DELAY = 3000;
    private final ViewPager mPager;
    private ArrayList<BannerAdInfo> mInfos = new ArrayList<BannerAdInfo>();
    private ImageCycleViewListener mListener;
    /**
     * The Runnable reposts itself after each step, so a single removeCallbacks stops the whole
     * chain.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            postDelayed(this, TURN_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stores the caller's list and builds a new adapter each time, so pages of the previous list
     * are discarded.
     */
    public void setImageResources(ArrayList<BannerAdInfo> infos, ImageCycleViewListener listener) {
        mInfos = infos;
        mListener = listener;
        mPager.setAdapter(new CycleAdapter());
        restartTurning();
    }

    /** 任意大的页码都可以：第position页显示第position % 图片数张图。 */
    public void setCurrentItem(int position) {
        mPager.setCurrentItem(position);
    }

    private void restartTurning() {
        // Clearing first keeps at most one pending turn, however often new data or attach events
        // arrive.
        removeCallbacks(mTurn);
        // With one image or none the view never turns. A view that is not yet attached waits for
        // onAttachedToWindow to start turning.
        if (mInfos.size() > 1 && isAttachedToWindow()) {
            postDelayed(mTurn, TURN_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the turning before detaching.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Three images give MAX_VALUE pages, one image gives exactly one page, and none gives
            // zero, so position % 0 is never reached.
            return mInfos.size() > 1 ? Integer.MAX_VALUE : mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 images, page 7 shows index 1, and that same index is what a click reports.
            final int index = position % mInfos.size();
            final BannerAdInfo info = mInfos.get(index);
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (TextUtils.isEmpty(info.getBannerImageUrl())) {
                image.setImageResource(info.getResourceId());
            } else {
                // Glide is given the application context, so the image load is not tied to an
                // activity's lifecycle.
                Glide.with(getContext().getApplicationContext()).load(info.getBannerImageUrl()).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // mListener is read at click time, so a later setImageResources also
                        // redirects clicks on pages that already exist.
                        mListener.onImageClick(info, index, image);
                    }
                }
            });
            container.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        /** @param position 被点击的图在setImageResources所给列表中的序号（从0开始） */
        void onImageClick(BannerAdInfo info, int position, View imageView);
    }
}
