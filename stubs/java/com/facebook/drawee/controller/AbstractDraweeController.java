/*
 * Stand-in for Fresco's AbstractDraweeController: carries the image URI to a SimpleDraweeView.
 */
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public abstract class AbstractDraweeController implements DraweeController {

    private final Uri mUri;

    protected AbstractDraweeController(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
