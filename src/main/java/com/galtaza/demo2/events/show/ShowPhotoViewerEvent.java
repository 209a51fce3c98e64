/*
 * Holds a title and photo URL set by the constructor and read through hand-written getters.
 */
package com.galtaza.demo2.events.show;

public class ShowPhotoViewerEvent {

    /**
     * Without Lombok there are no setters, and equals stays reference identity.
     */
    String title;
    String photoUrl;

    public ShowPhotoViewerEvent(String title, String photoUrl) {
        this.title = title;
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTitle() {
        return title;
    }

}
