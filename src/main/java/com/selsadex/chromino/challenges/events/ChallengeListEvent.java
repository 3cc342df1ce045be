package com.selsadex.chromino.challenges.events;

import com.selsadex.chromino.entities.Challenge;

import java.util.ArrayList;

/**
 * One change to the challenge list. eventType is 0 added, 1 changed and 2 removed, each with the
 * challenge, or 3 for the whole list, carried in challenges.
 */
public class ChallengeListEvent {

    private int eventType;
    private Challenge challenge;
    private ArrayList<Challenge> challenges;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public ArrayList<Challenge> getChallenges() {
        return challenges;
    }

    public void setChallenges(ArrayList<Challenge> challenges) {
        this.challenges = challenges;
    }
}
