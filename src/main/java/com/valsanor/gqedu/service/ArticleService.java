package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.PlaybackCallback;
import com.valsanor.gqedu.model.entity.Post;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.pptedu.config.ApiUrls;

import m.query.main.MQManager;

/**
 * Posts: pages of a category list (loadList), a post's detail, and its read count.
 */
public class ArticleService extends ApiClient implements PlaybackCallback {

    public ArticleService(MQManager $) {
        super($);
    }

    /**
     * One page (1-based) of the posts of the categories cate (comma list) and post type (-1: all
     * types); the result's data is a List of Post. The rows read the app config, so the list is
     * fetched once the config has loaded.
     */
    @Override
    public void loadList(final String cate, final int type, final int page, final int pageSize, final ApiCallback callback) {
        new ConfigStore($).whenLoaded(new Runnable() {
            @Override
            public void run() {
                get(url(ApiUrls.articleListUrl, type, page, pageSize, cate), listOf(Post.class), callback);
            }
        });
    }

    /**
     * The detail of a post of any kind (with this user's collected flag when signed in); the
     * result's data is a Post.
     */
    public void loadDetail(String id, boolean firstLoad, ApiCallback callback) {
        get(url(ApiUrls.articleDetailWithTokenUrl, id, APP_VERSION, APP_CHANNEL), Post.class, callback);
    }

    /**
     * Counts one more read (view) of the post.
     */
    public void markViewed(String id) {
        get(url(ApiUrls.articleHitUrl, id), null, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
            }
        });
    }

    @Override
    public void onStateChanged(String action, boolean playing, ApiCallback callback) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public void onError(String error) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public void onStart(String action, int duration, ApiCallback callback) {
        throw new UnsupportedOperationException("not used by the app");
    }
}
