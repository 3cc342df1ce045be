/*
 * Shows the user's groups in one list and the gamers of the chosen group in a second list, and
 * turns taps and dialogs into presenter calls. The presenter is given this activity as its
 * group-list, find-user and gamer-selection view. Its on... callbacks then update the two
 * adapters. selectedGroup holds the chosen group or null; choosing one swaps which buttons show,
 * empties the gamer list and asks the presenter for that group's gamers. The choice is saved in
 * the bundle and reapplied in onCreate after recreation.
 */
package com.selsadex.chromino.groups.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.game_configuration.GameConfigurationActivity;
import com.selsadex.chromino.game_configuration.SelectGamersView;
import com.selsadex.chromino.gamers.GamersAdapter;
import com.selsadex.chromino.groups.adapter.GroupsAdapter;
import com.selsadex.chromino.groups.adapter.OnItemClickListener;

import java.util.ArrayList;

public class GroupActivity extends AppCompatActivity implements GroupListView,GetUserView,SelectGamersView {
    /**
     * Bundle key under which the selected group is saved and restored.
     */
    private final static String SAVE_STATE_SELECTED_GROUP  = "SAVE_STATE_SELECTED_GROUP";
    Activity activity = this;
    Context context = this;
    GroupListPresenter presenter;
    RecyclerView recyclerViewGroups;
    GroupsAdapter groupsAdapter;
    RecyclerView recyclerViewGamers;
    GamersAdapter gamersAdapter;
    RecyclerView.LayoutManager layoutManager;
    Button buttonAddGroup;
    Button buttonAddGamer;
    Button buttonSelectGroup;
    /**
     * Null when no group is chosen. When a group with the same key arrives, this is replaced by
     * the listed instance, so it matches a row object.
     */
    Group selectedGroup = null;
    /**
     * This field and dialogFindUser are set each time toAddGamer opens the dialog, and the find
     * callbacks use them; before the first dialog both are null.
     */
    EditText editTextEmail;
    AlertDialog dialogFindUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // setupView runs first so that the adapters and buttons exist before the restored
        // selection below uses them.
        setupView();
        // A user must already be in the Session, since its key is read with no null check.
        String userKey = Session.getUser().getKey();
        presenter = new GroupListPresenterImpl(this,this,this,userKey);
        presenter.onCreate();
        if (savedInstanceState != null){
            if (savedInstanceState.containsKey(SAVE_STATE_SELECTED_GROUP)) {
                Group group = savedInstanceState.getParcelable(SAVE_STATE_SELECTED_GROUP);
                if (group != null) {
                    // Goes straight to onSelectGroup instead of selectGroup, so the saved selected
                    // flag is kept rather than toggled.
                    onSelectGroup(group);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedGroup may be null here, which the restore in onCreate checks for.
        outState.putParcelable(SAVE_STATE_SELECTED_GROUP,selectedGroup);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }


    private void setupView() {
        recyclerViewGroups = (RecyclerView) findViewById(R.id.recyclerViewGroups);
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Group group, View view, int position) {
                selectGroup(group);
            }

            @Override
            public void onItemLongClick(Group group, View view, int position) {

            }
        };
        OnItemClickListener onRemoveClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Group group, View view, int position) {
                removeGroup(group);
            }

            @Override
            public void onItemLongClick(Group group, View view, int position) {

            }
        };
        OnItemClickListener onEditClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Group group, View view, int position) {
                editGroup(group);
            }

            @Override
            public void onItemLongClick(Group group, View view, int position) {

            }
        };
        // Starts empty and is filled through the presenter's group callbacks.
        groupsAdapter = new GroupsAdapter(new ArrayList<Group>(),onItemClickListener,onRemoveClickListener,onEditClickListener,context);
        layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerViewGroups.setLayoutManager(layoutManager);
        recyclerViewGroups.setAdapter(groupsAdapter);

        recyclerViewGamers = (RecyclerView) findViewById(R.id.recyclerViewGamers);
        com.selsadex.chromino.gamers.OnItemClickListener onGamerClickListener = new com.selsadex.chromino.gamers.OnItemClickListener() {
            @Override
            public void onItemClick(Gamer gamer, View view, int position) {

            }

            @Override
            public void onItemLongClick(Gamer gamer, View view, int position) {

            }
        };
        gamersAdapter = new GamersAdapter(false,new ArrayList<Gamer>(), onGamerClickListener,this);
        RecyclerView.LayoutManager layoutManager;
        // Gamers use a two-column grid in landscape and a horizontal strip otherwise. The local
        // layoutManager declared above is separate from the field, which keeps the groups list's
        // manager.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = new GridLayoutManager(context,2);
        }
        else{
            layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
        }
        recyclerViewGamers.setLayoutManager(layoutManager);
        recyclerViewGamers.setAdapter(gamersAdapter);

        buttonAddGroup = (Button) findViewById(R.id.button_group_add);
        buttonAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddGroup();
            }
        });

        buttonAddGamer = (Button) findViewById(R.id.button_group_add_gamer);
        buttonAddGamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddGamer();
            }
        });
        // Hidden until a group is chosen; onSelectGroup swaps this button, Select and Add group.
        buttonAddGamer.setVisibility(View.GONE);

        buttonSelectGroup = (Button) findViewById(R.id.button_group_select);
        buttonSelectGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads selectedGroup at tap time; the button is visible only while one is set.
                toGameConfiguration(selectedGroup);
            }
        });
        buttonSelectGroup.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh find dialog on each call, replacing editTextEmail and dialogFindUser.
     */
    private void toAddGamer(){
        LayoutInflater inflater = getLayoutInflater();
        View addGamerView = inflater.inflate(R.layout.find_gamer,null);
        editTextEmail = (EditText) addGamerView.findViewById(R.id.editText_find_gamer_email);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.groups_alert_add_gamer_title)
                .setPositiveButton(R.string.groups_alert_add_gamer_button_find, null)
                .setNegativeButton(R.string.groups_alert_add_gamer_button_cancel, new DialogInterface.OnClickListener() {
                    // Cancel closes only the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setView(addGamerView);
        // Not cancelable, so it closes only through Cancel or through onUserFindSuccess.
        builder.setCancelable(false);
        dialogFindUser = builder.create();
        dialogFindUser.show();
        // The find listener is set after show, so that a click does not close the dialog.
        dialogFindUser.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findGamer();
            }
        });
    }
    /**
     * Empty input after trimming sends nothing and shows no error; otherwise this only starts the
     * lookup, and the dialog stays open.
     */
    private void findGamer(){
        String email = editTextEmail.getText().toString().trim();
        if (email != null && !email.isEmpty()) {
            presenter.findUser(email);
        }
    }

    private void toGameConfiguration(Group group) {
        Intent intent = new Intent();
        intent.setClass(this, GameConfigurationActivity.class);
        // The group travels as a Parcelable extra under the name EXTRA_GROUP.
        intent.putExtra("EXTRA_GROUP",group);
        startActivity(intent);
    }
    private void editGroup(Group group){
        // Editing reuses the name dialog, prefilled with the current name.
        getGroupName(group);
    }
    /**
     * Only OK calls the presenter. The row is not removed here but when onGroupRemoved arrives.
     */
    private void removeGroup(final Group group) {
        String message = String.format(getString(R.string.groups_alert_remove_group_message),group.getName());
        new AlertDialog.Builder(context)
                .setTitle(R.string.groups_alert_remove_group_title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        presenter.removeGroup(group);
                    }
                })
                .create()
                .show();
    }

    /**
     * A tap toggles the selection. Example: with A selected, tapping B sets B true, and
     * onSelectGroup clears A and makes B the selection; tapping B again sets it false and leaves
     * no selection.
     */
    private void selectGroup(Group group) {
        group.setSelected(!group.isSelected());
        onSelectGroup(group);
    }
    /**
     * The tapped row is redrawn first, then the previous selection is cleared and redrawn. When
     * the tapped group is the previous selection itself, setting it false again changes nothing.
     * Both cases end in setGroupSelected, with null after a deselect.
     */
    private void onSelectGroup(Group group){
        groupsAdapter.onGroupChanged(group);
        if (selectedGroup != null) {
            selectedGroup.setSelected(false);
            groupsAdapter.onGroupChanged(selectedGroup);
        }
        if (group.isSelected()) {
            selectedGroup = group;
            buttonAddGamer.setVisibility(View.VISIBLE);
            buttonSelectGroup.setVisibility(View.VISIBLE);
            buttonAddGroup.setVisibility(View.GONE);
        }
        else {
            selectedGroup = null;
            buttonAddGamer.setVisibility(View.GONE);
            buttonSelectGroup.setVisibility(View.GONE);
            buttonAddGroup.setVisibility(View.VISIBLE);
        }
        setGroupSelected(selectedGroup);
    }

    private void setGroupSelected(Group selectedGroup) {
        // Emptying the gamer list first keeps the previous group's gamers from staying on screen.
        gamersAdapter.clear();
        presenter.selectGroup(selectedGroup);
    }

    private void doAddGroup(){
        getGroupName(null);
    }

    /**
     * Shared create and rename dialog: a null group means create, otherwise the name is prefilled
     * and the group is renamed.
     */
    private void getGroupName(final Group group){
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.group_name, null);
        final EditText editTxt_groupName = (EditText)view.findViewById(R.id.editTxt_groupName);
        if (group != null){
            editTxt_groupName.setText(group.getName());
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(R.string.groups_alert_add_group_title);
        builder.setView(view);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        // Not cancelable, so only the two buttons in the layout close it.
        dialog.setCancelable(false);
        dialog.show();
        Button button_groupname_cancel = (Button)view.findViewById(R.id.button_groupname_cancel);
        button_groupname_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button button_groupname_accept = (Button)view.findViewById(R.id.button_groupname_accept);
        button_groupname_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so "  " counts as empty, sets an error on the field and keeps
                // the dialog open; the dialog closes only after a valid name is sent.
                String groupName = editTxt_groupName.getText().toString().trim();
                if (groupName != null && !groupName.isEmpty()) {
                    if (group == null) {
                        doAddGroup(groupName);
                    }
                    else{
                        doChangeGroup(group,groupName);
                    }
                    dialog.dismiss();
                }
                else {
                    editTxt_groupName.setError(getString(R.string.groups_alert_add_group_error_empty));
                }
            }
        });
    }
    private void doAddGroup(String groupName) {
        presenter.addGroup(groupName);
    }

    private void doChangeGroup(Group group, String groupName) {
        // The local object is renamed before it is sent, so this instance already shows the new
        // name.
        group.setName(groupName);
        presenter.changeGroup(group);
    }

    @Override
    public void onGroupAdded(Group group) {
        // Incoming groups are new objects, so the selection is carried over by key to keep the
        // selected marker on that row, and the listed object becomes the selection.
        if (selectedGroup != null){
            if (selectedGroup.getKey().equals(group.getKey())){
                group.setSelected(true);
                selectedGroup = group;
            }
        }
        // The adapter matches by key, replacing an existing row or appending a new one.
        groupsAdapter.onGroupAdded(group);
    }

    @Override
    public void onGroupChanged(Group group) {
        // The toast uses the name from the incoming group.
        String text = String.format(getString(R.string.groups_message_group_changed),group.getName());
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
        // Replaced by key as an added group is, so the selection carries over.
        onGroupAdded(group);
    }

    @Override
    public void onGroupRemoved(Group group) {
        String text = String.format(getString(R.string.groups_message_group_removed),group.getName());
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
        // The adapter finds the row by key, so the incoming object need not be the listed one.
        groupsAdapter.onGroupRemoved(group);
        // A selected group that is left is deselected as a second tap would.
        if (selectedGroup != null && selectedGroup.getKey().equals(group.getKey())) {
            selectGroup(selectedGroup);
        }
    }
    @Override
    public void onUserFindSuccess(User user) {
        // Assumes the find dialog from toAddGamer is open; this closes it once the user is found.
        dialogFindUser.dismiss();
    }

    @Override
    public void onUserFindError() {
        // The error appears on the email field of the current find dialog, which stays open for
        // another try.
        editTextEmail.setError(getString(R.string.groups_message_user_find_error));
    }

    @Override
    public void onGamerAdded(Gamer gamer) {
        // Gamer changes go straight to the gamer list with no filtering here.
        gamersAdapter.onGamerAdded(gamer);
    }

    @Override
    public void onGamerChanged(Gamer gamer) {
        gamersAdapter.onGamerChanged(gamer);
    }

    @Override
    public void onGamerRemoved(Gamer gamer) {
        gamersAdapter.onGamerRemoved(gamer);
    }
}
