/*
 * Callback for image storage finishing, either successfully or with an error message.
 */
package com.selsadex.chromino.lib;

public interface ImageStorageFinishedListener {
	void onSuccess();
	void onError(String msg);
}
