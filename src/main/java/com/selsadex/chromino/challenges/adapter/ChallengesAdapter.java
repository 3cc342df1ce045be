/*
 * Feeds a RecyclerView with challenges kept sorted by orden, decides for each row whether it is
 * locked, and marks progress from the user's statistics. The list is ordered once at construction,
 * later additions are slotted in by the same insertion rule, and updates and removals find rows by
 * key. For a non-admin user, a row after the first stays locked until the statistic for the row
 * above it holds a best time, so statistics must arrive through onUserStatisticChanged before
 * those rows can open. Row clicks and the edit, duplicate and remove icons are routed to the
 * OnItemClickListener given to the constructor.
 */
package com.selsadex.chromino.challenges.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsadex.chromino.R;
import com.selsadex.chromino.entities.Challenge;
import com.selsadex.chromino.entities.GameStatistic;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.UserStatistic;
import com.selsadex.chromino.utils.Conversors;

import java.util.ArrayList;

public class ChallengesAdapter extends RecyclerView.Adapter<ChallengesAdapter.ViewHolder>{
    private static final String TAG = "CategoryRVAdapter";

    private Context context = null;
    /**
     * The same list object is handed out by getChallengeList and emptied in place by clear.
     */
    private ArrayList<Challenge> challengeList = null;
    private OnItemClickListener onItemClickListener = null;
    /**
     * Stays null until onUserStatisticChanged is called; while it is null, every row past the
     * first counts as locked and no times or counts are shown.
     */
    private UserStatistic userStatistic = null;

    public ChallengesAdapter(ArrayList<Challenge> challengeList,OnItemClickListener onItemClickListener, Context context) {
        this.context = context;
        // The caller's list is not kept; order builds a new sorted list from it.
        this.challengeList = order(challengeList);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Insertion sort through add, which keeps ties in arrival order: orden values 2, 1, 2 give [1,
     * 2, 2], with the first 2 still ahead of the second.
     */
    private ArrayList<Challenge> order(ArrayList<Challenge> challengeList){
        ArrayList<Challenge> challenges = new ArrayList<>();
        for(Challenge challenge: challengeList){
            challenges = add(challenges,challenge);
        }
        return challenges;
    }

    /**
     * Inserts before the first element whose orden is strictly larger, or appends if there is
     * none, mutating and returning the same list. For existing orden 1, 3, 3, a new 2 goes to
     * index 1 and a new 3 is appended. The break right after the insert is required, because
     * continuing the for-each over the modified list would throw ConcurrentModificationException.
     */
    private ArrayList<Challenge> add(ArrayList<Challenge> challengeList,Challenge newChallenge){
        int position = 0;
        boolean added = false;
        for(Challenge challenge: challengeList){
            if(challenge.getOrden()>newChallenge.getOrden()){
                challengeList.add(position,newChallenge);
                added = true;
                break;
            }
            position++;
        }
        if(!added) {
            challengeList.add(newChallenge);
        }
        return challengeList;
    }

    /**
     * Looks up the row's views once for each inflated layout, so binding can reuse them; view is
     * the row root that receives item clicks.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView textViewName = null;
        TextView textViewDescription = null;
        TextView textViewBestTime = null;
        TextView textViewStartGames = null;
        ImageView imageViewChallengeSelected = null;
        ImageView imageViewChallengeRealized = null;
        ImageView imageViewChallengeLocked = null;
        ImageView imageViewChallengeEdit = null;
        ImageView imageViewChallengeRemove = null;
        ImageView imageViewChallengeDuplicate = null;
        View view = null;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            textViewName = (TextView) itemView.findViewById(R.id.textView_challenge_name);
            textViewDescription = (TextView) itemView.findViewById(R.id.textView_challenge_description);
            textViewBestTime = (TextView) itemView.findViewById(R.id.textView_challenge_best_time);
            textViewStartGames = (TextView) itemView.findViewById(R.id.textView_challenge_start_games);
            imageViewChallengeSelected = (ImageView) itemView.findViewById(R.id.imageView_challenge_selected);
            imageViewChallengeRealized = (ImageView) itemView.findViewById(R.id.imageView_challenge_realized);
            imageViewChallengeLocked = (ImageView) itemView.findViewById(R.id.imageView_challenge_locked);
            imageViewChallengeEdit = (ImageView) itemView.findViewById(R.id.imageView_challenge_edit);
            imageViewChallengeRemove = (ImageView) itemView.findViewById(R.id.imageView_challenge_remove);
            imageViewChallengeDuplicate = (ImageView) itemView.findViewById(R.id.imageView_challenge_duplicate);
        }

        /**
         * The position is read when the click happens, not at bind time, so a row that has moved
         * since binding reports where it is now.
         */
        public void setClickListener(final Challenge challenge, final OnItemClickListener listener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(challenge,v, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ChallengesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,final int viewType) {
        // Passes attachToRoot false so that RecyclerView attaches the row itself, while the parent
        // still supplies the layout params; viewType is ignored because there is a single layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge,parent,false);
        return new ChallengesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Challenge challenge =  challengeList.get(position);
        // A challenge stays locked until the previous one has a best time
        boolean locked = false;
        // Position 0 is never locked. For later rows the lock is assumed and lifted only when the
        // previous row's statistic has bestTime above -1; missing statistics or no matching key
        // keep the row locked, and only the first statistic with a matching key counts.
        if(position>0) {
            locked = true;
            Challenge beforeChallenge = challengeList.get(position - 1);
            if (userStatistic != null && userStatistic.getChallenges() != null) {
                ArrayList<GameStatistic> challengeStatistics = userStatistic.getChallenges();
                for (GameStatistic challengeStatistic : challengeStatistics) {
                    if (challengeStatistic != null && beforeChallenge.getKey().equals(challengeStatistic.getGameKey())) {
                        if (challengeStatistic.getBestTime() > -1) {
                            locked = false;
                        }
                        break;
                    }
                }
            }
        }

        // Names that start with the resource prefix are keys into Conversors.nameConversor and are
        // shown as the localized string they map to; a prefixed name with no entry gets no setText
        // call.
        if(challenge.getName().startsWith(context.getString(R.string.challenges_key_name))) {
            if(Conversors.nameConversor.containsKey(challenge.getName())) {
                int intName = Conversors.nameConversor.get(challenge.getName());
                String stringName = context.getString(intName);
                holder.textViewName.setText(stringName);
            }
        }else{
            holder.textViewName.setText(challenge.getName());
        }

        // The same lookup is used for descriptions, through Conversors.descriptionConversor; the
        // null check sends a missing description to the plain setText branch.
        if(challenge.getDescription() != null && challenge.getDescription().startsWith(context.getString(R.string.challenges_key_description))) {
            if(Conversors.descriptionConversor.containsKey(challenge.getDescription())) {
                int intDescription = Conversors.descriptionConversor.get(challenge.getDescription());
                String stringDescription = context.getString(intDescription);
                holder.textViewDescription.setText(stringDescription);
            }
        }else{
            holder.textViewDescription.setText(challenge.getDescription());
        }

        // Statistic views are hidden first because holders are recycled; only a row whose key
        // matches a statistic turns them back on, so other rows show no time or count.
        holder.textViewBestTime.setVisibility(View.GONE);
        holder.textViewStartGames.setVisibility(View.GONE);
        holder.imageViewChallengeRealized.setVisibility(View.GONE);
        if(userStatistic != null && userStatistic.getChallenges() != null) {
            ArrayList<GameStatistic> challengeStatistics = userStatistic.getChallenges();
            for (GameStatistic challengeStatistic : challengeStatistics) {
                if (challengeStatistic != null && challenge.getKey().equals(challengeStatistic.getGameKey())) {
                    holder.textViewBestTime.setText(getTime(challengeStatistic.getBestTime()));
                    holder.textViewBestTime.setVisibility(View.VISIBLE);
                    holder.textViewStartGames.setText(getStartGames(challengeStatistic.getStartedGames()));
                    holder.textViewStartGames.setVisibility(View.VISIBLE);
                    // A bestTime above -1 marks the challenge as realized, so 0 counts and -1 does
                    // not; getTime treats exactly -1 as no time yet.
                    if(challengeStatistic.getBestTime()>-1){
                        holder.imageViewChallengeRealized.setVisibility(View.VISIBLE);
                    }else{
                        holder.imageViewChallengeRealized.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        // This must run after the statistics block, which would otherwise turn the realized icon
        // back on; a selected row shows only the selected icon.
        if(challenge.isSelected()){
            holder.imageViewChallengeSelected.setVisibility(View.VISIBLE);
            holder.imageViewChallengeRealized.setVisibility(View.GONE);
        }else {
            holder.imageViewChallengeSelected.setVisibility(View.GONE);
        }

        // The administrator account can edit, duplicate and remove every challenge
        if(Session.getUser().getEmail()!=null && Session.getUser().getEmail().equals("admin@mail.example")){
            // In this branch the lock computed above is ignored: the lock icon is hidden and the
            // row is always clickable.
            holder.imageViewChallengeLocked.setVisibility(View.GONE);
            holder.setClickListener(challenge,onItemClickListener);
            // Listeners are reassigned on every bind, so each icon acts on the challenge currently
            // bound, not on the one a recycled holder showed before.
            holder.imageViewChallengeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onEditChallengeClick(challenge);
                }
            });
            holder.imageViewChallengeDuplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onDuplicateChallengeClick(challenge);
                }
            });
            holder.imageViewChallengeRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onRemoveChallengeClick(challenge);
                }
            });
            holder.imageViewChallengeEdit.setVisibility(View.VISIBLE);
            holder.imageViewChallengeRemove.setVisibility(View.VISIBLE);
            holder.imageViewChallengeDuplicate.setVisibility(View.VISIBLE);

        }else{
            // Locked rows get no click listener in this branch, and lose one a recycled holder
            // still carries.
            if(locked){
                holder.imageViewChallengeLocked.setVisibility(View.VISIBLE);
                holder.view.setOnClickListener(null);
            }else{
                holder.imageViewChallengeLocked.setVisibility(View.GONE);
                holder.setClickListener(challenge,onItemClickListener);
            }
            // Management icons are hidden for every other account, whether or not the row is
            // locked.
            holder.imageViewChallengeEdit.setVisibility(View.GONE);
            holder.imageViewChallengeRemove.setVisibility(View.GONE);
            holder.imageViewChallengeDuplicate.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the no-time string for exactly -1; otherwise the time is the argument of the
     * resource pattern, so 42 is formatted into it. Any other negative value is also formatted as
     * a number.
     */
    private String getTime(int time){
        String stringTime;
        if(time == -1){
            stringTime = context.getString(R.string.challenges_text_get_time_no);
        }else {
            stringTime = String.format(context.getString(R.string.challenges_text_get_time_yes), time);
        }
        return stringTime;
    }

    /**
     * Chooses one of three strings by count: 0 gives the no-games string, 1 the singular pattern,
     * and anything else (2 or more, and also negatives) the plural pattern with the count as its
     * argument.
     */
    private String getStartGames(int startGames){
        String stringStartGames;
        if(startGames == 0){
            stringStartGames = context.getString(R.string.challenges_text_get_start_game_no);
        }else if(startGames == 1){
            stringStartGames = String.format(context.getString(R.string.challenges_text_get_start_game_yes_1), startGames);
        }else {
            stringStartGames = String.format(context.getString(R.string.challenges_text_get_start_game_yes_2), startGames);
        }
        return stringStartGames;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        int size= 0;
        if(challengeList != null){
            size = challengeList.size();
        }
        return size;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter what is
     * displayed without any notify.
     */
    public ArrayList<Challenge> getChallengeList(){
        return challengeList;
    }

    public void onUserStatisticChanged(UserStatistic userStatistic){
        // Only a statistic with a strictly newer modifiedTime replaces the held one: if 100 is
        // held, an incoming 150 is taken and an incoming 100 is dropped. No notify is issued, so
        // rows already on screen keep their old lock and time until they are bound again.
        if(this.userStatistic == null || this.userStatistic.getModifiedTime()<userStatistic.getModifiedTime()){
            this.userStatistic = userStatistic;
        }
    }

    public void onChallengesChanged(ArrayList<Challenge> challengeList){
        // The new list is used as given, without the orden sort that the constructor applies, and
        // it is not copied.
        this.challengeList = challengeList;
        notifyDataSetChanged();
    }

    /**
     * The challenge object itself is marked, then the row with the same key is replaced by it; a
     * key that is not in the list changes the object but not the display.
     */
    public void selectChallenge(Challenge challenge){
        challenge.setSelected(true);
        onChallengeChanged(challenge);
    }

    public void deselectChallenge(Challenge challenge){
        // A null argument is ignored.
        if(challenge!=null) {
            challenge.setSelected(false);
            onChallengeChanged(challenge);
        }
    }

    /**
     * Empties the list in place, so any list obtained from getChallengeList or passed to
     * onChallengesChanged is emptied too.
     */
    public void clear() {
        challengeList.clear();
        notifyDataSetChanged();
    }

    /**
     * A challenge whose key is already listed is updated in place; otherwise it is inserted at its
     * orden position. The insertion shifts later rows and changes which challenge comes before
     * them, which their lock depends on, so the whole list is refreshed rather than one item.
     */
    public void onChallengeAdded(Challenge challenge) {
        int position = getPosition(challenge);
        if(position!=-1){
            challengeList.set(position,challenge);
            notifyItemChanged(position);
        }else{
            challengeList = add(challengeList,challenge);
            notifyDataSetChanged();
        }
    }

    /**
     * Only replaces a challenge whose key is already listed; unknown challenges are dropped rather
     * than added.
     */
    public void onChallengeChanged(Challenge challenge) {
        int position = getPosition(challenge);
        if(position!=-1){
            challengeList.set(position,challenge);
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan that compares keys with equals and returns the index of the first match, or -1.
     * Every listed challenge needs a non-null key, since getKey() is called on each one.
     */
    private int getPosition(Challenge challenge){
        int position = 0;
        boolean find = false;
        for (Challenge auxChallenge: challengeList) {
            if (auxChallenge.getKey().equals(challenge.getKey())) {
                find = true;
                break;
            }
            position++;
        }
        if(!find){
            position = -1;
        }
        return position;
    }

    /**
     * A removal also shifts rows and gives the next row a new predecessor for its lock, so the
     * whole list is refreshed; the refresh is issued even when the key was not found.
     */
    public void onChallengeRemoved(Challenge challenge) {
        int position = getPosition(challenge);
        if(position!=-1){
            challengeList.remove(position);
        }
        notifyDataSetChanged();
    }
}
