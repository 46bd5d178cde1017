/*
 * Loads the child categories of category 13 once the views are bound and hands them to a
 * CategoryAdapter; if the request fails, the server's message shows as a toast instead. The
 * adapter and layout manager are set before the request starts, so the callback always has an
 * adapter to fill.
 */
package com.valsanor.ptedu.main.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.main.lesson.BaseLazyFragment;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.core.callback.ApiResult;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;
import com.valsanor.ptedu.main.ProElement;
import com.valsanor.ptedu.main.adapter.CategoryAdapter;
import com.valsanor.ptedu.model.category.Category;

import java.util.Arrays;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

/**
 * The tutorial categories (the children of category 13); each opens its article list.
 */
public class CategoryFragment extends BaseLazyFragment {

    @MQBindElement(R.id.rv_list)
    ProElement listView;

    CategoryAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_list;
    }

    @Override
    public void onElementBound(MQElement element) {
        adapter = new CategoryAdapter($);
        listView.toRecycleView().setLayoutManager(new LinearLayoutManager($.getContext()));
        listView.toRecycleView().setAdapter(adapter);
        // Category id 13 fills the URL pattern; the answer goes through ApiResult.listener, so
        // failure bodies arrive here too.
        $.get($.util().str().format(ApiUrls.categoryListUrl, "13"), ApiResult.listener(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    // The data is decoded as a Category array and wrapped as a list for the
                    // adapter.
                    adapter.setDataSource(Arrays.asList(result.getData(Category[].class)));
                } else {
                    $.toast(result.getMessage());
                }
            }
        }));
    }
}
