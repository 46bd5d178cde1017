package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A recharge order: its record id, its order number and what it costs (yuan).
 */
public class OrderInfo {

    @SerializedName("id")
    String id;

    @SerializedName("order_id")
    String orderId;

    @SerializedName("title")
    String title;

    @SerializedName("price")
    String price;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
