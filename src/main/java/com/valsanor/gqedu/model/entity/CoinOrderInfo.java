/*
 * Carries a recharge order that Gson parses from the order_id, title and price keys; CoinService's
 * purchase and loadOrder give it as their result data, and it offers only getters.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.BaseModel;

/**
 * A gold recharge order; price is in yuan, as text.
 */
public class CoinOrderInfo extends BaseModel {

    @Expose
    @SerializedName("order_id")
    String orderId;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("price")
    String price;

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    protected CoinOrderInfo() {
        super(null);
    }
}
