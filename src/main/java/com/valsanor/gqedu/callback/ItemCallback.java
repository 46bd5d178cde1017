/*
 * Hands over a loaded Post, then signals completion; both calls answer through an ApiCallback.
 */
package com.valsanor.gqedu.callback;

import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.Post;

public interface ItemCallback {
    void onItemLoaded(Post item, ApiCallback callback);
    void onItemCompleted(ApiCallback callback);
}
