/*
 * Holds the fields that every kind of post shares, filled by Gson from the detail data; subclasses
 * add their own fields. The constructor passes null to BaseModel, so the manager has to be set
 * later through setManager.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;
import com.valsanor.pptedu.model.BaseModel;

/**
 * A post of the server (article, lesson, resource, goods) as a detail screen holds it.
 */
public abstract class ContentItem extends BaseModel {

    @SerializedName("id")
    String id;

    @SerializedName("post_title")
    String title;

    @SerializedName("post_content")
    String content;

    /**
     * Whether this user collected the post; setCollected changes only this object.
     */
    @SerializedName("collected")
    boolean collected;

    protected ContentItem() {
        super(null);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
