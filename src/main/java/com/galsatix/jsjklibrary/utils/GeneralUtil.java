package com.galsatix.jsjklibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.URLUtil;

import com.galsatix.jsjklibrary.common.InnerHandlerInterface;

import java.lang.ref.WeakReference;

public class GeneralUtil {

    /** Whether url is an http:// or https:// address. */
    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * A main-looper handler that passes each message to its owner's innerHandlerDo; it holds the
     * owner weakly so a pending message does not keep a finished screen alive.
     */
    public static class InnerHandler extends Handler {
        private final WeakReference<InnerHandlerInterface> mOwner;

        public InnerHandler(InnerHandlerInterface owner) {
            super(Looper.getMainLooper());
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            InnerHandlerInterface owner = mOwner.get();
            if (owner != null) {
                owner.innerHandlerDo(msg);
            }
        }
    }
}
