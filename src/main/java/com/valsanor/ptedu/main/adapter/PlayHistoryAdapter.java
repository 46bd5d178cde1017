package com.valsanor.ptedu.main.adapter;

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
 * Rows of the play history: lesson, item and the time reached; a tap opens the lesson player.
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
        final PlayHistory history = (PlayHistory) item;
        row.title.text(history.getTitle());
        row.itemTitle.text(history.getItemTitle());
        row.time.text("观看至 " + TimeFormatter.formatDuration((int) history.getCurrTime() * 1000));
        row.pic.loadImageFadeIn(history.getImage());
        row.item.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                LessonPlayerActivity.start($.getActivity(BaseActivity.class), history.getId());
            }
        });
    }
}
