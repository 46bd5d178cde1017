/*
 * Maps one named section from a sections entry: its name and its ordered list of lesson items.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of a lesson.
 */
public class LessonGroup {

    @SerializedName("name")
    String name;

    @SerializedName("items")
    List<LessonItem> items;

    public String getName() {
        return name;
    }

    public List<LessonItem> getItems() {
        return items;
    }
}
