/*
 * Shows a lesson's session groups in a vertical list and hands that list to the header scroll
 * helper. Like the detail fragment, both setLesson and onElementBound call bindSessions.
 * bindSessions acts only once the bound list and the lesson both exist, so the later of the two
 * calls fills the list. Binding also logs a statistics event.
 */
package com.valsanor.pptedu.main.lesson;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.LessonSessionAdapter;
import com.valsanor.pptedu.model.entity.LessonData;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonOutlineFragment extends BaseLazyFragment implements HeaderScrollHelper.ScrollableContainer {

    @MQBindElement(R.id.rv_lesson_session)
    GoldInfoElement sessionList;

    LessonSessionAdapter sessionAdapter;

    LessonData lesson;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lesson_outline;
    }

    public void setLesson(LessonData lesson) {
        this.lesson = lesson;
        bindSessions();
    }

    @Override
    public void onElementBound(MQElement element) {
        bindSessions();
        ServiceLocator.instance($).statistics().onEvent("101", "进入视频页面目录");
    }

    /**
     * Returns null until bindSessions has run with both the list and the lesson present. Each
     * rebind replaces it with a new adapter.
     */
    public LessonSessionAdapter getSessionAdapter() {
        return sessionAdapter;
    }

    void bindSessions() {

        if (sessionList != null && lesson != null) {
            sessionAdapter = new LessonSessionAdapter($);

            sessionAdapter.setDataSource(lesson.getGroups());

            sessionList.toView(RecyclerView.class).setAdapter(sessionAdapter);
            // Turning off nested scrolling lets the outer scrolling container move the list
            // instead of the list scrolling on its own.
            sessionList.toView(RecyclerView.class).setNestedScrollingEnabled(false);

            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            sessionList.toRecycleView().setLayoutManager(manager);
        }

    }


    ScrollView fallbackScroll;

    @Override
    public View getScrollableView() {
        // Before binding, a single ScrollView is created once and reused, so the helper always
        // gets a non-null view.
        if (sessionList != null) {
            return sessionList.toView();
        } else {
            if (fallbackScroll == null) {
                fallbackScroll = new ScrollView($.getContext());
            }
            return fallbackScroll;
        }
    }
}
