/*
 * Gson-mapped lesson with a name and a video link. The selected flag has no JSON mapping and
 * starts false, so it only holds local selection state.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import m.query.main.MQUtility;

import com.valsanor.gqedu.model.BaseModel;

public class Lesson extends BaseModel {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("video_url")
    String videoUrl;

    boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean hasVideo() {
        // The blank test on the video link is left to the MQ string helper.
        return MQUtility.instance().str().isNotBlank(getVideoUrl());
    }

    public String getName() {
        return name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    protected Lesson() {
        super(null);
    }
}
