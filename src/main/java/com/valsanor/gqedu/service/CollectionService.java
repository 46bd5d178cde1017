/*
 * Sends collect and uncollect requests carrying the post id and copies each success into the local
 * Article store, so the local copy changes only after the server accepts. The caller's callback
 * then gets every result, failures included, and a failure leaves the store as it was.
 */
package com.valsanor.gqedu.service;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.PostCallback;
import com.valsanor.gqedu.model.entity.Post;
import com.valsanor.gqedu.model.store.Article;
import com.valsanor.gqedu.service.api.ApiClient;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.pptedu.config.ApiUrls;

import java.util.Collections;

import m.query.main.MQManager;

/**
 * The user's collection: collect adds a post, cancelCollect removes one. The local Article
 * store keeps a copy of each collected post (Post.isCollectedOrStored reads it in review mode).
 */
public class CollectionService extends ApiClient implements PostCallback {

    public CollectionService(MQManager $) {
        super($);
    }

    @Override
    public void collect(final Post post, final ApiCallback callback) {
        post(url(ApiUrls.addCollectionUrl), Collections.singletonMap("post_id", post.getPostId()), null, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    // The whole post is saved as an Article so the local copy has more than the
                    // id.
                    Article.save(post.toArticle());
                }
                callback.onResult(result);
            }
        });
    }

    @Override
    public void cancelCollect(final String postId, final ApiCallback callback) {
        post(url(ApiUrls.removeCollectionUrl), Collections.singletonMap("post_id", postId), null, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    // Only the id is known here, so the local copy is removed by id.
                    Article.deleteById(postId);
                }
                callback.onResult(result);
            }
        });
    }
}
