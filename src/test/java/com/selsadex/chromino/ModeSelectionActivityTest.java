/*
 * Two Robolectric tests drive the mode-selection screen and the instructions pager. The first test
 * builds the screen twice: once with the default connectivity, then after the active network is
 * cleared. Each time it checks which activity each button starts. The second test recreates the
 * instructions activity mid-way through its pages and then steps through all six pages.
 * assertStarted takes the next queued intent from the activity's shadow, so every check uses up
 * one start and must follow its click in order.
 */
package com.selsadex.chromino;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.instructions.MultigamerInstructionsFragment;
import com.selsadex.chromino.offline_mode.OfflineModeActivity;
import com.selsadex.chromino.tutorials.ui.TutorialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // The instructions screen launched during setup is first in the queue, and taking it here
        // keeps the tutorials check below from reading it.
        assertStarted(activity, Instructions0Activity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.button_mode_selection_offline).getVisibility());
        activity.findViewById(R.id.button_mode_selection_tutorials).performClick();
        assertStarted(activity, TutorialsActivity.class);
        activity.findViewById(R.id.button_mode_selection_instructions).performClick();
        assertStarted(activity, Instructions0Activity.class);

        // No network: offline is shown and opens the offline mode
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is set before the second screen is built so that its setup finds no active network.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(ModeSelectionActivity.class).setup().get();
        View buttonOffline = activity.findViewById(R.id.button_mode_selection_offline);
        assertEquals(View.VISIBLE, buttonOffline.getVisibility());
        buttonOffline.performClick();
        assertStarted(activity, OfflineModeActivity.class);
    }

    @Test
    public void instructionPagesShowAfterRecreation() {
        // On the fourth page only the pages beside it are attached; the sixth was never created
        ActivityController<Instructions0Activity> instructions = Robolectric.buildActivity(Instructions0Activity.class).setup();
        ((ViewPager) instructions.get().findViewById(R.id.viewPager)).setCurrentItem(3, false);
        // Running the main looper lets the page change and its fragment transactions finish, so
        // the state saved on recreation holds the fourth page and its neighbours.
        shadowOf(Looper.getMainLooper()).idle();
        instructions.recreate();

        ViewPager pager = instructions.get().findViewById(R.id.viewPager);
        // Visiting positions 0 to 5 after the restore, with the looper idled each time, makes the
        // pager create every page, including the sixth.
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The tag is the view pager's id and position 5, in the form the support
        // FragmentPagerAdapter gives its pages.
        Fragment last = instructions.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":5");
        assertEquals(MultigamerInstructionsFragment.class, last.getClass());
        // A non-null view shows the sixth page got its view created, not only its fragment
        // restored.
        assertNotNull(last.getView());
    }

    private void assertStarted(Activity activity, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
