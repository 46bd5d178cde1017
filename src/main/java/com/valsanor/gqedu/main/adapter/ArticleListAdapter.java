/*
 * Binds Post items to rows of a recycler list, filling each row's title, excerpt, cover, kind
 * label and count text, and sending a tap to one of four detail screens chosen by the post's kind.
 * Three settings (hideHeader, collapsed, type) are stored through setters and read when a row is
 * bound or tapped. On a tap, a VIP post can be stopped for guests and non-VIP users. Otherwise
 * statistics events are logged from the page type and the category id, and then navigation
 * happens. The same ordered kind check (course, piano library, product, else article) drives both
 * the screen that opens and the label and count wording.
 */
package com.valsanor.gqedu.main.adapter;

import android.view.View;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.activity.ArticleDetailActivity;
import com.valsanor.gqedu.main.activity.BaseActivity;
import com.valsanor.gqedu.main.activity.CoinChangeActivity;
import com.valsanor.gqedu.main.activity.LessonPlayerActivity;
import com.valsanor.gqedu.main.activity.ResourceDetailActivity;
import com.valsanor.gqedu.main.activity.TaobaoDetailActivity;
import com.valsanor.gqedu.model.entity.AppConfig;
import com.valsanor.gqedu.model.entity.Post;
import com.valsanor.gqedu.service.AppServices;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

/**
 * 文章列表适配器
 */
public class ArticleListAdapter extends MQRecyclerViewAdapter {

    // 为true时首项不显示头部
    boolean hideHeader;

    // 有些页面不需要类型文字
    boolean collapsed;

    // 页面类型
    int type;

    /**
     * Returns the one row layout that every item uses, so each row has the same set of views to
     * bind.
     */
    @Override
    public int onLayout() {
        return R.layout.adapter_article_list;
    }

    /**
     * Protected, so instances can be created only from this package or from subclasses.
     */
    protected ArticleListAdapter() {
        super(null);
    }

    /**
     * Casts both arguments before delegating. The list must hold only Post items with
     * ArticleViewHolder holders, or the cast throws ClassCastException.
     */
    @Override
    public void onBind(MQRecyclerViewHolder recyclerViewHolder, int position, Object bean) {
        bindItem((ArticleViewHolder) recyclerViewHolder, position, (Post) bean);
    }

    /**
     * Each call sets every view and attaches a new click listener that captures this post. A
     * recycled holder therefore shows and opens the post it was last bound to.
     */
    public void bindItem(ArticleViewHolder holder, int index, Post post) {

        // The header shows only on the first row, and only when hideHeader is false. Every other
        // row hides it, so a reused view does not keep it.
        if(index == 0 && !hideHeader) {
            holder.header.visible(View.VISIBLE);
        }else {
            holder.header.visible(View.GONE);
        }

        holder.title.text(post.getTitle());
        holder.description.text(post.getExcerpt());

        holder.picture.loadImageFadeIn(post.getCoverImage());

        // 点击文章
        holder.item.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement ele) {

                // 为vip
                AppConfig appConfig = AppServices.get($).configStore().getConfig();
                // The VIP gate runs only when a config is loaded and is not in review mode. With a
                // null config or during review, a VIP post opens like any other.
                if(appConfig != null && !appConfig.isReview() && post.isVip()) {
                    // Login is checked first so that getUserInfo() is reached only for a logged-in
                    // user. Guests get a toast and no dialog.
                    if(! AppServices.get($).getUserService().isLoggedIn()) {
                        $.toast("必须是VIP才可以访问VIP专享资源哦！");
                        return;
                    }
                    if(! AppServices.get($).getUserService().getUserInfo().isVip()) {
                        $.confirm("提醒：", "必须是VIP才可以访问VIP专享资源哦！", "立刻解锁VIP", "再逛逛", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                // The positive button opens the coin exchange screen through
                                // startIfBound. The negative button has an empty body, so choosing
                                // it only closes the dialog.
                                CoinChangeActivity.startIfBound($.getActivity(BaseActivity.class));
                            }
                        }, new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
                        // Returning here skips both the statistics events and the navigation
                        // below, so a non-VIP user never reaches the detail screen.
                        return;
                    }
                }

                // The page-type checks and the category checks are separate ifs, so one tap can
                // log two events. For example, type 0 with category 26 logs both 16 and 1001.
                if(type == 0) {
                    AppServices.get($).getStatisticsManager().event("16", "点击首页每日推荐攻略");
                }

                if(type == 176) {
                    AppServices.get($).getStatisticsManager().event("401", "点击收藏页面内容");
                }

                // Each category id is compared to a different constant, so a tap logs at most one
                // of these nine events. Other ids log none.
                if(post.getCategoryId() == 26) {
                    AppServices.get($).getStatisticsManager().event("1001", "点击首页基础教程攻略");
                }
                if(post.getCategoryId() == 18) {
                    AppServices.get($).getStatisticsManager().event("1002", "点击首页调色教程攻略");
                }
                if(post.getCategoryId() == 19) {
                    AppServices.get($).getStatisticsManager().event("1003", "点击首页文字特效攻略");
                }
                if(post.getCategoryId() == 20) {
                    AppServices.get($).getStatisticsManager().event("1004", "点击首页图片合成攻略");
                }
                if(post.getCategoryId() == 21) {
                    AppServices.get($).getStatisticsManager().event("1005", "点击首页手绘教程攻略");
                }
                if(post.getCategoryId() == 22) {
                    AppServices.get($).getStatisticsManager().event("1006", "点击首页抠图教程攻略");
                }
                if(post.getCategoryId() == 23) {
                    AppServices.get($).getStatisticsManager().event("1007", "点击首页磨皮教程攻略");
                }
                if(post.getCategoryId() == 24) {
                    AppServices.get($).getStatisticsManager().event("1008", "点击首页滤镜教程攻略");
                }
                if(post.getCategoryId() == 25) {
                    AppServices.get($).getStatisticsManager().event("1009", "点击首页签名教程攻略");
                }

                // 如果是课程
                if(post.isCourse()) {
                    LessonPlayerActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                }else {
                    // 如果是钢琴库
                    if(post.isPianoLibrary()) {
                        ResourceDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                    }else {
                        if(post.isProduct()) {
                            TaobaoDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                        }else {
                            ArticleDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                        }
                    }
                }
            }
        });
        // Sets the update-time text for every row. The article branch below overwrites it with the
        // published time, so only course, library and product rows keep the update wording.
        holder.updateTime.text(post.getUpdateTime() + " 更新");

        // Both branches set the visibility explicitly so that a reused view does not keep the
        // previous row's state. The label text below is still set when it is hidden.
        if(collapsed) {
            holder.type.visible(View.GONE);
        }else {
            holder.type.visible(View.VISIBLE);
        }



        if(post.isCourse()) {
            holder.clickCount.text(post.getHits() + " 次学习");
            holder.type.text("课程");
        }else {
            if(post.isPianoLibrary()) {
                holder.clickCount.text(post.getHits() + " 次下载");
                holder.type.text("秘籍");
            }else {
                if(post.isProduct()) {
                    holder.clickCount.text(post.getHits() + " 次浏览");
                    holder.type.text("商品");
                }else {
                    holder.updateTime.text("发布于 " + post.getPublishedTime());
                    holder.type.text("攻略");
                    holder.clickCount.text(post.getHits() + " 次阅读");
                }
            }
        }
    }

    /**
     * Holds the row's views, each filled from the layout id in its MQBindElement annotation.
     */
    public static class ArticleViewHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.rl_item)
        AppElement item;

        @MQBindElement(R.id.ll_header)
        AppElement header;

        @MQBindElement(R.id.tv_title)
        AppElement title;

        @MQBindElement(R.id.tv_description)
        AppElement description;

        @MQBindElement(R.id.tv_update_time)
        AppElement updateTime;

        @MQBindElement(R.id.tv_click)
        AppElement clickCount;

        @MQBindElement(R.id.tv_type)
        AppElement type;

        @MQBindElement(R.id.iv_pic)
        AppElement picture;

        protected ArticleViewHolder() {
            super(null);
        }
    }

    /**
     * Read during bindItem, so the change reaches only rows bound afterwards. Rows already on
     * screen keep the old header state until they are bound again.
     */
    public void setHideHeader(boolean hide) {
        this.hideHeader = hide;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * Read inside the click listener when the tap happens rather than at bind time, so a new value
     * also changes the events logged for rows that are already bound.
     */
    public void setType(int type) {
        this.type = type;
    }
}
