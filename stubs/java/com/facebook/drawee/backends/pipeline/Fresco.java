/*
 * Stand-in for Fresco's entry class (Fresco is served only as an AAR): the app initialises it once
 * and asks it for controller builders; the images themselves are loaded by Glide (SimpleDraweeView).
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    /** Called once by the Application; Glide needs no set-up, so the stand-in does nothing. */
    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
