/*
 * Gson-mapped shortcut with a name, an action string, an image and a coin cost, read through plain
 * getters. A missing coin reads 0, and the protected constructor leaves manager null.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.BaseModel;

public class Shortcut extends BaseModel {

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

    public int getCoin() {
        return coin;
    }

    protected Shortcut() {
        super(null);
    }
}
