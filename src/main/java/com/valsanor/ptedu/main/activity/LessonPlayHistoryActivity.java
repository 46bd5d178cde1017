/*
 * Lists the play records of both stored kinds in one list, newest first. The list is rebuilt on
 * each resume, so records written while a lesson played show up on return. onInit sets up the
 * adapter once; onResume queries Realm, merges, sorts and toggles the empty view.
 */
package com.valsanor.ptedu.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.valsanor.gqedu.model.store.PlayRecord;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.pptedu.model.realm.PlayHistory;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.main.ProElement;
import com.valsanor.ptedu.main.adapter.PlayHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.realm.Realm;
import m.query.annotation.MQBindElement;

/**
 * The stored lesson play history of both players (pptedu PlayHistory, gqedu PlayRecord), the latest
 * first; a row opens the lesson player of its package, which resumes where the record says.
 */
public class LessonPlayHistoryActivity extends BaseMainActivity {

    @MQBindElement(R.id.rv_list)
    ProElement listView;

    @MQBindElement(R.id.tv_empty)
    ProElement emptyView;

    /**
     * Set in onInit and given a new list on every resume.
     */
    PlayHistoryAdapter adapter;

    public static void open(BaseActivity activity) {
        activity.launch(LessonPlayHistoryActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_play_history;
    }

    @Override
    protected void onInit() {
        initNavBar("观看历史", true);
        adapter = new PlayHistoryAdapter($);
        listView.toRecycleView().setLayoutManager(new LinearLayoutManager(this));
        listView.toRecycleView().setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Typed Object because it holds both PlayHistory and PlayRecord rows, which the adapter
        // tells apart by type.
        List<Object> histories = new ArrayList<Object>(Realm.getDefaultInstance().where(PlayHistory.class).findAll());
        histories.addAll(Realm.getDefaultInstance().where(PlayRecord.class).findAll());
        Collections.sort(histories, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                // Comparing b before a sorts in descending order: play times 100 and 200 put the
                // 200 record first.
                return Long.compare(playTime(b), playTime(a));
            }
        });
        adapter.setDataSource(histories);
        // The empty hint shows only when neither store has a record.
        emptyView.visible(histories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static long playTime(Object record) {
        // Any record that is not a PlayRecord is cast to PlayHistory, so only these two types may
        // be in the list.
        return record instanceof PlayRecord ? ((PlayRecord) record).realmGet$playTime() : ((PlayHistory) record).getPlayTime();
    }
}
