package com.valsanor.ptedu.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * The app config as the home screens read it: review mode and whether to ask for permissions.
 */
public class UserProfile {

    @SerializedName("is_review")
    String review;

    @SerializedName("is_ask_permission")
    String askPermission;

    public boolean isReview() {
        return "1".equals(review);
    }

    public boolean isAskPermission() {
        return "1".equals(askPermission);
    }
}
