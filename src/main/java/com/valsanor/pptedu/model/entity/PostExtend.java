package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The "extend" values of a post, all texts: download link and prices (goods: yuan after and before
 * the discount; resources: VIP and normal coin price) with the goods' coupon.
 */
public class PostExtend {

    @SerializedName("fileurl")
    String fileUrl;

    @SerializedName("price")
    String price;

    @SerializedName("original_price")
    String originalPrice;

    @SerializedName("coupon_amount")
    String couponAmount;

    @SerializedName("coupon_code")
    String couponCode;

    public String getDownloadUrl() {
        return fileUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponCode() {
        return couponCode;
    }
}
