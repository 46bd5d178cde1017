/*
 * Gson fills one recharge entry, and the getters return the fields as read.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge package: gold coins bought with money.
 */
public class CoinRechargeItem {

    /**
     * The entry's "action" value serves as its product id.
     */
    @SerializedName("action")
    String productId;

    @SerializedName("name")
    String title;

    @SerializedName("image")
    String image;

    /**
     * The gold coins the package gives; it is 0 when the field is absent.
     */
    @SerializedName("coin")
    int coin;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getCoin() {
        return coin;
    }
}
