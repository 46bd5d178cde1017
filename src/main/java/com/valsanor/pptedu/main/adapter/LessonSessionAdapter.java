/*
 * Builds the lesson table of contents as a list of sections, each holding its own nested list of
 * lessons. For every section row, bindItem hides the separator on the first row and creates a
 * fresh LessonItemAdapter numbered position plus one. It gives that adapter the section's items
 * and attaches it, with a LinearLayoutManager, to the row's inner RecyclerView.
 */
package com.valsanor.pptedu.main.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.model.entity.LessonGroup;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LessonSessionAdapter extends MQRecyclerViewAdapter {

    public LessonSessionAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_session;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, final int position, Object group) {
        bindItem((LessonSessionHolder) holder, position, (LessonGroup) group);
    }

    public void bindItem(final LessonSessionHolder holder, final int position, final LessonGroup group) {
        // Only the first section has no separator above it.
        if (position == 0) {
            holder.llSplitNext.visible(View.GONE);
        } else {
            holder.llSplitNext.visible(View.VISIBLE);
        }

        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // drops the adapter of the section it showed before.
        LessonItemAdapter itemAdapter = new LessonItemAdapter($);
        // Position 0 becomes section 1, which matches the 1-based numbers shown in the inner rows.
        itemAdapter.setSessionIndex(position + 1);
        itemAdapter.setDataSource(group.getItems());
        holder.rvLessonItem.toRecycleView().setAdapter(itemAdapter);
        LinearLayoutManager manager = new LinearLayoutManager($.getContext());
        holder.rvLessonItem.toRecycleView().setLayoutManager(manager);
        itemAdapter.notifyDataSetChanged();
        holder.tvLessonSessionName.text(group.getName());
    }

    public static class LessonSessionHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.ll_split_next)
        GoldInfoElement llSplitNext;
        @MQBindElement(R.id.tv_lesson_session_name)
        GoldInfoElement tvLessonSessionName;
        @MQBindElement(R.id.rv_lesson_item)
        GoldInfoElement rvLessonItem;

        protected LessonSessionHolder() {
            super(null);
        }
    }

}
