/*
 * Gson-mapped app settings in which every flag arrives as a string. Each boolean getter reads true
 * only when its string equals "1" exactly, so null, "0", "true" and " 1" all read false. A blank
 * service contact falls back to a fixed value.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import m.query.main.MQManager;
import m.query.main.MQUtility;

import com.valsanor.gqedu.model.BaseModel;

public class AppConfig extends BaseModel {

    @Expose
    @SerializedName("is_support_app_store_review")
    String supportAppStoreReview;

    @Expose
    @SerializedName("is_review")
    String review;

    @Expose
    @SerializedName("is_show_ad")
    String showAd;

    @Expose
    @SerializedName("service_qq")
    String serviceQq;

    public boolean isSupportAppStoreReview() {
        if (supportAppStoreReview == null) return false;
        return supportAppStoreReview.equals("1");
    }


    public boolean isReview() {
        if (review == null) return false;
        return review.equals("1");
    }

    public boolean isShowAd() {
        if (showAd == null) return false;
        return showAd.equals("1");
    }

    public String getServiceQq() {
        // Whether the value counts as blank is decided by the MQ string helper; a blank value
        // returns the fixed string below instead of the raw field.
        if (MQUtility.instance().str().isBlank(serviceQq)) {
            return "123456789";
        }
        return serviceQq;
    }

    public AppConfig(MQManager manager) {
        super(manager);
    }

}
