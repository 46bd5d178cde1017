/*
 * Binds each LessonSection to a row with its name, a divider that is hidden on the first row, and
 * a nested list of its lessons. Each bind builds a new LessonItemAdapter with the one-based
 * section number and the section's lessons. It then attaches that adapter, with a vertical
 * LinearLayoutManager, to the row's inner RecyclerView.
 */
package com.valsanor.gqedu.main.adapter;

import android.support.v7.widget.LinearLayoutManager;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.model.entity.LessonSection;

import m.query.annotation.MQBindElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LessonSessionAdapter extends MQRecyclerViewAdapter {
    public LessonSessionAdapter(MQManager $) {
        super($);
    }

    public void bindItem(LessonSessionHolder holder, int position, LessonSection section) {
        // Only the first section hides the divider, so dividers appear between sections but not
        // above the first one.
        holder.splitNext.visible(position == 0 ? $.GONE : $.VISIBLE);

        LessonItemAdapter adapter = new LessonItemAdapter($);
        // position + 1 makes section numbers start at 1, matching lesson labels such as "1.1".
        adapter.setSessionIndex(position + 1);
        adapter.setDataSource(section.getLessons());
        holder.lessonList.toRecycleView().setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager($.getContext());
        holder.lessonList.toRecycleView().setLayoutManager(layoutManager);
        // Called after the data source is set, so the nested list draws the lessons of this
        // section.
        adapter.notifyDataSetChanged();

        holder.sessionNameText.text(section.getName());
    }

    @Override
    public void onBind(MQRecyclerViewAdapter.MQRecyclerViewHolder holder, int position, Object item) {
        bindItem((LessonSessionHolder) holder, position, (LessonSection) item);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_session;
    }

    public static class LessonSessionHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.ll_split_next)
        AppElement splitNext;

        @MQBindElement(R.id.rv_lesson_item)
        AppElement lessonList;

        @MQBindElement(R.id.tv_lesson_session_name)
        AppElement sessionNameText;

        protected LessonSessionHolder() {
            super(null);
        }
    }
}
