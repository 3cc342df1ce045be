package com.selsadex.chromino.session.events;

import com.selsadex.chromino.entities.Photo;

/**
 * Progress of the user's picture. eventType is 0 upload started, 1 uploaded (with its photo), 2
 * upload error, 3 deleted or 4 delete error; error holds the message of an error.
 */
public class ContactImageEvent {

    private int eventType;
    private Photo photo;
    private String error;

    public int getEventType() {
        return eventType;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public void setError(String error) {
        this.error = error;
    }
}
