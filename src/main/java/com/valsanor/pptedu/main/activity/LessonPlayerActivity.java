/*
 * Shows one lesson as a video player above a scrollable header with detail and outline tabs, and
 * handles unlocking with coins, VIP recharge, ads, resource downloads and resuming from saved play
 * history. Each resume fetches the lesson by the id from the launch intent and stores it in the
 * lesson field. The result configures the player, the footer buttons and a progress listener, then
 * bindLessonAndResume hands the lesson to both tab fragments. Because the fragments arrive through
 * the tab bar's onSetItems and the lesson arrives through the fetch callback, bindLessonAndResume
 * runs from both and acts only once all three exist.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valsanor.pptedu.R;
import com.valsanor.pptedu.util.ShareUtils;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.adapter.LessonSessionAdapter;
import com.valsanor.pptedu.main.lesson.LessonDetailFragment;
import com.valsanor.pptedu.main.lesson.LessonOutlineFragment;
import com.valsanor.pptedu.model.entity.LessonData;
import com.valsanor.pptedu.model.entity.LessonGroup;
import com.valsanor.pptedu.model.entity.LessonItem;
import com.valsanor.pptedu.model.entity.MembershipInfo;
import com.valsanor.pptedu.model.entity.UserInfo;
import com.valsanor.pptedu.model.realm.PlayHistory;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.data.task.Checkable;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;

import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

public class LessonPlayerActivity extends RateBaseActivity
{

    @MQBindElement(R.id.rl_ad_container_box)
    GoldInfoElement adContainer;

    @MQBindElement(R.id.ll_vip)
    GoldInfoElement vipButton;

    @MQBindElement(R.id.ll_download_file)
    GoldInfoElement downloadButton;

    @MQBindElement(R.id.player_main)
    GoldInfoElement player;

    @MQBindElement(R.id.tv_resource)
    GoldInfoElement resourceText;

    @MQBindElement(R.id.rl_lesson_footer)
    GoldInfoElement footer;

    @MQBindElement(R.id.ll_resource)
    GoldInfoElement resourceButton;

    @MQBindElement(R.id.scrollableLayout)
    GoldInfoElement scrollableLayout;

    @MQBindElement(R.id.tab_bar_main)
    GoldInfoElement tabBar;

    /**
     * Null until the first successful fetch and replaced on every reload; listeners registered
     * earlier read this field, so they always see the latest lesson.
     */
    LessonData lesson;

    StandardGSYVideoPlayer videoPlayer;

    /**
     * Obtained in onInit; updateAdVisibility toggles it, and its checked state chooses the ad
     * branch after each fetch.
     */
    Checkable playbackGate;

    /**
     * Both fragments stay null until the tab bar delivers its items in onSetItems.
     */
    LessonDetailFragment introFragment;

    LessonOutlineFragment catalogFragment;

    /**
     * Last whole playback second reported by the progress listener, used to save progress only
     * when playback moves forward.
     */
    int lastSecond = 0;

    /**
     * Set on the first load so that only the first fetch of this activity passes true to
     * fetchLesson.
     */
    boolean loadedBefore = false;

    /**
     * True by default, so every onResume reloads; setting it to false skips exactly one reload,
     * after which it resets to true.
     */
    boolean shouldReload = true;

    /**
     * The id travels under KEY_LESSON_ID, which getLessonId reads back on every fetch and history
     * write.
     */
    public static void start(BaseActivity activity, String lessonId)
    {
        Intent intent = new Intent(activity, LessonPlayerActivity.class);
        intent.putExtra("KEY_LESSON_ID", lessonId);
        activity.launch(intent);
    }

    String getLessonId()
    {
        return getIntent().getStringExtra("KEY_LESSON_ID");
    }

    /**
     * A locked lesson, with a user who has play checks on, plays at once from position 0 when the
     * member is VIP. With no user, ads off or play checks off, it plays at once as well. Every
     * other case goes through playAfterPermission.
     */
    public void checkAndPlay(int chapterNo, int itemNo)
    {
        UserInfo user = ServiceLocator.instance($).getMembershipService().getCurrentUser();

        if (lesson.isLocked() && user != null && user.isPlayCheckEnabled()) {
            MembershipInfo membership = ServiceLocator.instance($).getMembershipService().getMembershipInfo();
            if (membership != null && membership.isVip()) {
                playItem(chapterNo, itemNo, 0);
                return;
            }
        } else if (user == null || (!user.isAdEnabled() || !user.isPlayCheckEnabled())) {
            playItem(chapterNo, itemNo, 0);
            return;
        }

        // Reached for a locked lesson whose play-checking user is not VIP, or for an unlocked
        // lesson whose user has both ads and play checks on.
        playAfterPermission(chapterNo, itemNo);
    }

    /**
     * groupNo and itemNo are 1-based; seek is the start position in milliseconds, handed to
     * setSeekOnStart.
     */
    public void playItem(int groupNo, int itemNo, int seek)
    {
        // A fetch callback can arrive after finish(); returning here keeps playback from starting
        // on a closing screen.
        if (isFinishing()) {
            return;
        }

        // Every item is deselected first so that exactly one ends up marked; this runs before the
        // bounds check, so an out-of-range request leaves none selected.
        if (lesson.getGroups() != null) {
            for (LessonGroup chapter : lesson.getGroups()) {
                if (chapter.getItems() == null) continue;
                for (LessonItem item : chapter.getItems()) {
                    item.setSelected(false);
                }
            }
        }

        // Indices are 1-based: groupNo 2 with itemNo 3 needs at least 2 groups and 3 items in the
        // second, and resolves to groups.get(1).getItems().get(2).
        if (lesson.getGroups() == null || lesson.getGroups().size() < groupNo) {
            return;
        } else if (lesson.getGroups().get(groupNo - 1).getItems() == null || lesson.getGroups().get(groupNo - 1).getItems().size() < itemNo) {
            return;
        }

        LessonItem item = lesson.getGroups().get(groupNo - 1).getItems().get(itemNo - 1);
        item.setSelected(true);

        // The outline tab's list is redrawn so the new selection shows; it is skipped while the
        // fragment or its adapter is not yet available.
        if (catalogFragment != null) {
            LessonSessionAdapter adapter = catalogFragment.getSessionAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // The seek position is set before startPlayLogic so playback begins there instead of at
        // zero.
        videoPlayer.setUp(item.getVideoUrl(), true, null, null, item.getTitle());
        videoPlayer.setSeekOnStart(seek);
        videoPlayer.startPlayLogic();

        // When the lesson carries no history, a new PlayHistory with this lesson id and user id
        // "0" is saved.
        ServiceLocator.instance($).getHistoryService().addHistory(getLessonId());
        if (lesson.getPlayHistory() == null) {
            PlayHistory record = new PlayHistory();
            record.setId(getLessonId());
            record.setUserId("0");
            PlayHistory.save(record);
        }


        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        // Session, item, cover, title, item title and play time are written only when the lesson
        // returns a history object here.
        PlayHistory playHistory = lesson.getPlayHistory();
        if (playHistory != null) {
            playHistory.setSession(groupNo);
            playHistory.setItem(itemNo);
            playHistory.setImageInTransaction(lesson.getCover());
            playHistory.setTitleInTransaction(lesson.getTitle());
            playHistory.setItemTitle(item.getTitle());
            playHistory.setPlayTime($.util().date().time());
        }

        // Scrolls the header pager back to the top so the player is in view after switching items.
        scrollableLayout.toView(HeaderViewPager.class).scrollTo(0, 0);
    }

    /**
     * Registers the tab listener, fetches the lesson and, on success, configures player, ads,
     * footer and progress tracking; on failure it shows the message and closes the activity. The
     * showLoading flag controls whether the spinner is opened and closed.
     */
    void loadLesson(boolean showLoading)
    {
        tabBar.toView(MQTabBarLayout.class).setTabBarLayoutListener(new MQTabBarLayout.MQTabBarLayoutListener()
        {
            @Override
            public boolean onSelectItem(int index, MQTabBarLayout.MQTabBarItem item)
            {
                // Returning true lets every tab selection go through.
                return true;
            }

            @Override
            public void onSelectedItem(int index, MQTabBarLayout.MQTabBarItem item)
            {

                // Makes the header pager scroll along with the fragment of the selected tab.
                scrollableLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) item.getFragment());

            }

            @Override
            public void onSetItems(List<MQTabBarLayout.MQTabBarItem> items)
            {
                // Assumes tab 0 holds the detail fragment and tab 1 holds the outline fragment;
                // the intro fragment becomes the first scroll container.
                introFragment = (LessonDetailFragment) items.get(0).getFragment();
                catalogFragment = (LessonOutlineFragment) items.get(1).getFragment();

                scrollableLayout.toView(HeaderViewPager.class).setCurrentScrollableContainer(introFragment);

                bindLessonAndResume();
            }

            @Override
            public void onSetItemsFinish(CommonTabLayout tabLayout)
            {

            }
        });

        if (showLoading) {
            $.openLoading();
        }

        // only the first request of this activity passes true
        boolean firstLoadInThisActivity = false;
        if (!loadedBefore) {
            loadedBefore = true;
            firstLoadInThisActivity = true;
        }

        // Every call goes back to the server, so a reload after buying coins picks up the new lock
        // state.
        ServiceLocator.instance($).lessonManager().fetchLesson(getLessonId(), firstLoadInThisActivity, new ResultCallback()
        {
            @Override
            public void onResult(ApiResult result)
            {
                if (showLoading) {
                    $.closeLoading();
                }

                if (result.isSuccess()) {
                    lesson = result.getData(LessonData.class);

                    setupVideoPlayer();

                    // With the gate unchecked, updateAdVisibility runs; with it checked, an
                    // unlocked lesson hides the ad box when there is no user or the user has ads
                    // off.
                    if (!playbackGate.isChecked()) {
                        updateAdVisibility();
                    } else if (!lesson.isLocked()) {
                        UserInfo user = ServiceLocator.instance($).getMembershipService().getCurrentUser();
                        if (user == null) {
                            adContainer.visible(View.GONE);
                        } else if (!user.isAdEnabled()) {
                            adContainer.visible(View.GONE);
                        }
                    }

                    // Locked lessons show the coin price and both the VIP and unlock buttons in
                    // the footer.
                    if (lesson.isLocked()) {
                        resourceText.text(lesson.getCoinPrice() + " 资源币解锁课程");
                        vipButton.click(new MQElement.MQOnClickListener()
                        {
                            @Override
                            public void onClick(MQElement e)
                            {
                                ServiceLocator.instance($).statistics().onEvent("102", "点击视频页面VIP充值");

                                CoinExchangeActivity.launch(LessonPlayerActivity.this);
                            }
                        });

                        resourceButton.click(new MQElement.MQOnClickListener()
                        {
                            @Override
                            public void onClick(MQElement e)
                            {
                                ServiceLocator.instance($).statistics().onEvent("103", "点击视频页面解锁");

                                // Checked again on each click, because a reload may have replaced
                                // the lesson with an unlocked one since this listener was
                                // attached.
                                if (!lesson.isLocked()) {
                                    return;
                                }

                                $.confirm("确定要消耗" + lesson.getCoinPrice() + "资源币解锁课程吗？", new MQAlert.MQOnClickListener()
                                {
                                    @Override
                                    public void onClick()
                                    {
                                        $.openLoading();
                                        ServiceLocator.instance($).coin().buy(lesson.getId(), new ResultCallback()
                                        {
                                            @Override
                                            public void onResult(ApiResult result)
                                            {
                                                if (result.isSuccess()) {
                                                    ServiceLocator.instance($).statistics().onEvent("108", "成功消耗资源币解锁课程");
                                                    // Reloads without its own spinner because one is
                                                    // already open; the server message is shown whether
                                                    // or not the purchase succeeded.
                                                    loadLesson(false);
                                                }

                                                $.toast(result.getMessage());
                                                $.closeLoading();
                                            }
                                        });
                                    }
                                }, new MQAlert.MQOnClickListener()
                                {
                                    @Override
                                    public void onClick()
                                    {
                                    }
                                });
                            }
                        });

                        setupDownloadButton();
                        footer.visible(View.VISIBLE);
                        resourceButton.visible(View.VISIBLE);
                    } else {
                        // An unlocked lesson shows the footer only for a non-blank download
                        // address, and then hides the unlock button.
                        if ($.util().str().isNotBlank(lesson.getResource().getDownloadUrl())) {
                            footer.visible(View.VISIBLE);
                            setupDownloadButton();
                            resourceButton.visible(View.GONE);
                        } else {
                            footer.visible(View.GONE);
                        }
                    }

                    videoPlayer.getCurrentPlayer().setGSYVideoProgressListener(new GSYVideoProgressListener()
                    {
                        @Override
                        public void onProgress(int progress, int secProgress, int currentPosition, int duration)
                        {
                            // Positions come in milliseconds: 12345 becomes second 12, saved only
                            // if it is above lastSecond.
                            int currentSecond = currentPosition / 1000;

                            if (currentSecond > lastSecond) {
                                PlayHistory playHistory = lesson.getPlayHistory();
                                if (playHistory != null) {
                                    playHistory.setCurrTime(currentSecond);
                                }
                            }

                            // Always updated, so after a backward seek the next forward tick saves
                            // again.
                            lastSecond = currentSecond;
                        }
                    });


                    // Runs here as well as in onSetItems, whichever of lesson and fragments
                    // arrives last.
                    bindLessonAndResume();
                } else {
                    $.toast(result.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Shows the download button only for a non-blank address; the address is captured once, so the
     * click uses the lesson as it was at setup.
     */
    void setupDownloadButton()
    {
        final String downloadUrl = lesson.getResource().getDownloadUrl();
        if ($.util().str().isBlank(downloadUrl)) {
            downloadButton.visible(View.GONE);
        } else {
            downloadButton.visible(View.VISIBLE);
            downloadButton.click(new MQElement.MQOnClickListener()
            {
                @Override
                public void onClick(MQElement e)
                {
                    // The address is copied before the dialog, so the user keeps it even after
                    // declining to share; a failed share only shows a message.
                    $.clipboardText(downloadUrl);
                    $.confirm("提示：", "下载地址已经复制，您现在要发送到QQ吗？", "发送到QQ", "一会儿再说", new MQAlert.MQOnClickListener()
                    {
                        @Override
                        public void onClick()
                        {
                            if (!ShareUtils.shareToQq($.getContext(), downloadUrl)) {
                                $.toast("发送失败，请确认是否安装QQ应用。");
                            }
                        }
                    }, new MQAlert.MQOnClickListener()
                    {
                        @Override
                        public void onClick()
                        {

                        }
                    });
                }
            });
        }
    }

    /**
     * Refreshes the ad state, then starts the item from the beginning.
     */
    void playAfterPermission(int groupNo, int itemNo)
    {
        updateAdVisibility();
        playItem(groupNo, itemNo, 0);
    }

    /**
     * Hands the lesson to both tabs and resumes the saved session and item, if any.
     */
    void bindLessonAndResume()
    {
        if (introFragment == null || catalogFragment == null || lesson == null) {
            return;
        }

        introFragment.setLesson(lesson);
        catalogFragment.setLesson(lesson);

        PlayHistory playHistory = lesson.getPlayHistory();
        if (playHistory != null && playHistory.getSession() > 0 && playHistory.getItem() > 0) {
            // The saved time is in seconds; the cast applies before the multiplication, so 75
            // seconds becomes a seek of 75000 ms.
            playItem(playHistory.getSession(), playHistory.getItem(), (int) playHistory.getCurrTime() * 1000);
        }
    }

    /**
     * Always hides the ad box; the gate is toggled only for a locked lesson or a user with ads
     * enabled, since && binds tighter than ||.
     */
    public void updateAdVisibility()
    {
        adContainer.visible(View.GONE);

        UserInfo user = ServiceLocator.instance($).getMembershipService().getCurrentUser();

        if (lesson.isLocked() || user != null && user.isAdEnabled()) {
            playbackGate.toggle();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Releases the player so that it stops and frees its resources when the screen goes away.
        videoPlayer.getCurrentPlayer().release();

        // Closes the page timing that onInit opened with the same id.
        ServiceLocator.instance($).statistics().onPageEnd("100", "进入视频页面");
    }

    @Override
    protected void onInit()
    {
        ImmersionBar.with(this).barColor(R.color.colorBlackCun).statusBarDarkFont(false).init();
        // Top padding of statusHeight keeps the content below the status bar that ImmersionBar
        // draws over.
        scrollableLayout.toView().setPadding(0, $.statusHeight(), 0, 0);

        videoPlayer = player.toView(StandardGSYVideoPlayer.class);

        ServiceLocator.instance($).statistics().onPageStart("100", "进入视频页面");

        playbackGate = ServiceLocator.instance($).checkable();

    }

    @Override
    protected int onLayout()
    {
        return R.layout.activity_lesson_player;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        videoPlayer.getCurrentPlayer().onVideoPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The player resumes before the reload, and the reload may then replace the playing item
        // from saved history.
        videoPlayer.getCurrentPlayer().onVideoResume(false);

        if (shouldReload) {
            loadLesson(true);
        } else {
            shouldReload = true;
        }

    }

    /**
     * Sets the cover as thumbnail, makes back finish the activity, wires fullscreen and disables
     * touch gestures; it skips all this when the activity is finishing.
     */
    void setupVideoPlayer()
    {
        if (isFinishing()) {
            return;
        }

        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        $.element(imageView).loadImageFadeIn(lesson.getCover());

        videoPlayer.setThumbImageView(imageView);

        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                videoPlayer.startWindowFullscreen(LessonPlayerActivity.this, true, true);
            }
        });

        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setReleaseWhenLossAudio(false);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setIsTouchWiget(false);

        // The first item of the first group is loaded with the lesson title but not started;
        // playItem starts playback later.
        if (lesson.getGroups() != null && lesson.getGroups().size() > 0 && lesson.getGroups().get(0).getItems() != null && lesson.getGroups().get(0).getItems().size() > 0) {
            videoPlayer.setUp(lesson.getGroups().get(0).getItems().get(0).getVideoUrl(), true, null, null, lesson.getTitle());
            videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        }

    }

}
