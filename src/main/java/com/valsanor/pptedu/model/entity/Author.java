/*
 * Holds the nickname and avatar of a post's author, read by Gson from the post's author object.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("user_nickname")
    String nickname;

    @SerializedName("avatar")
    String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
