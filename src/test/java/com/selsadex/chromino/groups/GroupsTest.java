/*
 * Drives the groups features through their screens as a signed-in user and checks both what the
 * lists show and what lands in the database under users, groups and games. Users are created
 * through the login repository, which leaves the newest one in Session, so the user signed up last
 * is the one acting. Lists are read only after the main looper is idled, since updates reach the
 * views through posted work. Rows are found by the group name their text shows, and the database
 * is read back through LoginTest's one-shot read and firstKey.
 */
package com.selsadex.chromino.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsadex.chromino.R;
import com.selsadex.chromino.domain.Group_FirebaseHelper;
import com.selsadex.chromino.entities.Group;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.groups.events.GroupListEvent;
import com.selsadex.chromino.groups.ui.GroupActivity;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.login.LoginRepository;
import com.selsadex.chromino.login.LoginRepositoryImpl;
import com.selsadex.chromino.partida.ui.PartidaActivity;
import com.selsadex.chromino.user.ui.OnlineModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.selsadex.chromino.login.LoginTest.firstKey;
import static com.selsadex.chromino.login.LoginTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The groups tab of the online screen and GroupActivity as a signed-in user works them, on the
 * database and auth stand-ins. Wide enough for two gamer cards in a row. Each test pauses its
 * screens at the end, so their presenters leave the bus shared by the whole process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class GroupsTest {

    /**
     * Shared by signUp and signIn, so a user created earlier in a test can sign in again later
     * with the same password.
     */
    private static final String PASSWORD = "secreto1";

    @Test
    public void createRenameAddGamerAndLeave() {
        // The owner is signed up last, so Session holds the owner when the online screen opens and
        // the group belongs to them; the rival only needs an account so it can be found by email.
        User rival = signUp("round.rival@mail.example");
        User owner = signUp("round.owner@mail.example");
        ActivityController<OnlineModeActivity> controller = Robolectric.buildActivity(OnlineModeActivity.class).setup();
        Activity activity = controller.get();

        activity.findViewById(R.id.button_group_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editTxt_groupName);
        // A name of one space counts as empty: the error shows on the field and no group is made,
        // as the list holding only Amigos afterwards confirms.
        name.setText(" ");
        dialog.findViewById(R.id.button_groupname_accept).performClick();
        assertEquals(activity.getString(R.string.groups_alert_add_group_error_empty), name.getError().toString());
        name.setText("Amigos");
        dialog.findViewById(R.id.button_groupname_accept).performClick();
        assertEquals(Arrays.asList("Amigos"), texts(activity, R.id.recyclerViewGroups, R.id.textView_group_name));

        // After a pause the list still follows; selecting swaps the buttons and shows the gamers
        controller.pause().resume();
        row(activity, "Amigos").performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.button_group_add).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_group_add_gamer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_group_select).getVisibility());
        // The creator is already the group's only gamer, listed by alias, which is the part of the
        // email before the at sign.
        assertEquals(Arrays.asList("round.owner"), texts(activity, R.id.recyclerViewGamers, R.id.textViewGamer));

        activity.findViewById(R.id.button_group_add_gamer).performClick();
        idle();
        AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();
        EditText email = find.findViewById(R.id.editText_find_gamer_email);
        // An email with no account sets the error on the field; the rival's email then closes the
        // dialog and appends the rival after the owner.
        email.setText("round.nobody@mail.example");
        find.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.groups_message_user_find_error), email.getError().toString());
        email.setText("round.rival@mail.example");
        find.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(find.isShowing());
        assertEquals(Arrays.asList("round.owner", "round.rival"), texts(activity, R.id.recyclerViewGamers, R.id.textViewGamer));

        // The row's edit icon reopens the name dialog for this group, and the toast text carries
        // the new name.
        row(activity, "Amigos").findViewById(R.id.imageView_group_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTxt_groupName)).setText("Familia");
        dialog.findViewById(R.id.button_groupname_accept).performClick();
        assertEquals("Grupo Familia modificado", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Familia"), texts(activity, R.id.recyclerViewGroups, R.id.textView_group_name));
        assertEquals(View.VISIBLE, row(activity, "Familia").findViewById(R.id.imageView_group_selected).getVisibility());
        // Select hands on the group as listed now
        activity.findViewById(R.id.button_group_select).performClick();
        // The started intent carries the group as a parcelable extra under EXTRA_GROUP, with the
        // new name rather than the one it was selected under.
        Group selected = shadowOf(activity).getNextStartedActivity().getParcelableExtra(GameConfigurationActivity.EXTRA_GROUP);
        assertEquals("Familia", selected.getName());
        // The owner belongs to this one group only, so the first key under their groups is its
        // key; the group's gamers node then holds two entries, owner and rival.
        String groupKey = firstKey("users/" + owner.getKey() + "/groups");
        assertEquals(2, ((Map<?, ?>) read("groups/" + groupKey + "/gamers")).size());

        // Leaving after the confirmation: gone from the list and the selection, kept for the rival
        row(activity, "Familia").findViewById(R.id.imageView_group_remove).performClick();
        // Positive button of the confirmation dialog; the group leaves the list, the add button
        // returns and the gamers list empties since nothing is selected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(new ArrayList<String>(), texts(activity, R.id.recyclerViewGroups, R.id.textView_group_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_group_add).getVisibility());
        assertEquals(new ArrayList<String>(), texts(activity, R.id.recyclerViewGamers, R.id.textViewGamer));
        controller.pause().stop().destroy();

        // The rival sees the group when signed in; the last member leaving deletes it
        signIn("round.rival@mail.example");
        // A fresh screen starts with no group selected, so the rival sees the group without its
        // selected mark.
        controller = Robolectric.buildActivity(OnlineModeActivity.class).setup();
        activity = controller.get();
        assertEquals(View.GONE, row(activity, "Familia").findViewById(R.id.imageView_group_selected).getVisibility());
        row(activity, "Familia").findViewById(R.id.imageView_group_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(new ArrayList<String>(), texts(activity, R.id.recyclerViewGroups, R.id.textView_group_name));
        // With the rival gone the group has no gamers left: its node under groups is deleted and
        // the rival's groups node reads as null too.
        assertNull(read("groups/" + groupKey));
        assertNull(read("users/" + rival.getKey() + "/groups"));
        controller.pause();
    }

    @Test
    public void selectedGroupStartsGameWithTwoOfItsGamers() {
        // Setup goes through Group_FirebaseHelper directly instead of the screens: createGroup
        // acts for the user now in Session, the owner signed up last, and addGamer puts the second
        // user in.
        User second = signUp("config.second@mail.example");
        User owner = signUp("config.owner@mail.example");
        Group_FirebaseHelper.getInstance().createGroup("Club");
        String groupKey = firstKey("users/" + owner.getKey() + "/groups");
        Group_FirebaseHelper.getInstance().addGamer(groupKey, second.getKey());
        ActivityController<OnlineModeActivity> controller = Robolectric.buildActivity(OnlineModeActivity.class).setup();
        Activity activity = controller.get();

        row(activity, "Club").performClick();
        activity.findViewById(R.id.button_group_select).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameConfigurationActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        ActivityController<GameConfigurationActivity> configurationController =
                Robolectric.buildActivity(GameConfigurationActivity.class, intent).setup();
        Activity configuration = configurationController.get();
        // The configuration screen lists the group's gamers, the second user first here.
        assertEquals(Arrays.asList("config.second", "config.owner"),
                texts(configuration, R.id.recyclerViewGamers, R.id.textViewGamer));

        RecyclerView gamers = configuration.findViewById(R.id.recyclerViewGamers);
        // One selected gamer is below the minimum of two, so a toast shows and no game starts;
        // selecting the second row then lets create go on.
        gamers.getChildAt(0).performClick();
        configuration.findViewById(R.id.button_select_gamers_create).performClick();
        assertEquals("Selecciona mínimo 2 jugadores", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(configuration).getNextStartedActivity());
        gamers.getChildAt(1).performClick();
        configuration.findViewById(R.id.button_select_gamers_create).performClick();
        intent = shadowOf(configuration).getNextStartedActivity();
        assertEquals(PartidaActivity.class.getName(), intent.getComponent().getClassName());
        // The new game's key comes in EXTRA_GAME_KEY; its stored name reads Partida Club, made
        // from the group name, and its gamers map is keyed by user key.
        String gameKey = intent.getStringExtra(PartidaActivity.EXTRA_GAME_KEY);
        assertEquals("Partida Club", read("games/" + gameKey + "/name"));
        assertTrue(((Map<?, ?>) read("games/" + gameKey + "/gamers")).containsKey(second.getKey()));
        configurationController.pause();
    }

    /**
     * GroupActivity: the find dialog stays open with the error, its Cancel closes only the dialog,
     * and the gamers of a deselected group do not come back after a pause.
     */
    @Test
    public void groupActivityKeepsFindErrorAndDeselection() {
        // Only one user here: the find dialog is tried with an unknown email, so no second account
        // is needed.
        signUp("activity.owner@mail.example");
        Group_FirebaseHelper.getInstance().createGroup("Vecinos");
        ActivityController<GroupActivity> controller = Robolectric.buildActivity(GroupActivity.class).setup();
        Activity activity = controller.get();

        row(activity, "Vecinos").performClick();
        activity.findViewById(R.id.button_group_add_gamer).performClick();
        AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();
        EditText email = find.findViewById(R.id.editText_find_gamer_email);
        email.setText("activity.nobody@mail.example");
        find.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Unlike a found gamer, an unknown email leaves the dialog showing with its error.
        assertTrue(find.isShowing());
        assertEquals(activity.getString(R.string.groups_message_user_find_error), email.getError().toString());

        // Cancel dismisses the dialog without finishing GroupActivity; clicking the selected row
        // again deselects it, and after pause and resume the gamers list stays empty.
        find.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(find.isShowing());
        assertFalse(activity.isFinishing());
        row(activity, "Vecinos").performClick();
        controller.pause().resume();
        assertEquals(new ArrayList<String>(), texts(activity, R.id.recyclerViewGamers, R.id.textViewGamer));
        controller.pause();
    }

    /**
     * GroupActivity: the selected group left on another device while the find dialog is open is
     * deselected, a gamer found then joins no group, and a repeated remove event is ignored.
     */
    @Test
    public void groupActivityFindAfterSelectedGroupLeft() {
        // The rival has an account but is never added, so its groups node must stay empty.
        User rival = signUp("left.rival@mail.example");
        User owner = signUp("left.owner@mail.example");
        Group_FirebaseHelper.getInstance().createGroup("Barrio");
        String groupKey = firstKey("users/" + owner.getKey() + "/groups");
        ActivityController<GroupActivity> controller = Robolectric.buildActivity(GroupActivity.class).setup();
        Activity activity = controller.get();
        row(activity, "Barrio").performClick();
        activity.findViewById(R.id.button_group_add_gamer).performClick();
        AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();

        // The owner leaves through the helper while the screen still has the group selected and
        // the find dialog open; the screen drops the group, shows the add button again and hides
        // select.
        Group_FirebaseHelper.getInstance().removeGamer(groupKey, owner.getKey());
        assertEquals(new ArrayList<String>(), texts(activity, R.id.recyclerViewGroups, R.id.textView_group_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_group_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_group_select).getVisibility());
        ((EditText) find.findViewById(R.id.editText_find_gamer_email)).setText("left.rival@mail.example");
        find.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(find.isShowing());
        assertNull(read("users/" + rival.getKey() + "/groups"));

        // A second remove event for the same key, posted straight on the bus the screen listens
        // to.
        GroupListEvent removed = new GroupListEvent();
        removed.setEventType(GroupListEvent.onGroupRemoved);
        removed.setGroup(new Group("Barrio"));
        removed.getGroup().setKey(groupKey);
        GreenRobotEventBus.getInstance().post(removed);
        // Any error entry logged under the EventBus tag fails the test, with its message as the
        // failure text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertTrue(item.msg, item.type != Log.ERROR);
        }
        controller.pause();
    }

    private static User signUp(String email) {
        // onCreate comes first on a fresh repository; after signUp the session holds the new user,
        // which is returned.
        LoginRepository login = new LoginRepositoryImpl();
        login.onCreate();
        login.signUp(email, PASSWORD);
        return Session.getUser();
    }

    private static void signIn(String email) {
        // Same setup as signUp; the signed-in user is left in Session for the next screen built.
        LoginRepository login = new LoginRepositoryImpl();
        login.onCreate();
        login.signIn(email, PASSWORD);
    }

    private static void idle() {
        // Runs the main looper's queued tasks, so posted database callbacks and layouts reach the
        // views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts shown in a list's rows, after the pending layout.
     */
    private static List<String> texts(Activity activity, int listId, int textId) {
        // Idle first so pending updates and layout are done; only the attached children are read,
        // in their order on screen.
        idle();
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(Activity activity, String groupName) {
        // The row's index is its name's position among the shown texts; a name not shown gives -1,
        // and getChildAt then returns null.
        RecyclerView list = activity.findViewById(R.id.recyclerViewGroups);
        return list.getChildAt(texts(activity, R.id.recyclerViewGroups, R.id.textView_group_name).indexOf(groupName));
    }
}
