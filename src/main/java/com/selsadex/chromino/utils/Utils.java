package com.selsadex.chromino.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens: network state, sizes, drawables, vibration, time and the
 * picture picker.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * True when there is an active network that is connected or connecting.
     */
    public static boolean isConnectingToInternet(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return connected;
    }

    /**
     * Converts dp to pixels with the screen density. Example: 10 dp at density 2 is 20 px.
     */
    public static double dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static Drawable getDrawableById(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Vibrates for the given milliseconds. A device without a vibrator does nothing.
     */
    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * The current time as "yyyy/MM/dd HH:mm:ss", the same pattern User_FirebaseHelper writes, so the
     * stored strings sort in time order.
     */
    public static String getStringTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    /**
     * Makes a key usable as a path segment, since a dot is not allowed in one. Example:
     * "ana.lopez@mail.example" gives "ana,lopez@mail,example".
     */
    public static String replaceDot(String key) {
        return key.replace(".", ",");
    }

    /**
     * Makes a new image file in the app's pictures folder and starts the system's picker to choose
     * an image and crop it to width x height, with the file as its output.
     * The picker is started from the support fragment if there is one, otherwise from fragment,
     * with request code 0, so the result arrives in that fragment's onActivityResult.
     * @return the file's path, or null if it could not be created
     */
    public static String takeCropPicture(Activity activity, android.app.Fragment fragment,
                                         android.support.v4.app.Fragment supportFragment,
                                         int width, int height) {
        String picturePath = null;
        try {
            File carpeta = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File fichero = File.createTempFile("IMG_", ".jpg", carpeta);
            picturePath = fichero.getAbsolutePath();

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fichero));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, 0);
            } else {
                fragment.startActivityForResult(intent, 0);
            }
        } catch (IOException e) {
            Log.e(TAG, "takeCropPicture " + e.getMessage());
        }
        return picturePath;
    }
}
