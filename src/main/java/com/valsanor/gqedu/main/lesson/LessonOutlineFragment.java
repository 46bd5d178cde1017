/*
 * Lists a lesson's sections in a vertical RecyclerView. As in the detail view, setLesson and
 * onElementBound both call renderOutline, which waits until the lesson is set and the list is
 * bound. Each render builds a new adapter, and callers can get it through getOutlineAdapter.
 * Binding also records a statistics event.
 */
package com.valsanor.gqedu.main.lesson;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.LessonSessionAdapter;
import com.valsanor.gqedu.model.entity.LessonDetail;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonOutlineFragment extends BaseLazyFragment implements HeaderScrollHelper.ScrollableContainer {

    @MQBindElement(R.id.rv_lesson_session)
    AppElement sessionList;

    ScrollView placeholderScroll;
    LessonDetail lesson;
    LessonSessionAdapter outlineAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lesson_outline;
    }

    public void setLesson(LessonDetail lesson) {
        this.lesson = lesson;
        renderOutline();
    }

    @Override
    public void onElementBound(MQElement root) {
        renderOutline();
        AppServices.get($).getStatisticsManager().event("101", "进入视频页面目录");
    }

    /**
     * Returns null until the first successful render, and a different adapter after each later
     * render.
     */
    public LessonSessionAdapter getOutlineAdapter() {
        return outlineAdapter;
    }

    void renderOutline() {
        // Both checks are needed because the lesson and the bound list can arrive in either order.
        if (sessionList != null && lesson != null ) {
            outlineAdapter = new LessonSessionAdapter($);
            outlineAdapter.setDataSource(lesson.getSections());
            sessionList.toView(RecyclerView.class).setAdapter(outlineAdapter);
            // Nested scrolling is turned off so the list moves with the header scroll container
            // instead of scrolling on its own.
            sessionList.toView(RecyclerView.class).setNestedScrollingEnabled(false);

            // 布局管理
            LinearLayoutManager linearManager = new LinearLayoutManager(getContext());
            sessionList.toRecycleView().setLayoutManager(linearManager);
        }
    }

    /**
     * Gives the header scroll helper the section list once it is bound; before that, a single
     * empty ScrollView created on first use.
     */
    @Override
    public View getScrollableView() {
        if (sessionList != null) return sessionList.toView();
        if (placeholderScroll == null) placeholderScroll = new ScrollView($.getContext());
        return placeholderScroll;
    }
}
