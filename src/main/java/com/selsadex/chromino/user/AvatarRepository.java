/*
 * Declares the avatar actions a presenter can ask to be carried out for one user.
 */
package com.selsadex.chromino.user;

public interface AvatarRepository {
    void changeAvatarImage(String photopath);

    void deleteAvatarImage();

    void changeAlias(String alias);

    void getCurrentAvatar();
}
