/*
 * Gson-mapped item carrying a name, an action string, an image, a description and a coin cost, all
 * read through plain getters; a coin absent from the JSON reads 0.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.BaseModel;

public class Feature extends BaseModel {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("action")
    String action;

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("description")
    String description;

    @Expose
    @SerializedName("coin")
    int coin;

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * Instances built through this constructor keep a null manager until setManager is called.
     */
    protected Feature() {
        super(null);
    }
}
