/*
 * Hosts a LessonListFragment inside the fl_main container under the course title bar, and the
 * fragment does the listing.
 */
package com.valsanor.gqedu.main.activity;

import android.support.v4.app.FragmentTransaction;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.main.lesson.LessonListFragment;

public class LessonListActivity extends BaseRateActivity {

    public static void launch(BaseActivity activity) {
        activity.launchClass(LessonListActivity.class);
    }

    @Override
    protected void onInit() {
        setTitleBar("精选课程", true);
        // Uses add, not replace, so each time onInit runs a new fragment instance is placed into
        // the container alongside any already there.
        FragmentTransaction transaction = $.supportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_main, new LessonListFragment());
        transaction.commit();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_list;
    }
}
