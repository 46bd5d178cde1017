package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;
import com.valsanor.pptedu.model.BaseModel;

/**
 * A signed-in account as the server hands it out: its token and its user.
 */
public class GoldInfo extends BaseModel {

    @SerializedName("token")
    String token;

    @SerializedName("userinfo")
    UserInfo user;

    protected GoldInfo() {
        super(null);
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUser() {
        if (user != null) {
            user.setManager(manager);
        }
        return user;
    }
}
