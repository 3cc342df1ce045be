/*
 * Shows the signed-in user's alias, email and avatar picture, and lets the user save the alias,
 * load a new picture or remove the current one. The fragment only displays data: its clicks and
 * activity results go to an AvatarPresenter, which calls back through AvatarView to update
 * photoPath, imageUri and the picture. photoPath is the local file of a picture in progress. The
 * presenter writes it through setPhotoPath and the fragment passes it back with each later
 * request, so the presenter keeps no copy. The host must call setUser before onCreateView, because
 * the presenter is built from the user's key.
 */
package com.selsadex.chromino.user.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Photo;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.lib.GlideImageLoader;
import com.selsadex.chromino.lib.ImageLoader;
import com.selsadex.chromino.utils.Utils;

import java.io.File;
import java.util.HashMap;

public class AvatarFragment extends Fragment implements AvatarView {
    static final String TAG = "AvatarFragment";
    /**
     * Supplied by the host activity. onCreateView reads its alias, email, photo URL and key, and
     * setImageUri writes its photo URL.
     */
    User user;

    //Permissions
    public static final int PERMISSION_DO_TAKE_PHOTO = 1;

    /**
     * Path of the local picture file in progress, or null. It changes only through setPhotoPath
     * and is handed back to the presenter with every picture request.
     */
    private String photoPath = null;

    AppCompatImageView imageViewImage;
    EditText editTxtEmail;
    EditText editTxtAlias;

    ImageButton btnSaveAlias;
    ImageButton btnLoadImage;
    ImageButton btnRemoveImage;

    ProgressBar progressBar;

    /**
     * Current picture source. Null means the default drawable is shown and the remove button is
     * hidden.
     */
    private String imageUri = null;
    private boolean removeImage = false;

    /**
     * Keyed by view id. setUserFields adds the single picture view.
     */
    HashMap<Integer, ImageView> images = new HashMap<>();

    private ImageLoader imageLoader;

    AvatarPresenter presenter;


    public void setUser(User user) {
        this.user = user;
    }

    private void setUserFields() {
        if (user != null) {
            editTxtAlias.setText(user.getAlias());
            editTxtEmail.setText(user.getEmail());
        }

        images.put(imageViewImage.getId(), imageViewImage);

        btnSaveAlias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alias = editTxtAlias.getText().toString();
                // Blank aliases are ignored, so a click with an empty field never reaches the
                // presenter.
                if (alias != null && !alias.isEmpty()) {
                    presenter.changeAlias(alias);
                }
            }
        });

        btnLoadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTakeImage();
            }
        });

        btnRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRemoveImage();
            }
        });

        // A null URL and an empty URL both lead to the default picture.
        if (user != null && user.getUrlPhoto() != null && !user.getUrlPhoto().isEmpty()) {
            imageUri = user.getUrlPhoto();
        } else {
            imageUri = null;
        }
        setPhoto(imageUri);
    }

    private void doTakeImage() {

        presenter.doTakePhoto(photoPath);
    }

    private void doRemoveImage() {
        presenter.doRemovePhoto(photoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The presenter uses requestCode and resultCode to decide whether to upload the file at
        // photoPath or delete it.
        presenter.onRequestPicture(requestCode, resultCode, data, photoPath);
    }

    /**
     * OnlineModeActivity hands on the answer to the storage permission that doTakePhoto asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Granted only if at least one result arrived and every result is granted. For example,
        // {GRANTED, DENIED} gives false, and an empty array also gives false.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == PERMISSION_DO_TAKE_PHOTO && granted) {
            // Passes the current photoPath so the presenter can delete any earlier temporary file
            // before starting a new picture.
            presenter.onPermissionTakePhoto(photoPath);
        }
    }

    @Override
    @NonNull
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, so setPhoto can use it when setUserFields runs.
        imageLoader = new GlideImageLoader(getActivity());

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View view =
                getActivity().getLayoutInflater().inflate(R.layout.fragment_avatar, null);

        // setupView must run first, because setUserFields uses the views it finds. The click
        // listeners read presenter only when clicked, so creating the presenter afterwards is
        // fine.
        setupView(view);

        setUserFields();

        setupPresenter();

        return view;
    }

    private void setupView(View view) {
        editTxtEmail = (EditText) view.findViewById(R.id.editTxtEmail);
        editTxtAlias = (EditText) view.findViewById(R.id.editTxtAlias);

        imageViewImage = (AppCompatImageView) view.findViewById(R.id.imageViewImage);

        btnRemoveImage = (ImageButton) view.findViewById(R.id.btnRemoveImage);
        btnLoadImage = (ImageButton) view.findViewById(R.id.btnLoadImage);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        btnSaveAlias = (ImageButton) view.findViewById(R.id.btnSaveAlias);

    }

    private void setupPresenter() {
        // user must already be set. Its key fixes which user the repository acts on for the
        // presenter's whole life.
        presenter = new AvatarPresenterImpl(getActivity(), this, this, user.getKey());
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter subscribes to the event bus here and unsubscribes in onPause, so upload
        // and delete events arrive only while the fragment is resumed.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if the view was never created.
        if (presenter != null) presenter.onDestroy();


        if (removeImage) {
            File ficheroTemp = new File(photoPath);
            Log.d(TAG, "onDestroy - ficheroTemp" + ficheroTemp.getAbsolutePath());
            ficheroTemp.delete();
        }
    }

    @Override
    public void onImageChanged(Photo image) {
        // Events without a download URL are ignored and the current picture stays.
        if (image != null && image.getUrlDownload() != null) {
            setPhoto(image.getUrlDownload());
        }
    }

    @Override
    public void onImageDeleted() {

        imageUri = null;
        setPhoto(imageUri);
    }

    @Override
    public void onImageGot(String urlPhoto) {
        if (urlPhoto != null) {
            setPhoto(urlPhoto);
        }
    }

    @Override
    public void onAliasChanged(String alias) {
        // Updates the shared Session user, so later Session.getUser calls return the new alias.
        User user = Session.getUser();
        user.setAlias(alias);
        Session.setUser(user);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
        // Also stored on user. Null clears its photo URL, as happens after a removal.
        user.setUrlPhoto(imageUri);
        setPhoto(imageUri);
    }

    private void setPhoto(String imageUri) {
        // setBackground exists only from API 16, which is why the version check is there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageViewImage.setBackground(null);
        }

        if (imageUri != null) {
            // Only values containing a dot are passed to the loader. A non-null value without a
            // dot keeps the remove button visible but leaves the picture unchanged.
            if (imageUri.contains(".")) {
                imageLoader.load(imageViewImage, imageUri);
            }
            btnRemoveImage.setVisibility(View.VISIBLE);
        } else {
            imageViewImage.setImageDrawable(Utils.getDrawableById(getContext(), R.drawable.ic_chico));
            btnRemoveImage.setVisibility(View.GONE);
        }
    }
}
