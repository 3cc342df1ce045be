/*
 * Connects the avatar view to its repository. Taking a picture first checks storage permissions
 * and then calls Utils.takeCropPicture, whose returned path is stored in the view. The view passes
 * that path back with the activity result: an OK result uploads the file and shows it, and any
 * other result deletes the file. Upload and delete progress arrives as ContactImageEvent on the
 * event bus and is forwarded to the view, but only between onResume and onPause, while the
 * presenter is registered.
 */
package com.selsadex.chromino.user.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.session.events.ContactImageEvent;
import com.selsadex.chromino.user.AvatarRepository;
import com.selsadex.chromino.user.AvatarRepositoryImpl;
import com.selsadex.chromino.user.events.UserEvent;
import com.selsadex.chromino.utils.Permissions;
import com.selsadex.chromino.utils.Utils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public class AvatarPresenterImpl implements AvatarPresenter {

    private static final String TAG = AvatarPresenterImpl.class.getSimpleName();
    AvatarView view;
    AvatarRepository repository;
    EventBus eventBus;
    Activity activity;
    Fragment supportFragment;

    public AvatarPresenterImpl(Activity activity, Fragment supportFragment, AvatarView view, String userKey) {
        this.activity = activity;
        this.view = view;
        this.supportFragment = supportFragment;
        this.eventBus = GreenRobotEventBus.getInstance();
        // Each presenter owns its own repository, bound to the user key it was given.
        repository = new AvatarRepositoryImpl(userKey);
    }

    @Override
    public void onPause() {
        // Once unsubscribed, bus events posted while paused are not delivered to this presenter.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {

        eventBus.register(this);

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    @Subscribe
    public void onEventMainThread(UserEvent event) {
        event.getEventType();
    }

    /**
     * The storage helper posts the picture's upload and removal as ContactImageEvent.
     */
    @Subscribe
    public void onEventMainThread(ContactImageEvent event) {
        switch (event.getEventType()) {
            // upload started
            case 0:
                view.showProgress();
                break;
            // uploaded
            case 1:
                view.hideProgress();
                view.onImageChanged(event.getPhoto());
                break;
            // deleted
            case 3:
                view.hideProgress();
                view.onImageDeleted();
                break;
            // upload or delete errors
            default:
                view.hideProgress();
                break;
        }
    }


    @Override
    public void doTakePhoto(String photoPath) {
        Utils.vibrate(activity, 30);

        // true means a permission request is still pending. The answer comes back through the
        // fragment to onPermissionTakePhoto, so nothing is started here.
        boolean wait = checkPermissions();

        if (!wait) {
            //REMOVE TEMP FILE (this happens if user decides to select another photo)
            if (photoPath != null) {
                removeTemporalFile(photoPath);
            }
            // Starts the crop picture flow with the numeric arguments 150 and 200. The returned
            // path is stored in the view and comes back in onRequestPicture.
            String picturePath = Utils.takeCropPicture(activity, null, supportFragment, 150, 200);
            view.setPhotoPath(picturePath);
        }
    }

    @Override
    public void onPermissionTakePhoto(String photoPath) {
        //REMOVE TEMP FILE (this happens if user decides to select another photo)
        if (photoPath != null) {

            removeTemporalFile(photoPath);
        }
        // Same flow as doTakePhoto, but with 300 and 300 as the numeric arguments.
        String picturePath = Utils.takeCropPicture(activity, null, supportFragment, 300, 300);
        view.setPhotoPath(picturePath);
    }

    @Override
    public void doRemovePhoto(String photoPath) {
        Utils.vibrate(activity, 30);
        // The remote picture is removed first, then the local file. The view is cleared at once
        // rather than waiting for the delete event.
        repository.deleteAvatarImage();
        //REMOVE TEMP FILE
        if (photoPath != null) {
            removeTemporalFile(photoPath);
        }

        view.setImageUri(null);
    }

    @Override
    public void onRequestPicture(int requestCode, int resultCode, Intent data, String photoPath) {

        if (resultCode == Activity.RESULT_OK) {

            // Request codes 0 and 1 are handled the same way: upload the file at photoPath and
            // show it. Other codes with an OK result do nothing.
            switch (requestCode) {
                case 0:
                    repository.changeAvatarImage(photoPath);
                    view.setImageUri(photoPath);
                    break;

                case 1:

                    repository.changeAvatarImage(photoPath);
                    view.setImageUri(photoPath);

                    break;
                default:
                    break;
            }
        } else if (photoPath != null) {
            //REMOVE TEMP FILE (picture not taken)
            removeTemporalFile(photoPath);
        }
    }

    @Override
    public void changeAvatarImage(String photopath) {
        repository.changeAvatarImage(photopath);
    }

    @Override
    public void deleteAvatarImage() {
        repository.deleteAvatarImage();
    }

    @Override
    public void changeAlias(String alias) {
        repository.changeAlias(alias);
        // The view updates Session right after the repository call, without waiting for any
        // confirmation.
        view.onAliasChanged(alias);
    }

    @Override
    public void getCurrentAvatar() {

    }

    private void removeTemporalFile(String photoPath) {
        File fichero_temp = new File(photoPath);
        Log.d(TAG, "onClick - BORRAR - fichero temporal borrado: " + fichero_temp.getAbsolutePath());
        fichero_temp.delete();
        // Clears the view's photoPath so a later call does not try to delete the same file again.
        view.setPhotoPath(null);
    }

    private boolean checkPermissions() {
        // Defaults to waiting. On API 16 and above, the result of Permissions.getPermission
        // replaces it.
        boolean wait = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            wait = Permissions.getPermission(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    AvatarFragment.PERMISSION_DO_TAKE_PHOTO);
        return wait;
    }
}
