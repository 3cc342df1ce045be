/*
 * Declares the callbacks a challenge list raises: row clicks and long clicks with the view and
 * position, plus the duplicate, edit and remove actions for a single challenge.
 */
package com.selsadex.chromino.challenges.adapter;

import android.view.View;

import com.selsadex.chromino.entities.Challenge;

public interface OnItemClickListener {
    void onItemClick(Challenge item, View v, int position);
    void onItemLongClick(Challenge item, View v, int position);
    void onDuplicateChallengeClick(Challenge challenge);
    void onEditChallengeClick(Challenge challenge);
    void onRemoveChallengeClick(Challenge challenge);
}
