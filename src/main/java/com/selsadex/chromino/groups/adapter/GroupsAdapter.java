/*
 * Backs the RecyclerView of groups: it draws each Group as a row with its name and a selected
 * marker, and passes row, remove and edit taps to three listeners given at construction. Callers
 * keep it in step with the data through onGroupAdded, onGroupChanged, onGroupRemoved and
 * onGroupsChanged. Each of these finds the row by group key through getPosition and then tells the
 * RecyclerView what changed. The list passed in is held and edited in place, not copied.
 */
package com.selsadex.chromino.groups.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Group;

import java.util.ArrayList;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {

    private static final String TAG = "CategoryRVAdapter";
    private Context context;
    private int turn = 0;
    /**
     * This is the caller's own list object, so onGroupAdded, onGroupRemoved and clear also change
     * the list the caller holds.
     */
    private ArrayList<Group> groupList;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener onRemoveClickListener;
    private OnItemClickListener onEditClickListener;
    public GroupsAdapter(ArrayList<Group> groupList, OnItemClickListener onItemClickListener,
                         OnItemClickListener onRemoveClickListener,OnItemClickListener onEditClickListener,Context context) {
        this.context = context;
        this.groupList = groupList;
        this.onItemClickListener = onItemClickListener;
        this.onRemoveClickListener = onRemoveClickListener;
        this.onEditClickListener = onEditClickListener;

    }

    @Override
    public GroupsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.group,viewGroup,false);
        return new GroupsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupsAdapter.ViewHolder viewHolder, int i) {
        // Listeners are set again on every bind because holders are reused for other rows, and
        // each bind captures the group now at this position.
        Group group = groupList.get(i);
        viewHolder.setClickListener(group,onItemClickListener);
        viewHolder.setRemoveListener(group,onRemoveClickListener);
        viewHolder.setEditListener(group,onEditClickListener);
        viewHolder.textViewName.setText(group.getName());
        // GONE, unlike INVISIBLE, also frees the marker's space in an unselected row.
        if (group.isSelected()){
            viewHolder.imageViewGamerSelected.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.imageViewGamerSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        int size = 0;
        if (groupList != null) {
            size = groupList.size();
        }
        return size;
    }


    /**
     * Swaps the held reference for the new list and redraws every row.
     */
    public void onGroupsChanged(ArrayList<Group> _groupList) {
        groupList = _groupList;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag, then redraws the row with the same key; if no row has that key, only the flag
     * changes.
     */
    public void selectGroup(Group group) {
        group.setSelected(true);
        onGroupChanged(group);
    }

    public void deselectGroup(Group group) {
        if (group != null) {
            group.setSelected(false);
            onGroupChanged(group);
        }
    }

    /**
     * Empties the list in place, so the caller's list is emptied too.
     */
    public void clear() {
        groupList.clear();
        notifyDataSetChanged();
    }

    /**
     * Upserts by key. Example: with keys [a, b], a group keyed b replaces index 1 and only that
     * row is redrawn, while a group keyed c is appended at index 2 and the whole list is redrawn.
     */
    public void onGroupAdded(Group group) {
        int position = getPosition(group);
        if (position != -1) {
            groupList.set(position, group);
            notifyItemChanged(position);
        } else {
            groupList.add(group);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike onGroupAdded, a key that isn't listed is ignored and no row is added.
     */
    public void onGroupChanged(Group group) {
        int position = getPosition(group);
        if (position != -1) {
            groupList.set(position, group);
            notifyItemChanged(position);
        }
    }
    /**
     * Linear search by key, returning the index or -1. Example: with keys [a, b, c], c gives 2,
     * while d runs position up to 3, the size, and gives -1. Every listed group needs a non-null
     * key, since equals is called on it.
     */
    private int getPosition(Group group) {
        boolean found = false;
        int position = 0;
        while (position < groupList.size() && !found){
            Group auxGroup = groupList.get(position);
            if (auxGroup.getKey().equals(group.getKey())) {
                found = true;
            }
            else {
                position++;
            }
        }
        if (!found){
            position = -1;
        }
        return position;
    }

    /**
     * Looks the row up by key, so a different instance of the same group removes that row too.
     * Groups not in the list are ignored.
     */
    public void onGroupRemoved(Group group) {
        int position = getPosition(group);
        if (position != -1) {
            groupList.remove(position);
            notifyDataSetChanged();
        }
    }




    /**
     * Looks up the child views once per holder, so binding doesn't search the layout again.
     */
    class ViewHolder extends  RecyclerView.ViewHolder {
        View view;
        TextView textViewName;
        ImageView imageViewGamerSelected;
        ImageView imageViewRemove;
        ImageView imageViewEdit;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textViewName = (TextView) itemView.findViewById(R.id.textView_group_name);
            imageViewGamerSelected = (ImageView) itemView.findViewById(R.id.imageView_group_selected);
            imageViewRemove = (ImageView) itemView.findViewById(R.id.imageView_group_remove);
            imageViewEdit = (ImageView) itemView.findViewById(R.id.imageView_group_edit);


        }

        public void setClickListener(final Group group, final OnItemClickListener listener) {
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it reflects moves since
                    // binding, and it is RecyclerView.NO_POSITION if the row no longer has one.
                    listener.onItemClick(group, v, getAdapterPosition());
                }
            });
        }

        public void setRemoveListener(final Group group, final OnItemClickListener listener) {
            imageViewRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(group, v, getAdapterPosition());
                }
            });
        }

        public void setEditListener(final Group group, final OnItemClickListener listener) {
            imageViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(group, v, getAdapterPosition());
                }
            });
        }

    }

}
