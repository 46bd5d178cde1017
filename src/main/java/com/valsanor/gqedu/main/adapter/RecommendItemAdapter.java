/*
 * Binds each Post to a recommendation card with its short title, cover image, hit count and a
 * promotional tag, and opens the matching detail screen on a tap. Posts are classified in a fixed
 * order: course, then isPianoLibrary, then product, and anything else is handled as an article.
 * That classification chooses the type label, the hit wording, the tag text, the statistics event
 * and the target activity. The tag text also depends on the shared AppConfig, and showStats
 * controls whether the type label appears.
 */
package com.valsanor.gqedu.main.adapter;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.activity.ArticleDetailActivity;
import com.valsanor.gqedu.main.activity.BaseActivity;
import com.valsanor.gqedu.main.activity.LessonPlayerActivity;
import com.valsanor.gqedu.main.activity.ResourceDetailActivity;
import com.valsanor.gqedu.main.activity.TaobaoDetailActivity;
import com.valsanor.gqedu.model.entity.AppConfig;
import com.valsanor.gqedu.model.entity.Post;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class RecommendItemAdapter extends MQRecyclerViewAdapter {

    /**
     * When true, each card shows a type label. It defaults to false and is changed through
     * setShowStats.
     */
    boolean showStats = false;

    public RecommendItemAdapter(MQManager $) {
        super($);
    }

    public void bindItem(RecommendItemHolder holder, int position, final Post post) {
        holder.titleText.text(post.getShortTitle());

        if (showStats) {
            holder.typeText.visible($.VISIBLE);

            // The checks run in this order, so a post for which more than one check is true takes
            // the first matching type.
            if (post.isCourse()) {
                holder.clickText.text(post.getHits() + " 人已学");
                holder.typeText.text("课程");
            } else if (post.isPianoLibrary()) {
                holder.clickText.text(post.getHits() + " 人下载");
                holder.typeText.text("秘籍");
            } else if (post.isProduct()) {
                holder.clickText.text(post.getHits() + " 人浏览");
                holder.typeText.text("商品");
            } else {
                holder.typeText.text("攻略");
                holder.clickText.text(post.getHits() + " 人阅读");
            }
        } else {
            holder.typeText.visible($.GONE);
        }

        holder.image.loadImageFadeIn(post.getCoverImage());

        // One listener is shared by the image overlay and the title box, so tapping either opens
        // the same detail screen.
        final MQElement.MQOnClickListener openDetail = new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement $e) {
                if (post.isCourse()) {
                    AppServices.get($).getStatisticsManager().event("14", "点击首页推荐课程");
                    LessonPlayerActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                } else if (post.isPianoLibrary()) {
                    AppServices.get($).getStatisticsManager().event("15", "点击首页精选秘籍");
                    ResourceDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                } else if (post.isProduct()) {
                    AppServices.get($).getStatisticsManager().event("1010", "点击首页精选商品");
                    TaobaoDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                } else {
                    ArticleDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                }
            }
        };

        // The config may be null, and null is treated like review mode, so the tag falls back to
        // the review wording.
        AppConfig appConfig = AppServices.get($).configStore().getConfig();

        if (post.isCourse()) {
            // With no config loaded, a course shows "免费在线学习". With a config whose isReview() is
            // false, it shows "限时免费试学".
            holder.freeText.text((appConfig == null || appConfig.isReview()) ? "免费在线学习" : "限时免费试学");
            // The hit count is appended to a fixed suffix, so 120 hits on a course reads "120
            // 次学习".
            holder.clickText.text(post.getHits() + " 次学习");
        } else if (post.isPianoLibrary()) {
            holder.freeText.text((appConfig == null || appConfig.isReview()) ? "免费下载资源" : "VIP免费下载");
            holder.clickText.text(post.getHits() + " 次下载");
        } else if (post.isProduct()) {
            holder.freeText.text("领券享优惠");
            holder.clickText.text(post.getHits() + " 次浏览");
        } else {
            // Articles get an empty tag, so a recycled card doesn't keep the previous post's tag.
            holder.freeText.text("");
            holder.clickText.text(post.getHits() + " 次阅读");
        }

        holder.imagePress.click(openDetail);
        holder.titleBox.click(openDetail);
    }

    /**
     * Does not refresh the list itself. Rows already on screen change only when they are bound
     * again.
     */
    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    @Override
    public void onBind(MQRecyclerViewAdapter.MQRecyclerViewHolder holder, int position, Object item) {
        bindItem((RecommendItemHolder) holder, position, (Post) item);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_recommend_item;
    }

    public static class RecommendItemHolder extends MQRecyclerViewAdapter.MQRecyclerViewHolder {
        @MQBindElement(R.id.iv_image)
        AppElement image;

        @MQBindElement(R.id.iv_image_press)
        AppElement imagePress;

        @MQBindElement(R.id.tv_type)
        AppElement typeText;

        @MQBindElement(R.id.tv_click)
        AppElement clickText;

        @MQBindElement(R.id.tv_title)
        AppElement titleText;

        @MQBindElement(R.id.ll_title_box)
        AppElement titleBox;

        @MQBindElement(R.id.tv_free)
        AppElement freeText;

        protected RecommendItemHolder() {
            super(null);
        }
    }
}
