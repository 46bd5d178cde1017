/*
 * Gson fills one product from the server's list, and the getters return the values as read.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A product bought with gold coins: VIP days or download coins.
 */
public class CoinProduct {

    /**
     * The server's "action" key serves as the product's code.
     */
    @SerializedName("action")
    String code;

    @SerializedName("name")
    String name;

    @SerializedName("description")
    String description;

    @SerializedName("image")
    String image;

    /**
     * The price in gold coins; it is 0 when the field is missing.
     */
    @SerializedName("coin")
    int coin;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getCoin() {
        return coin;
    }
}
