/*
 * Callbacks through which group additions, changes and removals reach the list screen.
 */
package com.selsadex.chromino.groups.ui;

import com.selsadex.chromino.entities.Group;

public interface GroupListView {
    void onGroupAdded(Group group);
    void onGroupChanged(Group group);
    void onGroupRemoved(Group group);
}
