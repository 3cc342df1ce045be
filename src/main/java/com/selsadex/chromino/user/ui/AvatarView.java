/*
 * Callbacks the presenter uses to drive the avatar screen: progress, photo path, picture updates
 * and alias changes.
 */
package com.selsadex.chromino.user.ui;

import com.selsadex.chromino.entities.Photo;

public interface AvatarView {
    void showProgress();

    void hideProgress();

    void setPhotoPath(String photoPath);

    void setImageUri(String imageUri);

    void onImageChanged(Photo image);

    void onImageDeleted();

    void onImageGot(String urlPhoto);

    void onAliasChanged(String alias);
}
