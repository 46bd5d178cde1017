package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.BaseModel;

/**
 * When the token was issued and how long it lasts, both in seconds.
 */
public class AuthInfo extends BaseModel {

    @Expose
    @SerializedName("create_time")
    long createTime;

    @Expose
    @SerializedName("expires_in")
    long expiresIn;

    public long getCreateTime() {
        return createTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    protected AuthInfo() {
        super(null);
    }
}
