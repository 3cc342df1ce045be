/*
 * Adds a gamer to a group in two steps: addGamer stores the group key and starts a user lookup,
 * and the UserEvent that follows on the event bus either adds the found user to that group or
 * reports failure to the view. Events arrive only while registered, that is between onShow and
 * onDestroy.
 */
package com.selsadex.chromino.groups.ui;

import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.groups.GroupRepository;
import com.selsadex.chromino.groups.GroupRepositoryImpl;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.user.events.UserEvent;

import org.greenrobot.eventbus.Subscribe;

public class AddGamerPresenterImpl implements AddGamerPresenter {
    private GetUserView viewGetUser;
    private EventBus eventBus;
    private GroupRepository repository;
    private String groupKey = null;
    public AddGamerPresenterImpl(GetUserView viewGetUser) {
        this.viewGetUser = viewGetUser;
        this.eventBus = GreenRobotEventBus.getInstance();
        // The null user key is not read by the two repository calls made here.
        this.repository = new GroupRepositoryImpl(null);
    }
    @Override
    public void onShow() {
        eventBus.register(this);
    }
    @Override
    public void onDestroy() {
        eventBus.unregister(this);
    }
    @Override
    public void addGamer(String email, String _groupKey) {
        // The key is kept because the lookup answer arrives later as an event. A second call
        // before that answer overwrites it, so the found user goes to the latest group.
        this.groupKey = _groupKey;
        repository.findUser(email);
    }
    @Subscribe
    @Override
    public void onEventMainThread(UserEvent event) {
        User user = event.getUser();
        switch (event.getEventType()){
            // user lookup failed
            case 1:
                // The view may be null, in which case the outcome is not shown.
                if (viewGetUser != null){
                    viewGetUser.onUserFindError();
                }
                break;
            // user found: add them to the group
            case 2:
                repository.addGamer(groupKey,user.getKey());
                if (viewGetUser != null){
                    viewGetUser.onUserFindSuccess(user);
                }
                break;
        }
    }
}
