/*
 * Plays a lesson's videos in a header-scrolling page with two tabbed fragments, and handles coin
 * unlocking, ad toggling and file download for that lesson. onResume calls loadLesson, which
 * installs the tab listener and fetches the LessonDetail from the lesson store. On success,
 * setupPlayer prepares the player, the footer and ad views are set from the lock state and config,
 * and refreshFragments hands the data to both fragments and resumes the saved play record. Every
 * video is started through playItem, which is reached from refreshFragments, tryPlay or
 * playAfterCheck. lessonDetail is shared state filled by the load callback and read by the
 * playback, ad and download code.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valsanor.gqedu.R;
import com.valsanor.pptedu.util.ShareUtils;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.adapter.LessonSessionAdapter;
import com.valsanor.gqedu.main.lesson.LessonDetailFragment;
import com.valsanor.gqedu.main.lesson.LessonOutlineFragment;
import com.valsanor.gqedu.model.store.PlayRecord;
import com.valsanor.gqedu.model.entity.AppConfig;
import com.valsanor.gqedu.model.entity.Lesson;
import com.valsanor.gqedu.model.entity.LessonDetail;
import com.valsanor.gqedu.model.entity.LessonSection;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.ToggleCallback;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

/**
 * 课程播放页面.
 */
public class LessonPlayerActivity extends BaseRateActivity {

    /**
     * 绑定视图.
     */
    @MQBindElement(R.id.rl_ad_container_box)
    AppElement adContainer;
    @MQBindElement(R.id.ll_vip)
    AppElement vipLayout;
    @MQBindElement(R.id.ll_download_file)
    AppElement downloadLayout;
    @MQBindElement(R.id.player_main)
    AppElement playerLayout;
    @MQBindElement(R.id.tv_resource)
    AppElement resourceText;
    @MQBindElement(R.id.rl_lesson_footer)
    AppElement footerLayout;
    @MQBindElement(R.id.ll_resource)
    AppElement resourceLayout;
    @MQBindElement(R.id.scrollableLayout)
    AppElement scrollLayout;
    @MQBindElement(R.id.tab_bar_main)
    AppElement tabBar;

    /**
     * Null until the first successful load; tryPlay, playItem, refreshAd, setupPlayer and
     * bindDownloadButton read it directly, so they need loadLesson's callback to have filled it
     * first.
     */
    LessonDetail lessonDetail;
    StandardGSYVideoPlayer videoPlayer;
    ToggleCallback adToggle;
    LessonDetailFragment detailFragment;
    LessonOutlineFragment outlineFragment;
    /**
     * Whole seconds from the last progress callback; a record write happens only when the current
     * second is greater than this.
     */
    int lastSecond = 0;//最后播放第几秒;
    /**
     * Set by the first loadLesson call, so only that call passes firstLoad=true to the lesson
     * store.
     */
    boolean loadedOnce = false;
    /**
     * Read in onResume: while true, every resume reloads the lesson; when false, one resume skips
     * the reload and sets it back to true.
     */
    boolean reloadOnResume = true;

    /**
     * Opens this page for one lesson; the id travels as the KEY_LESSON_ID extra that getLessonId
     * reads back.
     */
    public static void start(BaseActivity activity, String lessonId) {
        Intent intent = new Intent(activity, LessonPlayerActivity.class);
        intent.putExtra("KEY_LESSON_ID", lessonId);
        activity.launchIntent(intent);
    }

    /**
     * 获取跳转过来的id;
     */
    String getLessonId() {
        return getIntent().getStringExtra("KEY_LESSON_ID");
    }

    /**
     * 尝试播放视频;
     */
    public void tryPlay(final int session, final int item) {
        // Needs lessonDetail to be loaded already. A coin-locked lesson with ads on plays at once
        // for a VIP user and goes through playAfterCheck for anyone else.
        AppConfig config = AppServices.get($).configStore().getConfig();
        if (lessonDetail.isCoinLocked() && config != null && config.isShowAd()) {
            UserInfo user = AppServices.get($).getUserService().getUserInfo();
            if (user != null && user.isVip()) {
                playItem(session, item, 0);
                return;
            }
        } else if (config == null || !config.isReview() || !config.isShowAd()) {
            playItem(session, item, 0);
            return;
        }
        playAfterCheck(session, item);
    }

    /**
     * 播放指定项;
     */
    public void playItem(final int session, final int item, int seek) {
        // Returns without touching the player once the activity is closing.
        if (isFinishing()) {
            return;
        }
        //取消选中已选中的;
        if (lessonDetail.getSections() != null) {
            // Every lesson's selection flag is cleared first, so a call that fails the range
            // checks below leaves no lesson highlighted.
            for (LessonSection section : lessonDetail.getSections()) {
                if (section.getLessons() == null) continue;
                for (Lesson lesson : section.getLessons()) {
                    lesson.setSelected(false);
                }
            }
        }
        // session and item are 1-based: with 3 sections, session 3 reads index 2 and session 4
        // returns here. refreshFragments only passes values above 0.
        if (lessonDetail.getSections() == null
                || lessonDetail.getSections().size() < session) {
            return;
        }
        if (lessonDetail.getSections().get(session - 1).getLessons() == null
                || lessonDetail.getSections().get(session - 1).getLessons().size() < item) {
            return;
        }
        //设置播放地址;
        Lesson lesson = lessonDetail.getSections().get(session - 1).getLessons().get(item - 1);
        lesson.setSelected(true);
        // The outline fragment may not exist yet; when it does, its adapter is redrawn so the new
        // selection shows.
        if (outlineFragment != null) {
            LessonSessionAdapter adapter = outlineFragment.getOutlineAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Titled with the lesson's own name, while setupPlayer titles the first video with the
        // course title.
        videoPlayer.setUp(lesson.getVideoUrl(), true, null, null, lesson.getName());
        // seek is in milliseconds; refreshFragments passes the saved second count times 1000, and
        // the other callers pass 0.
        videoPlayer.setSeekOnStart(seek);
        videoPlayer.startPlayLogic();
        //设置当前要保存的视频;
        AppServices.get($).playRecordStore().bindLesson(getLessonId());
        //显示标题;
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //保存播放记录;
        PlayRecord record = lessonDetail.getPlayRecord();
        // The record may be absent. When present, session, item, cover, titles and the current
        // time are saved through async setters.
        if (record != null) {
            record.setSessionAsync(session);
            record.setItemAsync(item);
            record.setImageAsync(lessonDetail.getCoverImage());
            record.setTitleAsync(lessonDetail.getTitle());
            record.setItemTitleAsync(lesson.getName());
            record.setPlayTimeAsync($.util().date().time());
        }
        //默认滚动头部;
        scrollLayout.toView(HeaderViewPager.class).scrollTo(0, 0);
    }

    /**
     * 加载视频;
     */
    void loadLesson(boolean showLoading) {
        //设置tabBar;
        tabBar.toView(MQTabBarLayout.class).setTabBarLayoutListener(new MQTabBarLayout.MQTabBarLayoutListener() {
            @Override
            public boolean onSelectItem(int index, MQTabBarLayout.MQTabBarItem item) {
                // Accepts every tab selection.
                return true;
            }

            @Override
            public void onSelectedItem(int index, MQTabBarLayout.MQTabBarItem item) {
                // Makes the selected tab's fragment the header pager's scroll source, so the
                // header collapses with that tab's content; each tab fragment must implement
                // ScrollableContainer for this cast.
                scrollLayout.toView(HeaderViewPager.class)
                        .setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) item.getFragment());
            }

            @Override
            public void onSetItems(List<MQTabBarLayout.MQTabBarItem> items) {
                // Tab 0 must hold a LessonDetailFragment and tab 1 a LessonOutlineFragment, or
                // these casts fail; the detail tab starts as the scroll source.
                detailFragment = (LessonDetailFragment) items.get(0).getFragment();
                outlineFragment = (LessonOutlineFragment) items.get(1).getFragment();
                scrollLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer(detailFragment);
                refreshFragments();
            }

            @Override
            public void onSetItemsFinish(CommonTabLayout tabLayout) {

            }
        });
        if (showLoading) {
            $.openLoading();
        }
        boolean firstLoad = false;
        if (!loadedOnce) {
            loadedOnce = true;
            firstLoad = true;
        }
        AppServices.get($).lessonStore().load(getLessonId(), firstLoad, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (showLoading) {
                    $.closeLoading();
                }
                if (result.isSuccess()) {
                    // Replaced on every successful load, including the reload after an unlock.
                    lessonDetail = result.getData(LessonDetail.class);
                    setupPlayer();
                    // With the toggle disabled, refreshAd hides the ad box and toggles it for
                    // locked or review lessons; with it enabled, the box is hidden only for an
                    // unlocked lesson outside review.
                    if (!adToggle.isEnabled()) {
                        refreshAd();
                    } else {
                        if (!lessonDetail.isCoinLocked()) {
                            AppConfig config = AppServices.get($).configStore().getConfig();
                            if (config == null || !config.isReview()) {
                                adContainer.visible(View.GONE);
                            }
                        }
                    }
                    //如果是资源锁，则显示购买布局...
                    if (lessonDetail.isCoinLocked()) {
                        resourceText.text(lessonDetail.getCoinPrice() + " 资源币解锁课程");
                        vipLayout.click(new MQElement.MQOnClickListener() {
                            @Override
                            public void onClick(MQElement element) {
                                AppServices.get($).getStatisticsManager().event("102",
                                        "点击视频页面VIP充值");
                                CoinChangeActivity.startIfBound(LessonPlayerActivity.this);
                            }
                        });
                        resourceLayout.click(new MQElement.MQOnClickListener() {
                            @Override
                            public void onClick(MQElement element) {
                                AppServices.get($).getStatisticsManager().event("103",
                                        "点击视频页面解锁");
                                // Re-checked at click time, because a reload after unlocking
                                // replaces lessonDetail while this listener stays bound to the
                                // view.
                                if (lessonDetail.isCoinLocked()) {
                                    $.confirm("确定要消耗" + lessonDetail.getCoinPrice() + "资源币解锁课程吗？",
                                            new MQAlert.MQOnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    $.openLoading();
                                                    //解锁视频;
                                                    AppServices.get($).lessonStore().unlock(lessonDetail.getPostId(),
                                                            new ApiCallback() {
                                                                @Override
                                                                public void onResult(ApiResult result) {
                                                                    // On success, loadLesson(false) refetches the
                                                                    // now-unlocked lesson without opening a second
                                                                    // dialog. The server message is shown and the dialog
                                                                    // closed whatever the result.
                                                                    if (result.isSuccess()) {
                                                                        AppServices.get($).getStatisticsManager().event(
                                                                                "108",
                                                                                "成功消耗资源币解锁课程"
                                                                        );
                                                                        //重新获取视频;
                                                                        loadLesson(false);
                                                                    }
                                                                    $.toast(result.getMessage());
                                                                    $.closeLoading();
                                                                }
                                                            });
                                                }
                                            }, new MQAlert.MQOnClickListener() {
                                                @Override
                                                public void onClick() {

                                                }
                                            }
                                    );
                                }
                            }
                        });
                        //初始化下载按钮;
                        bindDownloadButton();
                        //显示资源布局;
                        footerLayout.visible(View.VISIBLE);
                        resourceLayout.visible(View.VISIBLE);
                    } else {
                        //显示是否能下载文件;
                        if (($.util().str().isNotBlank(lessonDetail.getExtend().getFileUrl()))) {
                            // getExtend() is dereferenced here and in bindDownloadButton, so a
                            // loaded lesson must carry an extend object.
                            footerLayout.visible(View.VISIBLE);
                            // An unlocked lesson with a file shows the footer with only the
                            // download row; the unlock row stays hidden.
                            bindDownloadButton();
                            resourceLayout.visible(View.GONE);
                        } else {
                            // With no lock and no file, the whole footer is hidden.
                            footerLayout.visible(View.GONE);
                        }
                    }
                    //播放进度改变事件
                    videoPlayer.getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener() {
                        @Override
                        public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                            //每秒记录一次...
                            int second = (currentPosition / 1000);
                            if (second > lastSecond) {
                                PlayRecord record = lessonDetail.getPlayRecord();
                                if (record != null) {
                                    record.setCurrTimeAsync(second);
                                }
                            }
                            lastSecond = second;
                        }
                    });
                    refreshFragments();
                } else {
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * 绑定下载按钮;
     */
    void bindDownloadButton() {
        // Repeats the blank check, so a locked lesson with no file shows the footer but keeps the
        // download row hidden.
        final String url = lessonDetail.getExtend().getFileUrl();
        if ($.util().str().isBlank(url)) {
            downloadLayout.visible(View.GONE);
            return;
        }
        downloadLayout.visible(View.VISIBLE);
        downloadLayout.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // The link is copied before the prompt, so it is on the clipboard whichever button
                // is pressed; a false return from the share call shows the failure toast.
                $.clipboardText(url);
                $.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？",
                        "发送到QQ", "一会儿再说", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                if (!ShareUtils.shareToQq($.getContext(), url)) {
                                    $.toast("发送失败，请确认是否安装QQ应用。");
                                }
                            }
                        }, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
            }
        });
    }

    /**
     * 在检查通过后播放;
     */
    void playAfterCheck(int session, int item) {
        // Ads are refreshed before the video starts, and playback always begins at 0 ms.
        refreshAd();
        playItem(session, item, 0);
    }

    /**
     * 更新片段;
     */
    void refreshFragments() {
        // Returns until both tab fragments and lessonDetail exist, so only the later of onSetItems
        // and the load callback gets through.
        if (detailFragment == null || outlineFragment == null || lessonDetail == null) {
            return;
        }
        //设置数据;
        detailFragment.setLesson(lessonDetail);
        outlineFragment.setLesson(lessonDetail);
        //播放最后播放记录;
        PlayRecord record = lessonDetail.getPlayRecord();
        // Resumes only when session and item are both set. A saved currTime of 75 gives a seek of
        // 75 × 1000 = 75000 ms; the cast applies to getCurrTime before the multiply.
        if (record != null && record.getSession() > 0 && record.getItem() > 0) {
            playItem(record.getSession(), record.getItem(), (int) record.getCurrTime() * 1000);
        }
    }

    /**
     * 刷新广告;
     */
    public void refreshAd() {
        //隐藏广告;
        adContainer.visible(View.GONE);
        // 审核中
        AppConfig config = AppServices.get($).configStore().getConfig();
        // The box is always hidden first. The toggle fires only for a coin-locked lesson or while
        // config reports review; other lessons keep the box hidden.
        if (lessonDetail.isCoinLocked() || (config != null && config.isReview())) {
            adToggle.toggle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放播放器;
        videoPlayer.getCurrentPlayer().release();
        //记录事件;
        AppServices.get($).getStatisticsManager().onPageEnd("100", "进入视频页面");
    }

    @Override
    protected void onInit() {
        ImmersionBar.with(this)
                .barColor(R.color.colorBlackCun)
                .statusBarDarkFont(false)
                .init();
        //留出通知栏空间;
        scrollLayout.toView().setPadding(0, $.statusHeight(), 0, 0);
        // The player is taken from the bound layout here; setupPlayer, playItem and the lifecycle
        // callbacks all use this reference.
        videoPlayer = playerLayout.toView(StandardGSYVideoPlayer.class);
        //记录事件;
        AppServices.get($).getStatisticsManager().onPageStart("100", "进入视频页面");
        //初始化仓库;
        adToggle = AppServices.get($).toggleCallback();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_player;
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.getCurrentPlayer().onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the player resumes, each resume reloads the lesson with the loading dialog, which
        // refetches the lock state and the play record.
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        if (reloadOnResume) {
            loadLesson(true);
        } else {
            reloadOnResume = true;
        }
    }

    /**
     * 设置播放器参数;
     */
    void setupPlayer() {
        // Skips setup when the load callback arrives after the page has begun closing.
        if (isFinishing()) {
            return;
        }
        //加载缩略图;
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        $.element(imageView).loadImageFadeIn(lessonDetail.getCoverImage());
        videoPlayer.setThumbImageView(imageView);
        //显示返回按钮;
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置全屏按钮;
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.startWindowFullscreen(LessonPlayerActivity.this, true, true);
            }
        });
        //根据视频尺寸自动选择全屏方向;
        videoPlayer.setAutoFullWithSize(true);
        //失去音频焦点时不释放播放器;
        videoPlayer.setReleaseWhenLossAudio(false);
        //关闭全屏动画;
        videoPlayer.setShowFullAnimation(false);
        //禁用滑动手势;
        videoPlayer.setIsTouchWiget(false);
        //设置播放内容;
        if (lessonDetail.getSections() != null && lessonDetail.getSections().size() > 0
                && lessonDetail.getSections().get(0).getLessons() != null && lessonDetail.getSections().get(0).getLessons().size() > 0) {
            Lesson lesson = lessonDetail.getSections().get(0).getLessons().get(0);
            videoPlayer.setUp(lesson.getVideoUrl(), true, null, null, lessonDetail.getTitle());
            //显示标题;
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        }
    }

}
