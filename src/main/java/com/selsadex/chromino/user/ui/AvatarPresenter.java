/*
 * Lists the calls the avatar view makes: lifecycle hooks, event bus handlers, and picture and
 * alias actions, several of which carry the view's current photo path.
 */
package com.selsadex.chromino.user.ui;

import android.content.Intent;

import com.selsadex.chromino.user.events.UserEvent;

public interface AvatarPresenter {
    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onEventMainThread(UserEvent event);

    void doTakePhoto(String photoPath);

    void onPermissionTakePhoto(String photoPath);

    void doRemovePhoto(String photoPath);

    void onRequestPicture(int requestCode, int resultCode, Intent data, String photoPath);

    void changeAvatarImage(String photopath);

    void deleteAvatarImage();

    void changeAlias(String alias);

    void getCurrentAvatar();
}
