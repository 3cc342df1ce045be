/*
 * Builds a vertical list of groups and a list of the selected group's gamers, and hands every edit
 * to a presenter created in onCreateView, whose pause and resume follow the fragment's. Tapping a
 * group toggles its selected flag. selectedGroup holds the one selected group or null, and its
 * state swaps the add-group button for the add-gamer and play buttons. Adds, renames and removals
 * go from dialogs to the presenter, and the lists change only when the matching callbacks arrive.
 * The selection is kept in the saved-state bundle and matched back by key as the groups are listed
 * again.
 */
package com.selsadex.chromino.groups.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * Screen listing the user's groups and the gamers of the selected group. It serves as the group
 * and gamer views the presenter reports to; AddGamerFragment answers its own gamer lookups.
 */
public class GroupsFragment extends Fragment implements GroupListView, GetUserView, SelectGamersView {

    /**
     * Bundle key for the selected group, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String SAVE_STATE_SELECTED_GROUP = "SAVE_STATE_SELECTED_GROUP";
    RecyclerView recyclerViewGroups;
    RecyclerView recyclerViewGamers;
    RecyclerView.LayoutManager layoutManager;
    Button buttonAddGroup;
    Button buttonAddGamer;
    Button buttonSelectGroup;
    GroupsAdapter groupsAdapter;
    GroupListPresenter presenter;
    GamersAdapter gamersAdapter;
    /**
     * Field initializers run when the fragment object is built, before it is attached to an
     * activity, so onCreateView assigns both fields again.
     */
    Activity activity = getActivity();
    Context context = getActivity();
    EditText editTextEmail;
    AlertDialog dialogFindUser;
    TextView textViewCreateGroups;
    /**
     * The one group whose flag is set, or null. toAddGamer and the select button read it, and it
     * is the value saved across recreation.
     */
    Group selectedGroup = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_group,container,false);
        activity = getActivity();
        context = getActivity();
        setupView(view);

        // The presenter is built after setupView and before any selection is restored, because
        // setGroupSelected changes the buttons and calls presenter.selectGroup.
        String userKey = Session.getUser().getKey();
        // Null goes in as the lookup view, so the presenter skips user-lookup results for this
        // fragment and sends it only group-list and gamer callbacks.
        presenter = new GroupListPresenterImpl(this, null, this, userKey);
        presenter.onCreate();

        // On first creation there is no bundle and selectedGroup stays null, so no selection is
        // applied.
        if (savedInstanceState!=null){
            if (savedInstanceState.containsKey(SAVE_STATE_SELECTED_GROUP)) {
                Group group = savedInstanceState.getParcelable(SAVE_STATE_SELECTED_GROUP);

                selectedGroup = group;
            }
        }
        // setGroupSelected shows the group buttons and follows the group's gamers only if the
        // restored object's flag reads as selected.
        if (selectedGroup != null)
            setGroupSelected(selectedGroup);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null selection is written too. On restore containsKey is then true but getParcelable
        // gives null, so nothing is reselected.
        outState.putParcelable(SAVE_STATE_SELECTED_GROUP,selectedGroup);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only once onCreateView has run.
        if (presenter!=null)
            presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter unregisters from the event bus and drops its subscriptions here, and
        // onResume restores them, so group and gamer updates arrive only while the fragment is
        // resumed.
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }


    private void setupView(View view) {
        recyclerViewGroups = (RecyclerView) view.findViewById(R.id.recyclerViewGroups);
        OnItemClickListener groupSelectListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Group group, View view, int position) {
                selectGroup(group);
            }

            @Override
            public void onItemLongClick(Group group, View view, int position) {
            }
        };
        OnItemClickListener removeGroupListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Group group, View view, int position) {
                removeGroup(group);
            }

            @Override
            public void onItemLongClick(Group group, View view, int position) {
            }
        };
        OnItemClickListener editGroupListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Group group, View view, int position) {
                editGroup(group);
            }

            @Override
            public void onItemLongClick(Group group, View view, int position) {
            }
        };
        // The adapter starts empty, and rows come in through onGroupAdded as the presenter reports
        // them. The three listeners split row taps into select, remove and edit.
        groupsAdapter = new GroupsAdapter(new ArrayList<Group>(), groupSelectListener, removeGroupListener, editGroupListener,context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerViewGroups.setLayoutManager(layoutManager);
        recyclerViewGroups.setAdapter(groupsAdapter);

        recyclerViewGamers = (RecyclerView) view.findViewById(R.id.recyclerViewGamers);
        // Taps and long taps on gamer rows do nothing on this screen.
        com.selsadex.chromino.gamers.OnItemClickListener onItemClickListener = new com.selsadex.chromino.gamers.OnItemClickListener() {
            @Override
            public void onItemClick(Gamer gamer, View view, int position) {

            }

            @Override
            public void onItemLongClick(Gamer gamer, View view, int position) {

            }
        };
        gamersAdapter = new GamersAdapter(false,new ArrayList<Gamer>(),onItemClickListener,context);
        RecyclerView.LayoutManager gamersLayoutManager;
        // In landscape the gamers are laid out in a two-column grid, and otherwise in one
        // horizontal row.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            gamersLayoutManager = new GridLayoutManager(context, 2);
        else
            gamersLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewGamers.setLayoutManager(gamersLayoutManager);
        recyclerViewGamers.setAdapter(gamersAdapter);

        buttonAddGroup = (Button) view.findViewById(R.id.button_group_add);
        buttonAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddGroup();
            }
        });


        buttonAddGamer = (Button) view.findViewById(R.id.button_group_add_gamer);
        buttonAddGamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddGamer();
            }
        });
        // Both group buttons start hidden, and setGroupSelected shows them only while a group is
        // selected.
        buttonAddGamer.setVisibility(View.GONE);


        buttonSelectGroup = (Button) view.findViewById(R.id.button_group_select);
        buttonSelectGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGameConfiguration(selectedGroup);
            }
        });
        buttonSelectGroup.setVisibility(View.GONE);

        textViewCreateGroups = (TextView) view.findViewById(R.id.textCreateGroups);
    }

    /**
     * Reads selectedGroup's key without a null check, relying on the add-gamer button being
     * visible only while a group is selected.
     */
    private void toAddGamer() {
        AddGamerFragment addGamerFragment = new AddGamerFragment();
        addGamerFragment.setGroupType(true,selectedGroup.getKey());
        addGamerFragment.show(getFragmentManager(),"Agregar jugador");
    }

    private void toGameConfiguration(Group selectedGroup) {
        Intent intent = new Intent();
        intent.setClass(activity,GameConfigurationActivity.class);
        // The selected group goes to the game configuration screen as an extra under EXTRA_GROUP.
        intent.putExtra("EXTRA_GROUP", selectedGroup);
        startActivity(intent);
    }

    private void editGroup(Group group) {
        getGroupName(group);
    }

    private void removeGroup(final Group group) {
        String message = String.format(getString(R.string.groups_alert_remove_group_message),group.getName());
        new AlertDialog.Builder(context)
                .setTitle(R.string.groups_alert_remove_group_title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK removes the group. Its row leaves the list when onGroupRemoved
                        // is called back, not here.
                        presenter.removeGroup(group);
                    }
                }).create().show();
    }

    /**
     * Toggles the tapped group's flag, so a second tap on the selected group deselects it.
     * Example: tapping A selects A; tapping B sets B and clears A, leaving B selected; tapping B
     * again clears B, and selectedGroup becomes null.
     */
    private void selectGroup(Group group) {
        group.setSelected(!group.isSelected());
        onSelectGroup(group);
    }

    private void onSelectGroup(Group group) {
        groupsAdapter.onGroupChanged(group);
        // Clears the previous selection and redraws its row. When the same group was tapped again,
        // this clears a flag the toggle already cleared.
        if (selectedGroup!=null) {
            selectedGroup.setSelected(false);
            groupsAdapter.onGroupChanged(selectedGroup);
        }
        setGroupSelected(group);
    }

    /**
     * A null group leaves selectedGroup and the buttons as they are, but the gamer list is still
     * cleared and the presenter is still given the current selection.
     */
    private void setGroupSelected(Group group) {
        if (group!=null) {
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
        }
        // Clearing first drops the previous group's gamers before the presenter subscribes to the
        // new group's. With selectedGroup null, the presenter stops following any group.
        gamersAdapter.clear();
        presenter.selectGroup(selectedGroup);
    }

    private void doAddGroup() {
        getGroupName(null);
    }

    /**
     * One dialog serves both adding, when group is null, and renaming, when a group is given and
     * its name is filled in.
     */
    private void getGroupName(final Group group) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.group_name, null);
        final EditText editTxt_groupName = (EditText) dialogLayout.findViewById(R.id.editTxt_groupName);
        if (group!=null)
            editTxt_groupName.setText(group.getName());

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(R.string.groups_alert_add_group_title);
        builder.setView(dialogLayout);
        final android.support.v7.app.AlertDialog dialog = builder.create();

        // Not cancelable, so only the cancel and accept buttons of the inflated layout close it.
        dialog.setCancelable(false);
        dialog.show();

        Button buttonCancel = (Button) dialogLayout.findViewById(R.id.button_groupname_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonAccept = (Button) dialogLayout.findViewById(R.id.button_groupname_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editTxt_groupName.getText().toString().trim();
                // A name of only spaces trims to empty and shows the error, and the dialog stays
                // open for another try.
                if (name==null || name.isEmpty()) {
                    editTxt_groupName.setError(getString(R.string.groups_alert_add_group_error_empty));
                }
                else {
                    // A null group means a new group; otherwise the existing group is renamed.
                    if (group==null)
                        doAddGroup(name);
                    else
                        doChangeGroup(group,name);
                    dialog.dismiss();
                }
            }
        });
    }

    private void doAddGroup(String name) {
        presenter.addGroup(name);
    }

    private void doChangeGroup(Group group, String name) {
        // The new name is set on the tapped group object itself before the presenter is asked to
        // store the change.
        group.setName(name);
        presenter.changeGroup(group);
    }

    @Override
    public void onGroupAdded(Group group) {
        // A group restored from saved state is a separate object, so list entries are matched by
        // key to get their selection flag back, and the listed object becomes the selection.
        if (selectedGroup!=null && selectedGroup.getKey().equals(group.getKey())) {
            group.setSelected(true);
            selectedGroup = group;
        }
        groupsAdapter.onGroupAdded(group);
        // Any listed group hides the create-groups hint.
        textViewCreateGroups.setVisibility(View.GONE);
    }

    @Override
    public void onGroupChanged(Group group) {
        String message = String.format(getString(R.string.groups_message_group_changed),group.getName());
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
        // Replaced by key as an added group is, so the selection carries over.
        onGroupAdded(group);
    }

    @Override
    public void onGroupRemoved(Group group) {
        String message = String.format(getString(R.string.groups_message_group_removed),group.getName());
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
        groupsAdapter.onGroupRemoved(group);
        // The "create groups" hint comes back once the last group is gone.
        if (groupsAdapter.getItemCount() == 0)
            textViewCreateGroups.setVisibility(View.VISIBLE);
        // A selected group that is left is deselected as a second tap would.
        if (selectedGroup!=null && selectedGroup.getKey().equals(group.getKey()))
            selectGroup(selectedGroup);
    }

    @Override
    public void onUserFindSuccess(User user) {
        Toast.makeText(context,"Jugador a\u00f1adido", Toast.LENGTH_SHORT).show();
        dialogFindUser.dismiss();
    }

    @Override
    public void onUserFindError() {
        editTextEmail.setError(getString(R.string.groups_message_user_find_error));
    }

    /**
     * Gamer callbacks come from the presenter for the group last passed to presenter.selectGroup
     * and go straight to the gamers adapter.
     */
    @Override
    public void onGamerAdded(Gamer gamer) {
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
