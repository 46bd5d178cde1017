/*
 * Collects a whole Post but cancels by post id alone, and both calls answer through an
 * ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.Post;

public interface PostCallback {
    void collect(Post post, ApiCallback callback);

    void cancelCollect(String postId, ApiCallback callback);
}
