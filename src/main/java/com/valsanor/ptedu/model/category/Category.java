package com.valsanor.ptedu.model.category;

import com.google.gson.annotations.SerializedName;

/**
 * A content category; its list shows posts of postType (-1: every type).
 */
public class Category {

    int id;

    String name;

    String description;

    @SerializedName("post_type")
    int postType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPostType() {
        return postType;
    }
}
