/*
 * Abstraction for loading an image from a URL string into an ImageView.
 */
package com.selsadex.chromino.lib;

import android.widget.ImageView;

public interface ImageLoader {
	void load(ImageView imgAvatar, String imgUrl);
}
