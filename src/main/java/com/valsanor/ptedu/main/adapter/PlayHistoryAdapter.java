/*
 * Renders rows from the mixed history list, choosing for each item between a gqedu PlayRecord and
 * a pptedu PlayHistory. Both kinds share bind for the title, item title, reached time and image;
 * they differ only in how a tap opens their player. PlayRecord rows start the gqedu player through
 * an explicit intent carrying the lesson id. PlayHistory rows use the pptedu player's own start
 * method.
 */
package com.valsanor.ptedu.main.adapter;

import android.content.Intent;

import com.valsanor.gqedu.model.store.PlayRecord;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.model.realm.PlayHistory;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.common.util.TimeFormatter;
import com.valsanor.ptedu.main.ProElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

/**
 * Rows of the play history: lesson, item and the time reached; a tap opens the lesson player of
 * the record's package.
 */
public class PlayHistoryAdapter extends MQRecyclerViewAdapter {

    public static class PlayHistoryHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.rl_item)
        ProElement item;

        @MQBindElement(R.id.iv_pic)
        ProElement pic;

        @MQBindElement(R.id.tv_title)
        ProElement title;

        @MQBindElement(R.id.tv_description)
        ProElement itemTitle;

        @MQBindElement(R.id.tv_update_time)
        ProElement time;

        protected PlayHistoryHolder() {
            super(null);
        }
    }

    public PlayHistoryAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_play_history;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, int position, Object item) {
        PlayHistoryHolder row = (PlayHistoryHolder) holder;
        // PlayRecord is checked first; any other item is cast to PlayHistory.
        if (item instanceof PlayRecord) {
            final PlayRecord record = (PlayRecord) item;
            bind(row, record.realmGet$title(), record.realmGet$itemTitle(), record.getCurrTime(), record.realmGet$image());
            row.item.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement element) {
                    // The gqedu player is named by its full class because the imported short name
                    // is the pptedu player; the id goes in the KEY_LESSON_ID extra.
                    $.getActivity().startActivity(new Intent($.getActivity(), com.valsanor.gqedu.main.activity.LessonPlayerActivity.class)
                            .putExtra("KEY_LESSON_ID", record.realmGet$id()));
                }
            });
            // Without this return, a PlayRecord would fall through to the PlayHistory cast below.
            return;
        }
        final PlayHistory history = (PlayHistory) item;
        bind(row, history.getTitle(), history.getItemTitle(), history.getCurrTime(), history.getImage());
        row.item.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                LessonPlayerActivity.start($.getActivity(BaseActivity.class), history.getId());
            }
        });
    }

    void bind(PlayHistoryHolder row, String title, String itemTitle, long currTime, String image) {
        row.title.text(title);
        row.itemTitle.text(itemTitle);
        // The current time is cast to int and then multiplied by 1000 before formatting; for
        // example, 90 becomes 90000.
        row.time.text("观看至 " + TimeFormatter.formatDuration((int) currTime * 1000));
        row.pic.loadImageFadeIn(image);
    }
}
