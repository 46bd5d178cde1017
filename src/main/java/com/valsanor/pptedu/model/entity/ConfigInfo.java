/*
 * Gson reads the config's flags as texts, and each getter turns one into a boolean by comparing it
 * with "1". So "0", "true", an empty text or a missing field all read as false.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The app config of the server. Flags are texts; only "1" is true.
 */
public class ConfigInfo {

    @SerializedName("is_review")
    String review;

    @SerializedName("is_vip_enabled")
    String vipEnabled;

    @SerializedName("is_vip_content_free")
    String vipContentFree;

    /**
     * Returned as read; null when the server leaves it out.
     */
    @SerializedName("activation_code")
    String activationCode;

    @SerializedName("service_qq")
    String serviceQq;

    public boolean isReview() {
        return "1".equals(review);
    }

    public boolean isVipEnabled() {
        return "1".equals(vipEnabled);
    }

    public boolean isVipContentFree() {
        return "1".equals(vipContentFree);
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getServiceQq() {
        return serviceQq;
    }
}
