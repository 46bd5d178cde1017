/*
 * Adds a post to the collection, or removes one, by posting its id as the single form field
 * post_id to the add or remove url. The callback gets the server's answer, with null passed where
 * other services pass a result class.
 */
package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.data.task.ItemBinder;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.ContentItem;

import java.util.HashMap;

import m.query.main.MQManager;

/**
 * The signed-in user's collection of posts.
 */
public class CollectionService extends BaseManager implements ItemBinder {

    public CollectionService(MQManager $) {
        super($);
    }

    @Override
    public void collect(ContentItem item, ResultCallback callback) {
        postData(ApiUrls.addCollectionUrl, postId(item.getId()), null, callback);
    }

    @Override
    public void cancelCollect(String id, ResultCallback callback) {
        postData(ApiUrls.removeCollectionUrl, postId(id), null, callback);
    }

    /**
     * Both calls share this helper, so each sends the same one-field form.
     */
    static HashMap<String, String> postId(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", id);
        return params;
    }
}
