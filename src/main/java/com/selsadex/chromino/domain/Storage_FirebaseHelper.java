/*
 * Manages a user's avatar in Firebase Storage at users/<key>/image.jpg, where the key segment
 * comes from Utils.replaceDot. setImageUser shrinks the local photo by power-of-two sampling and
 * writes it as a temporary JPEG in the public Pictures folder. It then copies the source's EXIF
 * orientation onto that file and uploads it. On success it records a Photo with the download URL
 * and local path through User_FirebaseHelper.changeUserImage. deleteImageUser removes the stored
 * file and clears that Photo. Each stage is reported as a ContactImageEvent posted on the shared
 * GreenRobotEventBus instance, with the numeric types listed above setImageUser.
 */
package com.selsadex.chromino.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.selsadex.chromino.entities.Photo;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.session.events.ContactImageEvent;
import com.selsadex.chromino.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Storage_FirebaseHelper {
    private static final String TAG = "Storage_FirebaseHelper";

    /**
     * Lower bound, in pixels, for both sides of the sampled avatar; see reduceImage.
     */
    private static final int AVATAR_SIZE = 100;

    private static final String STORAGE_URL = "gs://YOUR_FIREBASE_BUCKET.appspot.com";

    private static final String USERS_PATH = "users";
    private static final String APP_PATH = "app";
    private static final String IMAGE_USER_KEY = "image.jpg";


    FirebaseStorage storage;
    StorageReference storageReference;

    public static Storage_FirebaseHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final Storage_FirebaseHelper INSTANCE = new Storage_FirebaseHelper();
    }

    public Storage_FirebaseHelper() {
        storage = FirebaseStorage.getInstance();
        // Every reference below starts from this bucket's root.
        storageReference = storage.getReferenceFromUrl(STORAGE_URL);
    }

    //region StorageReferences
    public StorageReference getUserReference(final String userKey){
        StorageReference userImageReference = null;
        if (userKey != null && storageReference != null) {
            // Upload and delete both reach the object through this method, so they always use the
            // same path segment.
            String userPath = Utils.replaceDot(userKey);
            userImageReference = storageReference.getRoot().child(USERS_PATH).child(userPath);
        }
        return userImageReference;
    }

    public StorageReference getUserImageReference(final String userKey){
        StorageReference userImageReference = null;
        if (userKey != null && storageReference != null) {
            StorageReference userReference = getUserReference(userKey);
            if(userReference != null){
                userImageReference = userReference.child(IMAGE_USER_KEY);
            }
        }
        return userImageReference;
    }

    private StorageReference getAppReference(){
        StorageReference appReference = null;
        if (storageReference != null) {
            appReference = storageReference.getRoot().child(APP_PATH);
        }
        return appReference;
    }
    //endregion

    // Event types: 0 = upload started, 1 = upload done, 2 = upload error, 3 = deleted, 4 = delete error
    public void setImageUser(final String userKey, final String fileName) {
        Log.d(TAG, "CICLO DE VIDA setImageUser INICIO - userKey " + userKey);
        Log.d(TAG, "setImageUser - fileName " + fileName);

        try {
            final StorageReference storageReference = getUserImageReference(userKey);
            // A null key or bucket reference returns here without posting any event.
            if(storageReference == null){

                return;
            }

            // Reads the orientation tag of the source photo; an unreadable file throws, and the
            // catch below posts event 2.
            ExifInterface exif = new ExifInterface(fileName);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d(TAG, "setImageAnswer - rotation " + rotation);

            // Each call writes its own temporary file, so overlapping uploads don't share one.
            final File newFile = getFile(reduceImage(new File(fileName), AVATAR_SIZE), "temp-Avatar-" + System.nanoTime());
            Log.d(TAG,"setImageAnswer - newFile "+newFile.getAbsolutePath());

            // Keep the original orientation on the reduced copy
            ExifInterface exif2 = new ExifInterface(newFile.getAbsolutePath());
            // Bitmap.compress writes no EXIF data, so the tag has to be copied onto the new JPEG
            // by hand.
            exif2.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotation));
            exif2.saveAttributes();

            Uri file = Uri.fromFile(newFile);
            UploadTask uploadTask = storageReference.putFile(file);
            // Event 0 is posted as soon as the upload starts, before any result is known.
            postContactImageEvent(0, null);

            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Example: 25,000 of 100,000 bytes sent gives 25.0.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    System.out.println("Upload is " + progress + "% done");
                }
            }).addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                    System.out.println("Upload is paused");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.e(TAG,"setImageUser - onFailure "+exception.getMessage());
                    // The temporary file is deleted here on failure and in the success listener
                    // below.
                    newFile.delete();
                    postContactImageEvent(2, null, "Error en la subida del fichero");
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.d(TAG,"setImageUser - onSuccess");
                    Log.d(TAG,"setImageUser delete "+newFile.getAbsolutePath());
                    newFile.delete();
                    // The download URL comes from the finished upload's metadata.
                    Uri downloadUrl = taskSnapshot.getMetadata().getDownloadUrl();

                    Photo photo = new Photo();
                    photo.setUrlDownload(downloadUrl.toString());
                    // url keeps the local source path, and urlDownload keeps the remote address.
                    photo.setUrl(fileName);

                    // The user's record is updated before event 1 is posted.
                    User_FirebaseHelper.getInstance().changeUserImage(userKey, photo);

                    postContactImageEvent(1, photo);
                }
            });
        } catch (Exception e) {
            Log.e(TAG,"setImageUser "+e.getMessage());
            // A failure while preparing the file posts the same event and message as a failed
            // upload.
            postContactImageEvent(2, null, "Error en la subida del fichero");
        }

        Log.d(TAG, "CICLO DE VIDA setImageUser FIN");
    }

    public void deleteImageUser(final String userKey){
        Log.d(TAG, "deleteImageUser - userKey " + userKey);
        // A null key makes this null; then nothing is deleted and no event is posted.
        final StorageReference userImageReference = getUserImageReference(userKey);

        if(userImageReference != null) {
            userImageReference.delete().addOnSuccessListener(new OnSuccessListener() {

                @Override
                public void onSuccess(Object o) {
                    Photo photo = new Photo();
                    photo.setUrlDownload(null);
                    photo.setUrl(null);

                    // On success, the user's record gets a Photo with both fields null, then event
                    // 3 is posted.
                    User_FirebaseHelper.getInstance().changeUserImage(userKey, photo);

                    postContactImageEvent(3, null);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.e(TAG,"deleteImageUser "+exception.getMessage());
                    postContactImageEvent(4, null, "Error en la eliminación del fichero");
                }
            });
        }
    }

    //region Help Methods
    private InputStream getInputStream(final Bitmap bitmap){
        // PNG is lossless, so the quality argument 0 has no effect; the bytes stay in memory and
        // are wrapped in a stream.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();

        return new ByteArrayInputStream(bitmapdata);
    }

    private File getFile(final Bitmap bitmap, final String image){
        // Asignamos una carpeta
        File fileStorage =  Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Le adjuntamos el nombre al archivo
        File fileImage = new File(fileStorage, image+".jpg");

        // Writes a quality-100 JPEG named <image>.jpg in the public Pictures folder, replacing any
        // file of that name. A failed write, including a null bitmap from reduceImage, is only
        // logged, and the path is still returned.
        Log.d(TAG,"getFile - "+fileImage.getAbsolutePath());

        try (OutputStream oa = new FileOutputStream(fileImage)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oa);

            oa.flush();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }

        return fileImage;
    }

    private Bitmap reduceImage(final File photoFile, final int size){
        // Decodes in two passes: the first reads only the dimensions, the second decodes with the
        // chosen sample size. Example with size 100 and a 1000x800 photo: at scale 4, 125 and 100
        // are not below 100, so scale doubles to 8. At 8, 1000/8/2 = 62 is below 100, so the loop
        // stops, giving a 125x100 bitmap.
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(photoFile)) {
                // With inJustDecodeBounds set, decoding fills outWidth and outHeight without
                // allocating pixels. An undecodable file sets them to -1, so the loop stops at
                // scale 1 and the second decode returns null.
                BitmapFactory.decodeStream(boundsStream, null, o);
            }

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;

            // Largest power-of-two sample size that keeps both sides at least "size"
            while (true) {
                // A side under 2*size keeps scale at 1, so small photos are decoded at full size.
                if (width_tmp / scale / 2 < size
                        || height_tmp / scale / 2 < size) {
                    break;
                }
                scale *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            try (FileInputStream stream = new FileInputStream(photoFile)) {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }

        } catch (IOException e) {
            // Only IOException is caught here, so a missing file logs and returns null.
            Log.e(TAG,"reduceImage - "+e.getMessage());
        }

        return bitmap;
    }
    //endregion

    //region Notification
    private void postContactImageEvent(int eventType, final Photo photo) {
        // Non-error events carry an empty error string.
        postContactImageEvent(eventType, photo, "");
    }

    private void postContactImageEvent(int eventType, final Photo photo, String error) {
        ContactImageEvent contactImageEvent = new ContactImageEvent();
        EventBus eventBus = GreenRobotEventBus.getInstance();
        contactImageEvent.setPhoto(photo);
        contactImageEvent.setEventType(eventType);
        contactImageEvent.setError(error);
        eventBus.post(contactImageEvent);
    }
    //endregion
}
