/*
 * Plain data holder for one user, with seven fields that are each read and written through their
 * own getter and setter. The public no-argument constructor lets Firebase's bean mapping build it.
 */
package com.selsadex.chromino.entities;

/**
 * A user of the app, stored by Firebase under users/<key>. time holds the last change of
 * the connection status as "yyyy/MM/dd HH:mm:ss".
 */
public class User {

    String key;
    String email;
    String alias;
    String urlPhoto;
    boolean online;
    /**
     * Utils.getStringTime produces this same pattern, so times it writes compare in time order as
     * plain strings.
     */
    String time;
    String token;

    /**
     * Firebase creates the object through this constructor and then calls the setters, so it must
     * stay public and take no arguments.
     */
    public User() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public void setUrlPhoto(String urlPhoto) {
        this.urlPhoto = urlPhoto;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
