/*
 * Gson maps a post's server fields onto these fields through their SerializedName keys. The
 * getters turn the numeric codes into flags and choose a cover image.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

import m.query.main.MQUtility;

/**
 * A post of any kind as lists show it, and an article or goods item as its detail screen shows it.
 */
public class Article extends ContentItem {

    @SerializedName("post_excerpt")
    String description;

    @SerializedName("post_type")
    int type;

    @SerializedName("image")
    String image;

    @SerializedName("more")
    More more;

    @SerializedName("update_time")
    String updateTime;

    @SerializedName("published_time")
    String publishTime;

    @SerializedName("post_hits")
    int clickCount;

    @SerializedName("is_vip")
    int vip;

    @SerializedName("category_id")
    int categoryId;

    @SerializedName("author")
    Author author;

    @SerializedName("extend")
    PostExtend priceInfo;

    static class More {
        @SerializedName("thumbnail")
        String thumbnail;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The cover; the thumbnail when the post has no image.
     */
    public String getImage() {
        // Falls back only when image is blank and the "more" object exists; the thumbnail can
        // itself be null.
        if (MQUtility.instance().str().isBlank(image) && more != null) {
            return more.thumbnail;
        }
        return image;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getClickCount() {
        return clickCount;
    }

    /**
     * Only is_vip 1 means VIP; 0 or a missing field reads as not VIP.
     */
    public boolean isVip() {
        return vip == 1;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * post_type gives the kind: 2 is a lesson, 3 a resource, 4 goods. Any other value, including a
     * missing one read as 0, is none of these.
     */
    public boolean isLesson() {
        return type == 2;
    }

    public boolean isResource() {
        return type == 3;
    }

    public boolean isGoods() {
        return type == 4;
    }

    public Author getAuthor() {
        return author;
    }

    public PostExtend getPriceInfo() {
        return priceInfo;
    }
}
