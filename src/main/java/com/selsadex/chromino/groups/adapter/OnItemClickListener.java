/*
 * Callback for a tap or long tap on a group row, with its adapter position.
 */
package com.selsadex.chromino.groups.adapter;

import android.view.View;

import com.selsadex.chromino.entities.Group;

public interface OnItemClickListener
{
        void onItemClick(Group group, View view, int position);

        void onItemLongClick(Group group, View view, int position);

}
