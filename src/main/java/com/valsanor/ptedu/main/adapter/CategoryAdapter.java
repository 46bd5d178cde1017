/*
 * Binds each Category row's name and description, and wires a tap that opens ArticleListActivity
 * with the category's name, post type and id. The click listener is set again on every bind, so a
 * recycled row always opens the category it now shows.
 */
package com.valsanor.ptedu.main.adapter;

import com.valsanor.pptedu.main.activity.ArticleListActivity;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.main.ProElement;
import com.valsanor.ptedu.model.category.Category;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

/**
 * Rows of categories; a tap opens the article list of the category.
 */
public class CategoryAdapter extends MQRecyclerViewAdapter {

    public static class CategoryHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.rl_item)
        ProElement item;

        @MQBindElement(R.id.tv_title)
        ProElement title;

        @MQBindElement(R.id.tv_description)
        ProElement description;

        protected CategoryHolder() {
            super(null);
        }
    }

    public CategoryAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_category;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, int position, Object item) {
        CategoryHolder row = (CategoryHolder) holder;
        // Items must be Category objects, as CategoryFragment's data source supplies them.
        final Category category = (Category) item;
        row.title.text(category.getName());
        row.description.text(category.getDescription());
        row.item.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The numeric id is passed as a string: a category with id 21 goes as "21".
                ArticleListActivity.start($.getActivity(BaseActivity.class), category.getName(), category.getPostType(), String.valueOf(category.getId()));
            }
        });
    }
}
