/*
 * Gson-mapped post whose integer type code, 0 to 4 in getTypeName, picks its label, its detail
 * link and the isCourse, isPianoLibrary and isProduct checks. Nested MoreInfo, Attachment and
 * Author objects come from the same JSON. getMore and getExtend copy the post's manager into them
 * before returning, and Attachment.getConsumeCost needs that manager to reach the user service.
 * toArticle copies the list fields into a Realm Article, whose presence isCollectedOrStored checks
 * when the config is missing or in review mode.
 */
package com.valsanor.gqedu.model.entity;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import m.query.main.MQUtility;
import m.query.utils.StringUtils;

import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.config.api.Constants;
import com.valsanor.gqedu.model.BaseModel;
import com.valsanor.gqedu.model.store.Article;

public class Post extends BaseModel {

    /**
     * Post id, also used as the key of the local Article copy and passed into every detail link.
     */
    @Expose
    @SerializedName("id")
    String postId;

    @Expose
    @SerializedName("post_title")
    String title;

    @Expose
    @SerializedName("post_excerpt")
    String excerpt;

    @Expose
    @SerializedName("post_type")
    int type;

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("update_time")
    String updateTime;

    @Expose
    @SerializedName("published_time")
    String publishedTime;

    @Expose
    @SerializedName("post_hits")
    int hits;

    @Expose
    @SerializedName("post_content")
    String content;

    /**
     * Server-side flag that isCollectedOrStored reads only when config is loaded and review is
     * off.
     */
    @Expose
    @SerializedName("collected")
    boolean collected;

    /**
     * Integer flag; isVip reads true only for 1, so 0, 2 or a missing value all read false.
     */
    @Expose
    @SerializedName("is_vip")
    int vip;

    @Expose
    @SerializedName("category_id")
    int categoryId;

    /**
     * Returns one fixed label for each type from 0 to 4; any other type, negative or larger, gets
     * the type 0 label.
     */
    public static String getTypeName(int type) {
        if (type == 0) {
            return "热门攻略";
        } else if (type == 2) {
            return "推荐课程";
        } else if (type == 3) {
            return "钢琴库";
        } else if (type == 1) {
            return "精彩视频";
        } else if (type == 4) {
            return "精选商品";
        }

        return "热门攻略";
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Changes only this in-memory flag and leaves the local Article store alone.
     */
    public void setCollected(boolean collect) {
        this.collected = collect;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isVip() {
        return vip == 1;
    }

    @Expose
    @SerializedName("more")
    MoreInfo more;

    @Expose
    @SerializedName("extend")
    Attachment extend;

    @Expose
    @SerializedName("author")
    Author author;

    /**
     * Nested posts from the same JSON; nothing here passes the manager on to them, so theirs stays
     * null.
     */
    @Expose
    @SerializedName("recommends")
    List<Post> recommends;

    public Author getAuthor() {
        return author;
    }

    public MoreInfo getMore() {
        // Gson builds nested objects with a null manager, so the post's manager is copied in on
        // every read.
        if (more != null) more.setManager(manager);
        return more;
    }

    public int getHits() {
        return hits;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPublishedTime() {
        return publishedTime;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Passes the title with a limit of 30 to the MQ string helper's cut.
     */
    public String getShortTitle() {
        return MQUtility.instance().str().cut(title, 30);
    }

    public String getExcerpt() {
        return excerpt;
    }

    public int getType() {
        return type;
    }

    public String getCoverImage() {
        // Falls back to the MoreInfo thumbnail only when image is blank and more exists; otherwise
        // the image field comes back as it is, blank or null included.
        if (StringUtils.instance().isBlank(image)) {
            if (getMore() != null) {
                return getMore().getThumbnail();
            }
        }

        return image;
    }

    public String getRoundCoverImage() {
        // Appends a "#round" marker to the cover link, so a null cover yields the text
        // "null#round".
        return getCoverImage() + "#round";
    }

    public boolean isCourse() {
        return getType() == 2;
    }

    public boolean isPianoLibrary() {
        return getType() == 3;
    }

    public boolean isProduct() {
        return getType() == 4;
    }

    public boolean isCollectedOrStored() {
        // Example: with config loaded and review off, the server flag decides; with config null or
        // review on, the answer is whether a local Article with this id exists.
        AppConfig config = AppServices.get(manager).configStore().getConfig();
        if (config != null && !config.isReview()) {
            return collected;
        }
        return Article.findById(getPostId()) != null;
    }

    public Attachment getExtend() {
        if (extend != null) extend.setManager(manager);
        return extend;
    }

    /**
     * Type 3 maps to the resource detail link and type 2 to the course detail link; every other
     * type, including unknown ones, maps to the article detail link.
     */
    public String getDetailPageUrl() {
        String text;
        if (getType() == 3) {
            text = MQUtility.instance().str().format(Constants.RESOURCE_DETAIL_LINK, getPostId());
        } else if (getType() == 2) {
            text = MQUtility.instance().str().format(Constants.COURSE_DETAIL_LINK, getPostId());
        } else {
            text = MQUtility.instance().str().format(Constants.ARTICLE_DETAIL_LINK, getPostId());
        }

        return text;
    }

    public List<Post> getRecommends() {
        return recommends;
    }

    public Article toArticle() {
        // The excerpt goes into descript and the cover, thumbnail fallback included, into pic,
        // while addtime stays at 0.
        Article article = new Article();
        article.setId(getPostId());
        article.setDescript(getExcerpt());
        article.setHits(getHits());
        article.setPic(getCoverImage());
        article.setTitle(getTitle());
        article.setType(getType());
        return article;
    }

    public class MoreInfo extends BaseModel {

        @Expose
        @SerializedName("thumbnail")
        String thumbnail;

        public String getThumbnail() {
            return thumbnail;
        }

        protected MoreInfo() {
            super(null);
        }
    }

    /**
     * Money and size values stay as strings; only the two consume values are parsed into numbers.
     */
    public static class Attachment extends BaseModel {

        @Expose
        @SerializedName("fileurl")
        String fileUrl;

        @Expose
        @SerializedName("filesize")
        String fileSize;

        @Expose
        @SerializedName("consume_resource")
        String consumeResource;

        @Expose
        @SerializedName("vip_consume_resource")
        String vipConsumeResource;

        @Expose
        @SerializedName("price")
        String price;

        @Expose
        @SerializedName("original_price")
        String originalPrice;

        @Expose
        @SerializedName("coupon_amount")
        String couponAmount;

        @Expose
        @SerializedName("coupon_code")
        String taoCode;

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public String getTaoCode() {
            return taoCode;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        /**
         * Example: "20" gives 20, while blank, null or "1.5" gives 0 because any parse failure is
         * caught.
         */
        public int getConsumeResource() {
            if (MQUtility.instance().str().isBlank(consumeResource)) return 0;

            try {
                return Integer.parseInt(consumeResource);
            } catch (Exception e) {
                return 0;
            }
        }

        public int getConsumeCost() {
            // Relies on the manager set by Post.getExtend. Example: with vip_consume_resource "5"
            // and consume_resource "20", a VIP user is charged 5 and anyone else 20.
            if (AppServices.get(manager).getUserService().getUserInfo().isVip()) {
                return getVipConsumeCost();
            }

            return getConsumeResource();
        }

        public int getVipConsumeCost() {
            // Same rule as getConsumeResource: blank or unparsable text reads 0.
            if (MQUtility.instance().str().isBlank(vipConsumeResource)) return 0;

            try {
                return Integer.parseInt(this.vipConsumeResource);
            } catch (Exception e) {
                return 0;
            }
        }

        protected Attachment() {
            super(null);
        }
    }

    /**
     * getAuthor returns this object without copying a manager into it, unlike more and extend.
     */
    public class Author extends BaseModel {

        @Expose
        @SerializedName("user_nickname")
        String nickname;

        @Expose
        @SerializedName("avatar")
        String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        protected Author() {
            super(null);
        }
    }

    /**
     * Posts built through this constructor keep a null manager until setManager, and the getters
     * that reach services depend on it.
     */
    protected Post() {
        super(null);
    }
}
