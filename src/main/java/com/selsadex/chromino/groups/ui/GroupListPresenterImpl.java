package com.selsadex.chromino.groups.ui;

import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Group;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.game_configuration.SelectGamersView;
import com.selsadex.chromino.groups.GroupRepository;
import com.selsadex.chromino.groups.GroupRepositoryImpl;
import com.selsadex.chromino.groups.events.GroupListEvent;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.user.events.UserEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the group screen. It passes group and gamer changes, which arrive as bus events,
 * to the views given in the constructor. It also hands user lookups and group edits to the
 * repository.
 */
public class GroupListPresenterImpl implements GroupListPresenter {
    private static final String TAG = GroupListPresenterImpl.class.getSimpleName();
    private GroupListView groupListView;
    private GetUserView viewGetUser;
    private SelectGamersView selectGamersView;
    private GroupRepository groupRepository;
    private EventBus eventBus;
    private String groupKey = null;

    public GroupListPresenterImpl(GroupListView groupListView, GetUserView viewGetUser, SelectGamersView selectGamersView, String userKey) {
        this.groupListView = groupListView;
        this.viewGetUser = viewGetUser;
        this.selectGamersView = selectGamersView;
        this.eventBus = GreenRobotEventBus.getInstance();
        this.groupRepository = new GroupRepositoryImpl(userKey);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
        groupRepository.unsubscribeToGroupListEvents();
        if (groupKey!=null)
            groupRepository.unsubscribeToGamerListEvents(groupKey);
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        // Register on the bus before subscribing, so any event the repository posts once
        // subscribed already has a receiver here.
        eventBus.register(this);
        groupRepository.subscribeToGroupListEvents();
        // Gamer events are only followed while a group is selected. groupKey stays null until
        // selectGroup gets a non-null group.
        if (groupKey!=null)
            groupRepository.subscribeToGamerListEvents(groupKey);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void addGroup(String name) {
        groupRepository.addGroup(name);
    }

    @Override
    public void removeGroup(Group group) {
        groupRepository.removeGroup(group);
    }

    @Override
    public void changeGroup(Group group) {
        groupRepository.changeGroup(group);
    }

    @Override
    public void selectGroup(Group group) {
        // End the previous group's gamer subscription first, so gamers from two groups never reach
        // the view together. A null group only ends it, so onResume follows no group.
        if (groupKey != null) {
            groupRepository.unsubscribeToGamerListEvents(groupKey);
            groupKey = null;
        }
        if (group != null) {
            groupKey = group.getKey();
            groupRepository.subscribeToGamerListEvents(groupKey);
        }

    }

    @Override
    @Subscribe
    public void onEventMainThread(GroupListEvent event) {
        // Types 0 to 2 are group changes for the list view, and types 3 to 5 are gamer changes for
        // the select-gamers view. Other values are ignored. Each callback is skipped while its
        // view reference is null.
        switch (event.getEventType()) {
            case GroupListEvent.onGroupAdded: {
                Group group = event.getGroup();
                if (groupListView!=null)
                    groupListView.onGroupAdded(group);
                break;
            }
            case GroupListEvent.onGroupChanged: {
                Group group = event.getGroup();
                if (groupListView!=null)
                    groupListView.onGroupChanged(group);
                break;
            }
            case GroupListEvent.onGroupRemoved: {
                Group group = event.getGroup();
                if (groupListView!=null)
                    groupListView.onGroupRemoved(group);
                break;
            }
            case GroupListEvent.onGamerAdded: {
                Gamer gamer = event.getGamer();
                if (selectGamersView!=null)
                    selectGamersView.onGamerAdded(gamer);
                break;
            }
            case GroupListEvent.onGamerChanged: {
                Gamer gamer = event.getGamer();
                if (selectGamersView!=null)
                    selectGamersView.onGamerChanged(gamer);
                break;
            }
            case GroupListEvent.onGamerRemoved: {
                Gamer gamer = event.getGamer();
                if (selectGamersView!=null)
                    selectGamersView.onGamerRemoved(gamer);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void findUser(String username) {
        groupRepository.findUser(username);
    }

    @Override
    @Subscribe
    public void onEventMainThread(UserEvent event) {
        final User user = event.getUser();
        // Only types 1 (lookup failed) and 2 (user found) are handled. Any other type does
        // nothing.
        switch (event.getEventType()) {
            // user lookup failed
            case 1: {
                if (viewGetUser!=null)
                    viewGetUser.onUserFindError();
                break;
            }
            // user found: add as gamer of the selected group
            case 2: {
                String userKey = user.getKey();
                // The gamer is added to the group held in groupKey, which is the last group passed
                // to selectGroup, and to none while no group is selected. Without a lookup view the
                // lookup is another presenter's.
                if (viewGetUser!=null) {
                    if (groupKey != null)
                        groupRepository.addGamer(groupKey, user.getKey());
                    viewGetUser.onUserFindSuccess(user);
                }
                break;
            }
        }
    }
}
