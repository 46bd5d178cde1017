/*
 * Shows one lesson's detail page: the title, HTML content in a web view, study and session counts,
 * the author, collect and share buttons, and a two-column grid of recommendations. The lesson can
 * arrive before or after the layout is bound, so setLesson and onElementBound both call
 * bindLessonDetail. That method does nothing until both the bound views and the lesson exist, so
 * whichever call comes second fills the page. Collecting toggles through the collection manager
 * and redraws the star icon from the lesson's flag. getScrollableView hands the scroll container
 * to the header scroll helper.
 */
package com.valsanor.pptedu.main.lesson;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.pptedu.R;
import com.valsanor.pptedu.config.AppConfig;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.data.task.ApiClient;
import com.valsanor.pptedu.data.task.ItemBinder;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.RecommendAdapter;
import com.valsanor.pptedu.model.entity.LessonData;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonDetailFragment extends BaseLazyFragment implements HeaderScrollHelper.ScrollableContainer {

    @MQBindElement(R.id.sv_main)
    GoldInfoElement scrollView;

    @MQBindElement(R.id.ll_recommends)
    GoldInfoElement recommendLayout;
    @MQBindElement(R.id.rv_recommends)
    GoldInfoElement recommendList;

    @MQBindElement(R.id.tv_lesson_detail_title)
    GoldInfoElement titleText;
    @MQBindElement(R.id.tv_lesson_detail_count)
    GoldInfoElement countText;
    @MQBindElement(R.id.tv_lesson_detail_click)
    GoldInfoElement clickText;

    @MQBindElement(R.id.iv_lesson_detail_collect)
    GoldInfoElement collectIcon;
    @MQBindElement(R.id.iv_lesson_detail_share)
    GoldInfoElement shareIcon;
    @MQBindElement(R.id.tv_lesson_detail_author)
    GoldInfoElement authorText;


    @MQBindElement(R.id.wv_lesson_detail_content)
    GoldInfoElement contentWeb;

    /**
     * Null until setLesson is called; every view update is skipped while it is null.
     */
    LessonData lesson;


    ItemBinder collectApi;

    ApiClient accountService;
    RecommendAdapter recommendAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lesson_detail;
    }

    public void setLesson(LessonData lesson) {
        this.lesson = lesson;
        bindLessonDetail();
    }

    @Override
    public void onElementBound(MQElement element) {
        accountService = ServiceLocator.instance($).getMembershipService();

        // Assigned before bindLessonDetail attaches the collect click handler, so the handler
        // finds collectApi set when it is clicked.
        collectApi = ServiceLocator.instance($).collectionManager();
        bindLessonDetail();
    }

    void bindLessonDetail() {
        // A non-null titleText means binding has run. Each repeat call redraws the page, attaches
        // new click listeners and builds a new recommendation adapter.
        if (titleText != null && lesson != null) {
            {
                titleText.text(lesson.getTitle());
                String html = $.assetsFile("detail.html");
                // String.replace substitutes the lesson content for every {CONTENT} placeholder in
                // the detail.html asset.
                html = html.replace("{CONTENT}", lesson.getContent());

                contentWeb.webResponsive();
                // Registers the web service with the page under AppConfig.appName before the HTML
                // is loaded.
                contentWeb.webJSInterface(ServiceLocator.instance($).getWebService(), AppConfig.appName);

                contentWeb.webLoadHtml(html);

            }

            updateCollectIcon();

            // For example, a study count of 250 is shown as "250人已学习".
            clickText.text(lesson.getStudyCount() + "人已学习");

            countText.text("共12节课");
            // The author is optional; when it is null, the author text keeps whatever the layout
            // gives it.
            if (lesson.getAuthor() != null) {
                authorText.text(lesson.getAuthor().getNickname());
            }


            collectIcon.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement e) {
                    // The action depends on the current flag: not collected means collect the
                    // lesson, otherwise cancel by its id. In both branches the loading overlay
                    // opens before the request and closes in the callback whatever the result, and
                    // the result message is toasted. On failure the flag stays unchanged, and the
                    // redrawn icon shows that unchanged state.
                    if (!lesson.isCollected()) {
                        ServiceLocator.instance($).statistics().onEvent("104", "点击视频页面收藏");

                        //添加收藏
                        $.openLoading();
                        collectApi.collect(lesson, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                if (result.isSuccess()) {
                                    lesson.setCollected(true);
                                }

                                updateCollectIcon();

                                $.closeLoading();
                                $.toast(result.getMessage());
                            }
                        });
                    } else {
                        ServiceLocator.instance($).statistics().onEvent("109", "点击视频页面移除收藏");

                        //取消收藏
                        $.openLoading();
                        collectApi.cancelCollect(lesson.getId(), new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                if (result.isSuccess()) {
                                    lesson.setCollected(false);
                                }

                                updateCollectIcon();

                                $.closeLoading();
                                $.toast(result.getMessage());
                            }
                        });
                    }
                }
            });

            shareIcon.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement e) {

                    ServiceLocator.instance($).statistics().onEvent("105", "点击视频页面分享");
                    ServiceLocator.instance($).shareService().share(lesson, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult r) {
                            $.toast(r.getMessage());
                        }
                    });
                }
            });


            countText.text("共" + lesson.getSessionCount() + "节课");

            //加载推荐
            {
                // The recommendations section is hidden when the list is null or empty.
                if (lesson.getRecommends() != null && lesson.getRecommends().size() != 0) {
                    recommendLayout.visible($.VISIBLE);

                    recommendAdapter = new RecommendAdapter($);

                    recommendAdapter.setShowStats(true);
                    recommendAdapter.setDataSource(lesson.getRecommends());

                    // With nested scrolling turned off, the grid moves with the outer scroll view
                    // instead of scrolling on its own.
                    recommendList.toView(RecyclerView.class).setNestedScrollingEnabled(false);


                    GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                    recommendList.toRecycleView().setLayoutManager(manager);
                    recommendList.toRecycleView().setAdapter(recommendAdapter);


                } else {
                    recommendLayout.visible($.GONE);
                }
            }


        }
    }

    /**
     * Requires a non-null lesson. It is called from bindLessonDetail and from both collect
     * callbacks.
     */
    void updateCollectIcon() {
        if (lesson.isCollected()) {
            collectIcon.image(R.mipmap.icon_star_collect_full);
        } else {
            collectIcon.image(R.mipmap.icon_star_collect);
        }
    }

    ScrollView fallbackScroll;

    @Override
    public View getScrollableView() {
        // Before binding, a single ScrollView is created once and reused, so the helper always
        // gets a non-null view.
        if (scrollView != null) {
            return scrollView.toView();
        } else {
            if (fallbackScroll == null) {
                fallbackScroll = new ScrollView($.getContext());
            }
            return fallbackScroll;
        }
    }

}
