package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A downloadable resource post with what this user pays for it: coinCost download coins now
 * (the VIP price for VIPs), nothing once bought or when it is free for this user.
 */
public class Resource extends Post {

    @Expose
    @SerializedName("download_count")
    int downloadCount;

    @Expose
    @SerializedName("coin_required")
    boolean coinRequired;

    @Expose
    @SerializedName("vip_coin")
    int vipCoin;

    @Expose
    @SerializedName("coin_cost")
    int coinCost;

    @Expose
    @SerializedName("free_times")
    int freeTimes;

    public int getDownloadCount() {
        return downloadCount;
    }

    public boolean isCoinRequired() {
        return coinRequired;
    }

    public int getVipCoin() {
        return vipCoin;
    }

    public int getCoinCost() {
        return coinCost;
    }

    public int getFreeTimes() {
        return freeTimes;
    }

    protected Resource() {
        super();
    }
}
