/*
 * Parsed by Gson from the server's user object, and the accessors only read it. AccountService
 * keeps it inside the session profile, and CoinService's exchanges replace it there with the user
 * the server returns.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.BaseModel;

/**
 * The signed-in user as the server sends it ("userinfo"): gold, download coins and VIP state.
 */
public class UserInfo extends BaseModel {

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("coin")
    int coin;

    @Expose
    @SerializedName("download_coin")
    int downloadCoin;

    /**
     * The server sends VIP state as a number; isVip treats only 1 as VIP, so 0 or any other value
     * means not VIP.
     */
    @Expose
    @SerializedName("is_vip")
    int vip;

    /**
     * Kept as the server's text; GoldInfoView shows it as it is, without parsing a date.
     */
    @Expose
    @SerializedName("vip_due_time")
    String vipExpireTime;

    @Expose
    @SerializedName("activation_code")
    String activationCode;

    public String getId() {
        return id;
    }

    public int getCoin() {
        return coin;
    }

    public int getDownloadCoin() {
        return downloadCoin;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public String getActivationCode() {
        return activationCode;
    }

    protected UserInfo() {
        super(null);
    }
}
