/*
 * Binds Post items to a larger card row showing title, excerpt, update time, cover, author avatar
 * and nickname, a free-study label picked by the config's review flag, and a count text picked by
 * post kind. One listener instance is attached to both the row and a separate click element, so
 * both open the same screen. Navigation uses the same ordered kind check as the list adapter, but
 * this adapter has no VIP gate. Only course taps log a statistics event.
 */
package com.valsanor.gqedu.main.adapter;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.main.activity.ArticleDetailActivity;
import com.valsanor.gqedu.main.activity.BaseActivity;
import com.valsanor.gqedu.main.activity.LessonPlayerActivity;
import com.valsanor.gqedu.main.activity.ResourceDetailActivity;
import com.valsanor.gqedu.main.activity.TaobaoDetailActivity;
import com.valsanor.gqedu.model.entity.Post;
import com.valsanor.gqedu.service.AppServices;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQCircleTransform;
import m.query.main.optimize.MQRecyclerViewAdapter;

/**
 * 文章列表适配器
 */
public class BigArticleListAdapter extends MQRecyclerViewAdapter {

    @Override
    public int onLayout() {
        return R.layout.adapter_article_list_big;
    }

    /**
     * Protected, so instances can be created only from this package or from subclasses.
     */
    protected BigArticleListAdapter() {
        super(null);
    }

    @Override
    public void onBind(MQRecyclerViewHolder recyclerViewHolder, int position, Object bean) {
        // Casts before delegating, so items must be Post and holders must be BigArticleViewHolder.
        bindItem((BigArticleViewHolder) recyclerViewHolder, position, (Post) bean);
    }

    /**
     * Every view is rewritten on each bind, and the nickname is cleared when there is no author,
     * so recycled cards never keep the previous post's data.
     */
    public void bindItem(BigArticleViewHolder holder, int index, Post post) {
        holder.title.text(post.getTitle());
        holder.description.text(post.getExcerpt());
        holder.updateTime.text(post.getUpdateTime() + " 更新");

        holder.picture.loadImageFadeIn(post.getCoverImage());

        // The config is read at bind time, so the label reflects the review state when the row was
        // last bound, not when it is shown.
        if(AppServices.get($).configStore().getConfig().isReview()) {
            holder.free.text("免费在线学习");
        }else {
            holder.free.text("限时免费试学");
        }

        // 加载头像
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.avatar_default)
                .error(R.mipmap.avatar_default)
                .centerCrop()
                .transform(new MQCircleTransform());

        // When a post has no author, the avatar shows the default and the nickname is blank.
        if(post.getAuthor() != null) {
            $.imageRequestManager().load(post.getAuthor().getAvatar()).apply(options).into(holder.authorAvatar.toImageView());
            holder.authorNickname.text(post.getAuthor().getNickname());
        } else {
            // A null model is still loaded instead of skipping the request. This replaces any
            // avatar left in the recycled view, and Glide shows the default avatar set as the
            // error image.
            $.imageRequestManager().load((String) null).apply(options).into(holder.authorAvatar.toImageView());
            holder.authorNickname.text("");
        }

        // 点击文章
        MQElement.MQOnClickListener itemClickListener = new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement ele) {

                // 如果是课程
                if(post.isCourse()) {
                    // Only the course branch logs an event. Taps on library, product and article
                    // cards navigate without logging.
                    AppServices.get($).getStatisticsManager().event("1000", "点击首页课程");
                    LessonPlayerActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                }else if(post.isPianoLibrary()) {
                    ResourceDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                }else {
                    if(post.isProduct()) {
                        TaobaoDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                    }else {
                        ArticleDetailActivity.start($.getActivity(BaseActivity.class), post.getPostId());
                    }
                }
            }
        };

        // Both elements get the same listener instance, so tapping the row or the click element
        // behaves the same way.
        holder.click.click(itemClickListener);
        holder.item.click(itemClickListener);


        // Uses the same kind order as navigation. For example, a course with 120 hits shows "120
        // 次学习".
        if(post.isCourse()) {
            holder.clickCount.text(post.getHits() + " 次学习");
        }else if(post.isPianoLibrary()) {
            holder.clickCount.text(post.getHits() + " 次下载");
        }else if(post.isProduct()) {
            holder.clickCount.text(post.getHits() + " 次浏览");
        }else {
            holder.clickCount.text(post.getHits() + " 次阅读");
        }
    }

    /**
     * Holds the card's views, each filled from the layout id in its MQBindElement annotation.
     */
    public static class BigArticleViewHolder extends MQRecyclerViewHolder {
        @MQBindElement(R.id.rl_item)
        AppElement item;

        @MQBindElement(R.id.tv_title)
        AppElement title;

        @MQBindElement(R.id.tv_description)
        AppElement description;

        @MQBindElement(R.id.tv_update_time)
        AppElement updateTime;

        @MQBindElement(R.id.tv_click)
        AppElement clickCount;

        @MQBindElement(R.id.iv_click)
        AppElement click;

        @MQBindElement(R.id.iv_pic)
        AppElement picture;

        @MQBindElement(R.id.tv_free)
        AppElement free;

        @MQBindElement(R.id.iv_author_avatar)
        AppElement authorAvatar;

        @MQBindElement(R.id.tv_author_nickname)
        AppElement authorNickname;

        protected BigArticleViewHolder() {
            super(null);
        }
    }
}
