/*
 * A full-width bottom popup that shows itself as soon as it is built and passes every click on its
 * four views to one listener. The close icon is included, and the popup never dismisses itself.
 */
package com.galsatix.hktc.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galsatix.hktc.R;

/**
 * 底部导航方式选择弹框（百度、高德、腾讯、关闭），创建即显示；点击的View交给OnItemClickListener。
 */
public class NavigationPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    private OnItemClickListener mOnItemClickListener;

    public NavigationPopupWindow(Activity activity) {
        // The focusable flag lets the popup take touches and key events while it is shown.
        super(View.inflate(activity, R.layout.view_navigation_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        content.findViewById(R.id.tv_open_baidu_navigation).setOnClickListener(this);
        content.findViewById(R.id.tv_open_gaode_navigation).setOnClickListener(this);
        content.findViewById(R.id.tv_open_tencent_navigation).setOnClickListener(this);
        content.findViewById(R.id.img_navi_close).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        // A listener set after construction still gets clicks, because onClick reads the field at
        // click time.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are ignored, and the popup stays open.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.setOnItemClick(v);
        }
    }
}
