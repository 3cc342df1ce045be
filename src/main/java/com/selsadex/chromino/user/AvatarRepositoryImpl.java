/*
 * Turns avatar requests for one user into calls on the Firebase helper singletons. Picture upload
 * and removal go to the storage helper, and alias changes go to the user helper. Each method only
 * starts the work and returns nothing, so callers learn the outcome some other way.
 */
package com.selsadex.chromino.user;

import com.selsadex.chromino.domain.Storage_FirebaseHelper;
import com.selsadex.chromino.domain.User_FirebaseHelper;

public class AvatarRepositoryImpl implements AvatarRepository {
    /**
     * Set once at construction, so every call below acts on this same user.
     */
    String userKey;
    User_FirebaseHelper user_firebaseHelper;

    public AvatarRepositoryImpl(String userKey) {
        this.userKey = userKey;
        user_firebaseHelper = User_FirebaseHelper.getInstance();
    }

    @Override
    public void changeAvatarImage(String photopath) {
        // The storage helper is looked up on each call, while the user helper is kept from
        // construction.
        Storage_FirebaseHelper storage_firebaseHelper = Storage_FirebaseHelper.getInstance();
        storage_firebaseHelper.setImageUser(userKey, photopath);
    }

    @Override
    public void deleteAvatarImage() {
        Storage_FirebaseHelper storage_firebaseHelper = Storage_FirebaseHelper.getInstance();
        storage_firebaseHelper.deleteImageUser(userKey);
    }

    @Override
    public void changeAlias(String alias) {
        user_firebaseHelper.changeUserAlias(userKey, alias);
    }

    @Override
    public void getCurrentAvatar() {

    }
}
