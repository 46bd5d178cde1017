/*
 * Maps one playable item from a section's items array, plus a selection flag that only the app
 * sets.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a lesson section; a locked item has no video url.
 */
public class LessonItem {

    @SerializedName("name")
    String title;

    @SerializedName("video_url")
    String videoUrl;

    @SerializedName("locked")
    boolean locked;

    /**
     * Because the field is transient, Gson neither reads nor writes it, so every parsed item
     * starts with it false.
     */
    transient boolean selected;

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
