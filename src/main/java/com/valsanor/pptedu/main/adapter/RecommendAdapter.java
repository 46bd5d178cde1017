/*
 * Shows recommended articles as cards and routes a tap to the detail screen for the article's
 * kind. bindItem checks the kind in the same order everywhere: lesson, resource, goods, then plain
 * article as the fallback. That kind selects the type label, the count text, the badge text and
 * the destination activity. The badge also depends on whether a current user exists and is VIP.
 * One shared listener is attached to both the image overlay and the title box.
 */
package com.valsanor.pptedu.main.adapter;

import android.view.View;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.activity.ArticleDetailActivity;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.main.activity.ResourceDetailActivity;
import com.valsanor.pptedu.main.activity.TaoDetailActivity;
import com.valsanor.pptedu.model.entity.Article;
import com.valsanor.pptedu.model.entity.UserInfo;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class RecommendAdapter extends MQRecyclerViewAdapter {

    /**
     * The flag is read on every bind, so changing it only affects rows bound afterwards; while it
     * is false the type label is hidden.
     */
    boolean showStats = false;

    public RecommendAdapter(MQManager $) {
        super($);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_recommend_item;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, final int position, Object item) {
        bindItem((RecommendHolder) holder, position, (Article) item);
    }

    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    public void bindItem(final RecommendHolder holder, final int position, final Article article) {
        holder.tvTitle.text(article.getTitle());
        // Only with showStats is the type label made visible and given a kind name; the kinds are
        // checked in the same order as in the click and badge branches below.
        if (showStats) {
            holder.tvType.visible(View.VISIBLE);
            if (article.isLesson()) {
                holder.tvClick.text(article.getClickCount() + " 人已学");
                holder.tvType.text("课程");
            } else if (article.isResource()) {
                holder.tvClick.text(article.getClickCount() + " 人下载");
                holder.tvType.text("秘籍");
            } else if (article.isGoods()) {
                holder.tvClick.text(article.getClickCount() + " 人浏览");
                holder.tvType.text("商品");
            } else {
                holder.tvType.text("攻略");
                holder.tvClick.text(article.getClickCount() + " 人阅读");
            }
        } else {
            holder.tvType.visible(View.GONE);
        }
        holder.ivImage.loadImageFadeIn(article.getImage());
        MQElement.MQOnClickListener clickListener = new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                // Lesson, resource and goods taps log a statistics event before opening their
                // screen; plain articles open ArticleDetailActivity without an event. Each screen
                // is started from the host activity viewed as BaseActivity and receives the
                // article id.
                if (article.isLesson()) {
                    ServiceLocator.instance($).statistics().onEvent("14", "点击首页推荐课程");
                    LessonPlayerActivity.start($.getActivity(BaseActivity.class), article.getId());
                } else if (article.isResource()) {
                    ServiceLocator.instance($).statistics().onEvent("15", "点击首页精选秘籍");
                    ResourceDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                } else if (article.isGoods()) {
                    ServiceLocator.instance($).statistics().onEvent("1010", "点击首页精选商品");
                    TaoDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                } else {
                    ArticleDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                }
            }
        };
        // A missing current user is treated like a VIP: the non-VIP badge text appears only when a
        // user exists and isVip returns false.
        UserInfo userInfo = ServiceLocator.instance($).getMembershipService().getCurrentUser();
        // Every branch sets both the badge and the count text, so a recycled card never keeps the
        // previous article's text; plain articles clear the badge with an empty string.
        if (article.isLesson()) {
            if (userInfo != null && !userInfo.isVip()) {
                holder.tvFree.text("限时免费试学");
            } else {
                holder.tvFree.text("免费在线学习");
            }
            holder.tvClick.text(article.getClickCount() + " 次学习");
        } else if (article.isResource()) {
            if (userInfo != null && !userInfo.isVip()) {
                holder.tvFree.text("VIP免费下载");
            } else {
                holder.tvFree.text("免费下载资源");
            }
            holder.tvClick.text(article.getClickCount() + " 次下载");
        } else if (article.isGoods()) {
            holder.tvFree.text("领券享优惠");
            holder.tvClick.text(article.getClickCount() + " 次浏览");
        } else {
            holder.tvFree.text("");
            holder.tvClick.text(article.getClickCount() + " 次阅读");
        }

        // The image overlay and the title box share one listener, so a tap on either opens the
        // same destination.
        holder.ivImagePress.click(clickListener);
        holder.llTitleBox.click(clickListener);
    }

    /**
     * Each annotated field is mapped to a view id in adapter_recommend_item; the overlay and title
     * box fields are the tap targets.
     */
    public static class RecommendHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_image)
        GoldInfoElement ivImage;
        @MQBindElement(R.id.tv_type)
        GoldInfoElement tvType;
        @MQBindElement(R.id.tv_title)
        GoldInfoElement tvTitle;
        @MQBindElement(R.id.tv_click)
        GoldInfoElement tvClick;
        @MQBindElement(R.id.iv_image_press)
        GoldInfoElement ivImagePress;
        @MQBindElement(R.id.tv_free)
        GoldInfoElement tvFree;
        @MQBindElement(R.id.ll_title_box)
        GoldInfoElement llTitleBox;

        protected RecommendHolder() {
            super(null);
        }
    }

}
