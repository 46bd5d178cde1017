/*
 * A named section of a lesson, parsed from JSON, whose lessons come from the items key;
 * LessonDetail holds a list of these as its sections.
 */
package com.valsanor.gqedu.model.entity;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.BaseModel;

public class LessonSection extends BaseModel {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("items")
    List<Lesson> lessons;

    public String getName() {
        return name;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    protected LessonSection() {
        super(null);
    }
}
