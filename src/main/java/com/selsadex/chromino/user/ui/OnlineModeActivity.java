/*
 * Builds the signed-in user's tabbed home screen. On creation it reuses any fragments the fragment
 * manager restored, matched by exact class, and creates the missing ones. It then passes them with
 * their titles to a pager adapter, shown through a scrollable tab layout. The user comes from
 * Session and is given to the avatar fragment, whether that fragment was restored or is new. The
 * menu opens the instructions or signs out through the presenter, and onSignOut opens login on a
 * fresh task. Permission answers are forwarded to the avatar fragment.
 */
package com.selsadex.chromino.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.selsadex.chromino.R;
import com.selsadex.chromino.challenges.ui.ChallengesFragment;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.gamer_top.ui.GamerTopFragment;
import com.selsadex.chromino.groups.ui.GroupsFragment;
import com.selsadex.chromino.instructions.Instructions0Activity;
import com.selsadex.chromino.login.ui.LoginActivity;
import com.selsadex.chromino.offline_mode.EntrenamientoFragment;
import com.selsadex.chromino.online_mode.OnlineModePresenter;
import com.selsadex.chromino.online_mode.OnlineModePresenterImpl;
import com.selsadex.chromino.online_mode.OnlineModeView;
import com.selsadex.chromino.online_mode.PartidasFragment;
import com.selsadex.chromino.partidas_abiertas.ui.OpenGamesFragment;
import com.selsadex.chromino.user.adapters.GroupSectionsPagerAdapter;

import java.util.List;

/**
 * Hosts seven tab pages: avatar, training, challenges, groups, open games, top gamers and the
 * online games menu.
 */
public class OnlineModeActivity extends AppCompatActivity implements OnlineModeView {
    private static final String TAG = "OnlineModeActivity";
    ProgressBar progressBar;
    TabLayout tabs;
    ViewPager viewPager;

    private OnlineModePresenter presenter;

    /**
     * Kept as fields so restored instances can be reused, and so permission results can be
     * forwarded to avatarFragment.
     */
    AvatarFragment avatarFragment;
    EntrenamientoFragment entrenamientoFragment;
    ChallengesFragment challengesFragment;
    GroupsFragment groupsFragment;
    OpenGamesFragment openGamesFragment;
    GamerTopFragment gamerTopFragment;
    PartidasFragment partidasFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setupView();

        // Created before the fragments are set up and released in onDestroy.
        presenter = new OnlineModePresenterImpl(this);
        presenter.onCreate();

        // Read once here and handed to the avatar fragment, which needs it before its view is
        // built.
        User user = Session.getUser();

        if (savedInstanceState != null) {
            // On recreation, the fragment manager returns the fragments it restored. They are
            // reused so the pager gets those same instances rather than new ones.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // getFragments may contain null entries, so they are skipped.
                if (fragment != null) {

                    // Exact class comparison: an instance of a subclass would not match and would
                    // be skipped.
                    if (ChallengesFragment.class == fragment.getClass()) {
                        challengesFragment = (ChallengesFragment) fragment;
                        continue;
                    }

                    if (AvatarFragment.class == fragment.getClass()) {
                        avatarFragment = (AvatarFragment) fragment;
                        // A restored fragment's user field is not carried over, so it is set again
                        // here before its view is created.
                        avatarFragment.setUser(user);
                        continue;
                    }

                    if (EntrenamientoFragment.class == fragment.getClass()) {
                        entrenamientoFragment = (EntrenamientoFragment) fragment;
                        continue;
                    }

                    if (GroupsFragment.class == fragment.getClass()) {
                        groupsFragment = (GroupsFragment) fragment;
                        continue;
                    }

                    if (OpenGamesFragment.class == fragment.getClass()) {
                        openGamesFragment = (OpenGamesFragment) fragment;
                        continue;
                    }

                    if (GamerTopFragment.class == fragment.getClass()) {
                        gamerTopFragment = (GamerTopFragment) fragment;
                        continue;
                    }

                    if (PartidasFragment.class == fragment.getClass()) {
                        partidasFragment = (PartidasFragment) fragment;
                        continue;
                    }
                }
            }
        }

        // Any page that was not found is created new, as every page is on a first start.
        if (challengesFragment == null) {
            challengesFragment = new ChallengesFragment();
        }
        if (avatarFragment == null) {
            avatarFragment = new AvatarFragment();
            // Must happen before the fragment's onCreateView, which builds its presenter from the
            // user's key.
            avatarFragment.setUser(user);
        }
        if (entrenamientoFragment == null) {
            entrenamientoFragment = new EntrenamientoFragment();
        }
        if (groupsFragment == null) {
            groupsFragment = new GroupsFragment();
        }
        if (openGamesFragment == null) {
            openGamesFragment = new OpenGamesFragment();
        }
        if (gamerTopFragment == null) {
            gamerTopFragment = new GamerTopFragment();
        }
        if (partidasFragment == null) {
            partidasFragment = new PartidasFragment();
        }

        // The order sets the tab positions and must match titles: index 0 is the avatar page,
        // index 3 is groups, and index 6 is partidasFragment.
        Fragment fragments[] = new Fragment[]{avatarFragment, entrenamientoFragment, challengesFragment, groupsFragment, openGamesFragment, gamerTopFragment, partidasFragment};
        // Parallel to fragments. The sixth title is a literal string, not a resource.
        String titles[] = new String[]{getString(R.string.online_mode_activity_title_title1), getString(R.string.online_mode_activity_title_title2), getString(R.string.online_mode_activity_title_title3), getString(R.string.online_mode_activity_title_title4), getString(R.string.online_mode_activity_title_title5), "Top 7", getString(R.string.online_mode_activity_title_title7)};
        GroupSectionsPagerAdapter adapter = new GroupSectionsPagerAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(3); //show the GroupsFragment page at open

        tabs = (TabLayout) findViewById(R.id.tabLayout);
        // The tabs take their titles from the adapter, so this call must come after setAdapter.
        tabs.setupWithViewPager(viewPager);
        // Scrollable so that seven tabs fit on narrow screens.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    private void setupView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_online_mode_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_user_action_instructions:
                actionInstructions();
                break;
            case R.id.menu_user_action_logout:
                actionLogout();
                break;
            default:
                break;
        }
        // Returns the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    private void actionInstructions() {
        Intent intent = new Intent(this, Instructions0Activity.class);
        startActivity(intent);
    }

    private void actionLogout() {
        // The login screen is opened from onSignOut, not here.
        presenter.signOut();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Permissions.getPermission asks through this activity, so the answer the avatar fragment waits
     * for arrives here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded for every request code. The fragment itself checks for
        // PERMISSION_DO_TAKE_PHOTO.
        avatarFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSignOut() {
        Intent intent = new Intent(this, LoginActivity.class);
        // These flags clear the existing task, so login becomes the only activity and Back does
        // not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void showProgress() {
        // The progress bar is shown and hidden only through these two callbacks.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

}
