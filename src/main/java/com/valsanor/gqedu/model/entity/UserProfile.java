/*
 * Gson-mapped session profile holding user info, auth info and a token. Its getters and setters
 * copy the profile's manager into the nested objects, so they can reach services. isAuthExpired
 * checks the auth creation time plus its lifetime against the clock.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import m.query.main.MQUtility;

import com.valsanor.gqedu.model.BaseModel;

public class UserProfile extends BaseModel {

    @Expose
    @SerializedName("userinfo")
    UserInfo userInfo;

    @Expose
    @SerializedName("authinfo")
    AuthInfo authInfo;

    String token;

    public String getToken() {
        // A null token is replaced by an empty string that is kept, so callers never receive null.
        if (token == null) {
            token = "";
        }
        return token;
    }

    protected UserProfile()
    {
        super(null);
    }

    public void setAuthInfo(AuthInfo authInfo) {
        if (authInfo != null) authInfo.setManager(manager);
        this.authInfo = authInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) userInfo.setManager(manager);
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        if (userInfo != null) userInfo.setManager(manager);
        return userInfo;
    }

    public AuthInfo getAuthInfo() {
        if (authInfo != null) authInfo.setManager(manager);
        return authInfo;
    }

    public boolean isAuthExpired() {
        if (authInfo == null) return true;

        // Example: creation 1000 plus lifetime 7200 plus 300 gives 8500, so now 8400 is still
        // valid, while now 8500 counts as expired because the comparison is strict.
        long now = MQUtility.instance().date().time();
        // still valid up to 300 seconds past the stored expiry
        return !(authInfo.getCreateTime() + authInfo.getExpiresIn() + 300 > now);
    }
}
