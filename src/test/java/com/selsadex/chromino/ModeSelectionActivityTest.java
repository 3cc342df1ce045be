package com.selsadex.chromino;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.offline_mode.OfflineModeActivity;
import com.selsadex.chromino.tutorials.ui.TutorialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen and the screens its buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeSelectionActivityTest {

    @Test
    public void startScreenOpensTutorialsInstructionsAndOffline() {
        // First start, online, tutorials pending: the instructions open on their own and offline
        // stays hidden
        Activity activity = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
        assertStarted(activity, Instructions0Activity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.button_mode_selection_offline).getVisibility());
        activity.findViewById(R.id.button_mode_selection_tutorials).performClick();
        assertStarted(activity, TutorialsActivity.class);
        activity.findViewById(R.id.button_mode_selection_instructions).performClick();
        assertStarted(activity, Instructions0Activity.class);

        // No network: offline is shown and opens the offline mode
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
        View buttonOffline = activity.findViewById(R.id.button_mode_selection_offline);
        assertEquals(View.VISIBLE, buttonOffline.getVisibility());
        buttonOffline.performClick();
        assertStarted(activity, OfflineModeActivity.class);
    }

    private void assertStarted(Activity activity, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
