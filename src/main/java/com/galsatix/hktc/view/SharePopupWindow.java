/*
 * A full-screen popup built from a JSON text that shows a title and description; send hands the
 * title, description and link to the system share chooser. Every click it listens for dismisses
 * it, including a click on the content's backdrop. Only send also notifies the listener, after the
 * chooser has started.
 */
package com.galsatix.hktc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsatix.hktc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享面板：显示分享的标题和描述，“分享给好友”把标题、描述和链接交给系统的分享选择器；取消或点面板外关闭。
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private final Activity mActivity;
    private final JSONObject mShare;
    private OnPopupWindowShareListener mListener;

    /**
     * @param shareJson 含desc、title、href的JSON文本
     * @param flag      调用方传入的开关，本面板不使用
     */
    public SharePopupWindow(Activity activity, Context context, String shareJson, boolean flag) {
        // Full-screen size makes the content view cover the window, so a click on its backdrop
        // reaches onClick.
        super(View.inflate(context, R.layout.popup_share, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mActivity = activity;
        JSONObject share;
        // Text that fails to parse falls back to an empty object, so each optString below gives
        // empty text and the panel still opens.
        try {
            share = new JSONObject(shareJson);
        } catch (JSONException e) {
            share = new JSONObject();
        }
        mShare = share;
        View content = getContentView();
        ((TextView) content.findViewById(R.id.tv_share_title)).setText(mShare.optString("title"));
        ((TextView) content.findViewById(R.id.tv_share_desc)).setText(mShare.optString("desc"));
        content.setOnClickListener(this);
        content.findViewById(R.id.tv_share_send).setOnClickListener(this);
        content.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    /**
     * Anchored to the bottom of the parent's window.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPopupWindowShareListener(OnPopupWindowShareListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any other click, on cancel or on the backdrop, only dismisses.
        if (v.getId() == R.id.tv_share_send) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, mShare.optString("title"));
            // The description and link are sent as one text joined by a space: desc A and href B
            // give "A B".
            send.putExtra(Intent.EXTRA_TEXT, mShare.optString("desc") + " " + mShare.optString("href"));
            // The chooser starts from the activity passed in, with the share title as its heading.
            mActivity.startActivity(Intent.createChooser(send, mShare.optString("title")));
            if (mListener != null) {
                mListener.onPopupWindowShare();
            }
        }
        // Runs after every click, send included.
        dismiss();
    }

    public interface OnPopupWindowShareListener {
        void onPopupWindowShare();
    }
}
