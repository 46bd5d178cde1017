/*
 * Lists the lessons of one section in the lesson player's table of contents. bindItem labels each
 * row with the section number, a dot, the item number (position plus one) and the title. It shows
 * a lock icon for locked lessons and colours the selected lesson differently. A tap toasts for a
 * locked lesson, does nothing for the lesson already selected, and otherwise asks
 * LessonPlayerActivity to play that section and item number.
 */
package com.valsanor.pptedu.main.adapter;

import android.view.View;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.model.entity.LessonItem;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class LessonItemAdapter extends MQRecyclerViewAdapter {

    /**
     * 1-based section number set by LessonSessionAdapter. It stays 0 if setSessionIndex is never
     * called.
     */
    int sessionIndex;

    public LessonItemAdapter(MQManager $) {
        super($);
    }

    public void setSessionIndex(int sessionIndex) {
        this.sessionIndex = sessionIndex;
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_item;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, final int position, Object item) {
        bindItem((LessonItemHolder) holder, position, (LessonItem) item);
    }

    public void bindItem(final LessonItemHolder holder, final int position, final LessonItem item) {
        // Example: with sessionIndex 2, the row at position 0 is labelled 2.1, and a tap calls
        // checkAndPlay(2, 1).
        final int itemNo = position + 1;
        if (item.isLocked()) {
            holder.ivLocked.visible(View.VISIBLE);
        } else {
            holder.ivLocked.visible(View.GONE);
        }
        holder.tvLessonItemName.text(sessionIndex + "." + itemNo + " " + item.getTitle());
        holder.tvLessonItemName.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                ServiceLocator.instance($).statistics().onEvent("107", "在目录内播放视频");
                // The locked and selected flags are read when the tap happens, so they reflect the
                // item's state at that moment rather than at bind time.
                if (item.isLocked()) {
                    $.toast("需要解锁后才可以观看！");
                } else {
                    if (item.isSelected()) return;
                    // The host activity must be a LessonPlayerActivity for this call.
                    $.getActivity(LessonPlayerActivity.class).checkAndPlay(sessionIndex, itemNo);
                }
            }
        });

        // Both branches set a colour, so a recycled row never keeps the previous lesson's
        // selection colour.
        if (item.isSelected()) {
            holder.tvLessonItemName.textColorResId(R.color.colorLessonItemTextSelect);
        } else {
            holder.tvLessonItemName.textColorResId(R.color.colorLessonItemTextUnselect);
        }
    }

    public static class LessonItemHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.tv_lesson_item_name)
        GoldInfoElement tvLessonItemName;
        @MQBindElement(R.id.iv_locked)
        GoldInfoElement ivLocked;

        protected LessonItemHolder() {
            super(null);
        }
    }

}
