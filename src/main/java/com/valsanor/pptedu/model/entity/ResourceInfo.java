/*
 * Maps a resource post's JSON: its cover, uploader, download count, whether coins are required,
 * its coin and VIP coin costs, its free download count and its extend values. The file link in the
 * extend values serves as the download url.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A downloadable resource with its coin prices for the signed-in user.
 */
public class ResourceInfo extends ContentItem {

    @SerializedName("image")
    String coverUrl;

    @SerializedName("author")
    Author uploader;

    @SerializedName("download_count")
    int downloadCount;

    @SerializedName("coin_required")
    boolean paid;

    /**
     * coinCost and vipPrice are two separate server values; nothing here picks between them by the
     * user's VIP state.
     */
    @SerializedName("coin_cost")
    int coinCost;

    @SerializedName("vip_coin")
    int vipPrice;

    @SerializedName("free_times")
    int freeDownloadCount;

    @SerializedName("extend")
    PostExtend priceInfo;

    public String getCoverUrl() {
        return coverUrl;
    }

    public Author getUploader() {
        return uploader;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * True while this user must still pay coins to download it.
     */
    public boolean isPaid() {
        return paid;
    }

    public int getCoinCost() {
        return coinCost;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public int getFreeDownloadCount() {
        return freeDownloadCount;
    }

    public PostExtend getPriceInfo() {
        return priceInfo;
    }

    public String getDownloadUrl() {
        // Gives null when the JSON had no extend object, instead of failing on it.
        return priceInfo == null ? null : priceInfo.getDownloadUrl();
    }
}
