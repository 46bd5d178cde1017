/*
 * Hosts a lesson list: onInit sets the navigation bar title and, in one fragment transaction, adds
 * a new LessonListFragment to the fl_main container.
 */
package com.valsanor.pptedu.main.activity;

import android.support.v4.app.FragmentTransaction;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.main.lesson.LessonListFragment;

public class LessonListActivity extends RateBaseActivity {

    public static void launch(BaseActivity baseActivity) {

        //加载课程列表界面
        baseActivity.launch(LessonListActivity.class);
    }

    @Override
    protected int onLayout() {

        return R.layout.activity_lesson_list;
    }

    /**
     * commit schedules the transaction, so the fragment is attached after onInit returns, not
     * during it.
     */
    @Override
    protected void onInit() {

        //设置标题
        initNavBar("\u7cbe\u9009\u8bfe\u7a0b", true);

        //开始事务
        FragmentTransaction transaction = $.supportFragmentManager().beginTransaction();

        //放入课程列表
        transaction.add(R.id.fl_main, new LessonListFragment());

        //提交事务
        transaction.commit();

    }
}
