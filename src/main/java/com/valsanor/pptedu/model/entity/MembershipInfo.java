/*
 * Maps an account's VIP flag and VIP due time from JSON.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;
import com.valsanor.pptedu.model.BaseModel;

/**
 * The VIP state of an account.
 */
public class MembershipInfo extends BaseModel {

    @SerializedName("is_vip")
    int vip;

    @SerializedName("vip_due_time")
    String vipDueTime;

    protected MembershipInfo() {
        super(null);
    }

    public boolean isVip() {
        // The server sends is_vip as an int, and only exactly 1 counts as VIP. So 0, 2, or a
        // missing key (which leaves 0) all give false.
        return vip == 1;
    }

    public String getVipDueTime() {
        return vipDueTime;
    }
}
