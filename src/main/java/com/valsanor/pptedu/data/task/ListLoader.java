package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;

/**
 * The overloads differ only in which url, paging and filter arguments callers supply.
 */
public interface ListLoader {

    void load(String url);

    void loadList(String url, int type, int itemId, int page, ResultCallback callback);

    void load(String url, int page, ResultCallback callback);

    void setState(String url, boolean i_list, ResultCallback callback);

}
