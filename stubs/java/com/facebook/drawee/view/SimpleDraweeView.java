/*
 * Stand-in for Fresco's SimpleDraweeView: an ImageView that hands the loading of its image URI on to
 * Glide 3; a null or empty URI clears the image. Glide is asked through the application context:
 * for an activity it would go through the support library's fragment manager, which the support
 * stand-ins do not have.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uri) {
        load(TextUtils.isEmpty(uri) ? null : Uri.parse(uri));
    }

    public void setController(DraweeController controller) {
        load(controller == null ? null : ((AbstractDraweeController) controller).getUri());
    }

    private void load(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Glide.clear(this);
            setImageDrawable(null);
        } else {
            Glide.with(getContext().getApplicationContext()).load(uri).into(this);
        }
    }
}
