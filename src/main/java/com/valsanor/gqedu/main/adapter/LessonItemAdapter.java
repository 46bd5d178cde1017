/*
 * Binds the lessons of one section to rows labelled "<section>.<lesson> name", coloured by
 * selection state. A tap logs a statistics event. It then toasts that the lesson must be unlocked,
 * ignores the already selected lesson, or asks LessonPlayerActivity to play the lesson by its
 * one-based section and lesson indices.
 */
package com.valsanor.gqedu.main.adapter;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.activity.LessonPlayerActivity;
import com.valsanor.gqedu.model.entity.Lesson;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LessonItemAdapter extends MQRecyclerViewAdapter {
    /**
     * One-based section number, set by LessonSessionAdapter before the data is bound. It stays 0
     * if setSessionIndex is never called.
     */
    int sessionIndex;

    public LessonItemAdapter(MQManager $) {
        super($);
    }

    /**
     * 设置节数
     */
    public void setSessionIndex(int sessionIndex) {
        this.sessionIndex = sessionIndex;
    }

    public void bindItem(LessonItemHolder holder, int position, final Lesson lesson) {
        // Converts the zero-based row position to a one-based index, so the third row in section 2
        // is labelled "2.3".
        final int lessonIndex = position + 1;
        // Lessons without a video (hasVideo() false) show the lock icon, and a tap on them gives a
        // toast instead of playing.
        holder.lockedIcon.visible(lesson.hasVideo() ? $.GONE : $.VISIBLE);
        holder.nameText.text(sessionIndex + "." + lessonIndex + " " + lesson.getName());
        holder.nameText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement $e) {
                AppServices.get($).getStatisticsManager().event("107", "在目录内播放视频");

                if (!lesson.hasVideo()) {
                    $.toast("需要解锁后才可以观看！");
                } else {
                    // A tap on the lesson that is already selected returns early, so playback is
                    // not restarted.
                    if (lesson.isSelected()) {
                        return;
                    }

                    $.getActivity(LessonPlayerActivity.class).tryPlay(sessionIndex, lessonIndex);
                }
            }
        });

        // The colour is set on every bind, so a recycled row doesn't keep the selected colour of
        // another lesson.
        holder.nameText.textColorResId(lesson.isSelected() ? R.color.colorLessonItemTextSelect : R.color.colorLessonItemTextUnselect);
    }

    @Override
    public void onBind(MQRecyclerViewAdapter.MQRecyclerViewHolder holder, int position, Object item) {
        bindItem((LessonItemHolder) holder, position, (Lesson) item);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_item;
    }

    public static class LessonItemHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_locked)
        AppElement lockedIcon;

        @MQBindElement(R.id.tv_lesson_item_name)
        AppElement nameText;

        protected LessonItemHolder() {
            super(null);
        }
    }
}
