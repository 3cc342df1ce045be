/*
 * Implements ImageLoader with Glide: a request manager is bound once at construction, and each
 * load call fetches the URL into the given view.
 */
package com.selsadex.chromino.lib;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideImageLoader implements ImageLoader{

    private RequestManager requestManager;

    public GlideImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    /**
     * The fragment form ties the loads to that fragment's lifecycle rather than to a context.
     */
    public GlideImageLoader(Fragment fragment) {
        this.requestManager = Glide.with(fragment);
    }

    @Override
    public void load(ImageView imgAvatar, String imgUrl) {
        requestManager
                .load(imgUrl)
                .into(imgAvatar);
    }


}
