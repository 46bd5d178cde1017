/*
 * Declares loading one ContentItem or all of them, each reporting through a ResultCallback.
 */
package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.ContentItem;

public interface ItemLoader {

    void load(ContentItem item, ResultCallback callback);

    void loadAll(ResultCallback callback);
}
