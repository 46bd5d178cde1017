/*
 * Declares adding a ContentItem and removing one by id, both reporting their outcome through a
 * ResultCallback.
 */
package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.ContentItem;

public interface ItemBinder {

    void collect(ContentItem item, ResultCallback callback);

    void cancelCollect(String id, ResultCallback callback);

}
