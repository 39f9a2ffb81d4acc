/*
 * Stand-in for Fresco's entry class (Fresco is served only as an AAR): the app initialises it once
 * and asks it for controller builders; the images themselves are loaded by Glide (SimpleDraweeView).
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static Context sContext;

    /** Called once by the Application; the stand-in only keeps the application context. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
