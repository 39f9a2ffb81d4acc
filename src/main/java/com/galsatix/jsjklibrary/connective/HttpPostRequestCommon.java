package com.galsatix.jsjklibrary.connective;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading for the app's pages, through Glide.
 */
public class HttpPostRequestCommon {
    private final Context mContext;

    public HttpPostRequestCommon(Context context) {
        mContext = context;
    }

    /**
     * Loads url into view, cached in memory and on disk, showing loadingResId meanwhile and
     * failResId on failure. The two trailing texts are not used here.
     */
    public void loadImageForSingleWithCache(ImageView view, String url, int loadingResId, int failResId,
                                            String unused1, String unused2) {
        Glide.with(mContext).load(url).placeholder(loadingResId).error(failResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }
}
