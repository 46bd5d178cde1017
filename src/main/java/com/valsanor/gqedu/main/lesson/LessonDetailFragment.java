/*
 * Shows one lesson: its title, its HTML content placed into an asset template inside a web view,
 * learner and chapter counts, the author, collect and share buttons, and a two-column grid of
 * recommendations. setLesson and onElementBound may arrive in either order, and both call
 * renderLesson. renderLesson does nothing until the lesson is set and the views are bound, so
 * whichever call comes second draws the screen. Collecting toggles through collectService and
 * changes the local flag only on success. The class also supplies the scrollable view for
 * HeaderScrollHelper.
 */
package com.valsanor.gqedu.main.lesson;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.lzy.widget.HeaderScrollHelper;
import com.valsanor.gqedu.R;
import com.valsanor.gqedu.common.constant.BridgeNames;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.PostCallback;
import com.valsanor.gqedu.callback.SessionCallback;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.RecommendItemAdapter;
import com.valsanor.gqedu.model.entity.LessonDetail;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LessonDetailFragment extends BaseLazyFragment implements HeaderScrollHelper.ScrollableContainer {

    @MQBindElement(R.id.sv_main)
    AppElement mainScroll;
    @MQBindElement(R.id.ll_recommends)
    AppElement recommendsLayout;
    @MQBindElement(R.id.rv_recommends)
    AppElement recommendsList;
    ScrollView placeholderScroll;

    @MQBindElement(R.id.tv_lesson_detail_title)
    AppElement titleText;
    @MQBindElement(R.id.tv_lesson_detail_count)
    AppElement countText;
    @MQBindElement(R.id.tv_lesson_detail_click)
    AppElement clickText;
    @MQBindElement(R.id.iv_lesson_detail_collect)
    AppElement collectButton;
    @MQBindElement(R.id.iv_lesson_detail_share)
    AppElement shareButton;
    @MQBindElement(R.id.tv_lesson_detail_author)
    AppElement authorText;
    @MQBindElement(R.id.wv_lesson_detail_content)
    AppElement contentWeb;

    SessionCallback userService;
    PostCallback collectService;
    LessonDetail lesson;
    RecommendItemAdapter recommendAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lesson_detail;
    }

    public void setLesson(LessonDetail lesson) {
        this.lesson = lesson;
        renderLesson();
    }

    @Override
    public void onElementBound(MQElement root) {
        this.userService = AppServices.get($).getUserService();
        this.collectService = AppServices.get($).collectService();
        renderLesson();
    }

    void renderLesson() {
        // titleText stands in for all bound views, since they are bound together; a null lesson
        // means setLesson has not yet been called.
        if (titleText != null && lesson != null ) {
            titleText.text(lesson.getTitle());
            String html = $.assetsFile("detail.html");
            // Every "{CONTENT}" marker in the template is replaced by the lesson's content before
            // the page is loaded.
            html = html.replace("{CONTENT}", lesson.getContent());
            contentWeb.webResponsive();
            contentWeb.webJSInterface(AppServices.get($).getJsBridge(), BridgeNames.JS_NAME);
            contentWeb.webLoadHtml(html);

            updateCollectIcon();
            clickText.text(lesson.getLearnCount() + "人已学习");
            countText.text("共" + 12 + "节课");
            // 作者
            if (lesson.getAuthor() != null)
                authorText.text(lesson.getAuthor().getNickname());

            // Listeners are registered again on each render. The handlers read the lesson field
            // when clicked, so they always act on the current lesson.
            collectButton.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement view) {
                    // The local collected flag picks the action: if not collected, the whole
                    // lesson is sent to collect; otherwise only its post id is sent to
                    // cancelCollect.
                    if (!lesson.isCollected()) {
                        AppServices.get($).getStatisticsManager().event("104", "点击视频页面收藏");
                        $.openLoading();
                        // 课程收藏
                        collectService.collect(lesson, new ApiCallback() {
                            @Override
                            public void onResult(ApiResult apiResult) {
                                // The flag flips only on success. The icon is refreshed and the
                                // loading indicator closed either way, and the server message is
                                // always shown.
                                if (apiResult.isSuccess()) {
                                    lesson.setCollected(true);
                                }
                                updateCollectIcon();
                                $.closeLoading();
                                $.toast(apiResult.getMessage());
                            }
                        });
                    } else {
                        AppServices.get($).getStatisticsManager().event("109", "点击视频页面移除收藏");
                        $.openLoading();
                        // 课程取消收藏
                        collectService.cancelCollect(lesson.getPostId(), new ApiCallback() {
                            @Override
                            public void onResult(ApiResult apiResult) {
                                if (apiResult.isSuccess()) {
                                    lesson.setCollected(false);
                                }
                                updateCollectIcon();

                                $.closeLoading();
                                $.toast(apiResult.getMessage());
                            }
                        });
                    }
                }
            });

            shareButton.click(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement view) {
                    AppServices.get($).getStatisticsManager().event("105", "点击视频页面分享");

                    AppServices.get($).shareService().share(lesson, new ApiCallback() {
                        @Override
                        public void onResult(ApiResult apiResult) {
                            $.toast(apiResult.getMessage());
                        }
                    });
                }
            });

            countText.text("共" + lesson.getChapterCount() + "节课");

            // A null or empty recommendation list hides the whole section, so no adapter is
            // created.
            if (lesson.getRecommends() != null && lesson.getRecommends().size() != 0) {
                recommendsLayout.visible($.VISIBLE);
                recommendAdapter = new RecommendItemAdapter($);
                recommendAdapter.setShowStats(true);
                recommendAdapter.setDataSource(lesson.getRecommends());

                // Turning off nested scrolling lets the grid move with the enclosing scroll view
                // instead of scrolling on its own.
                recommendsList.toView(RecyclerView.class).setNestedScrollingEnabled(false);
                GridLayoutManager gridManager = new GridLayoutManager(getContext(), 2);
                recommendsList.toRecycleView().setLayoutManager(gridManager);
                recommendsList.toRecycleView().setAdapter(recommendAdapter);
            } else {
                recommendsLayout.visible($.GONE);
            }
        }
    }

    /**
     * Needs a non-null lesson. The only callers are the guarded render and the click callbacks,
     * which are created after the guard.
     */
    void updateCollectIcon() {
        collectButton.image(lesson.isCollected() ? R.mipmap.icon_star_collect_full : R.mipmap.icon_star_collect);
    }

    /**
     * Before binding, this returns a lazily made empty ScrollView that is then reused, so callers
     * never get null.
     */
    @Override
    public View getScrollableView() {
        if (mainScroll != null) return mainScroll.toView();
        if (placeholderScroll == null) placeholderScroll = new ScrollView($.getContext());
        return placeholderScroll;
    }
}
