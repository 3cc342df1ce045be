/*
 * Signs up a new account through LoginTest's helpers, opens the online screen and works the
 * profile page of its pager. The test checks that the alias is shown and saved to the database
 * under users/<key> and to Session's user. It then checks that loading a photo asks for the
 * storage permission, then takes the picker's file, stores it and records urlPhoto, and that
 * removing the photo clears urlPhoto, deletes the stored file and brings back the default picture.
 */
package com.selsadex.chromino.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.auth.FirebaseAuth;
import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.user.adapters.GroupSectionsPagerAdapter;
import com.selsadex.chromino.user.ui.OnlineModeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.selsadex.chromino.login.LoginTest.closeScreens;
import static com.selsadex.chromino.login.LoginTest.login;
import static com.selsadex.chromino.login.LoginTest.online;
import static com.selsadex.chromino.login.LoginTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile, the online screen's first tab: alias and photo on the database and storage
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Closes the screens the LoginTest helpers opened, so the next test starts without them.
     */
    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void aliasPhotoUploadAndRemoval() throws Exception {
        // Starts with no user signed in, so the sign-up below makes and signs in a fresh account.
        FirebaseAuth.getInstance().signOut();
        OnlineModeActivity online = online(login(R.id.btnSignup, "eva@mail.example", "clave5"));
        ViewPager pager = online.findViewById(R.id.viewPager);
        pager.setCurrentItem(0);
        // Page 0 is the profile; its view is read through the pager's adapter.
        View profile = ((GroupSectionsPagerAdapter) pager.getAdapter()).getItem(0).getView();
        EditText alias = profile.findViewById(R.id.editTxtAlias);
        assertEquals("eva@mail.example", ((EditText) profile.findViewById(R.id.editTxtEmail)).getText().toString());
        assertEquals("eva", alias.getText().toString());
        assertDefaultPicture(profile);

        alias.setText("Evita");
        profile.findViewById(R.id.btnSaveAlias).performClick();
        // The user's node in the database is "users/" plus the session user's key.
        String user = "users/" + Session.getUser().getKey();
        assertEquals("Evita", read(user + "/alias"));
        assertEquals("Evita", Session.getUser().getAlias());

        // Load image: the storage permission is asked for, then the picker writes the picture
        profile.findViewById(R.id.btnLoadImage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(online).getLastRequestedPermission();
        // Drops the activity that was started for result before the grant, so the next call
        // returns the picker started once the permission is given.
        shadowOf(online).getNextStartedActivityForResult();
        // The grant is recorded on the application as well, so permission checks made after the
        // callback see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        online.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(online).getNextStartedActivityForResult().intent;
        // The picker's output Uri names a file; a 300 x 300 JPEG is written there the way a camera
        // app would.
        Uri output = picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK to the picker's request stores the photo and writes its address to
        // urlPhoto.
        shadowOf(online).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // urlPhoto holds a Uri whose path is a file on local disk.
        File stored = new File(Uri.parse((String) read(user + "/urlPhoto")).getPath());
        assertTrue(stored.exists());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnRemoveImage).getVisibility());
        // Glide decodes the stored photo on its own thread and shows it through the main looper
        ImageView image = profile.findViewById(R.id.imageViewImage);
        // Waits up to 100 times 50 ms (5 s), idling the main looper on each pass so Glide's result
        // can reach the view.
        for (int wait = 0; wait < 100 && image.getDrawable() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() instanceof GlideDrawable);

        profile.findViewById(R.id.btnRemoveImage).performClick();
        assertNull(read(user + "/urlPhoto"));
        assertFalse(stored.exists());
        // After removal the photo falls back to the default drawable.
        assertDefaultPicture(profile);
    }

    /**
     * The default picture is the ic_chico resource, and the remove button is hidden while it
     * shows.
     */
    private static void assertDefaultPicture(View profile) {
        ImageView image = profile.findViewById(R.id.imageViewImage);
        assertEquals(R.drawable.ic_chico, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, profile.findViewById(R.id.btnRemoveImage).getVisibility());
    }
}
