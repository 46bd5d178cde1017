/*
 * Binds Article items into the large-card row layout: onBind casts and delegates to bindItem.
 * bindItem fills the title, description, update time and image, and sets a free-or-trial tag from
 * the current user's VIP status. It also loads the author's avatar and nickname and sets a
 * click-count label by article kind. One listener, shared by the whole row and a separate click
 * view, opens a screen chosen by the article's kind. Unlike ArticleAdapter, it has no VIP gate and
 * logs an analytics event only for lessons.
 */
package com.valsanor.pptedu.main.adapter;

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
import m.query.main.optimize.MQCircleTransform;
import m.query.main.optimize.MQRecyclerViewAdapter;

public class BigArticleAdapter extends MQRecyclerViewAdapter
{
    /**
     * Each field is annotated with the view id it stands for in the large-card layout; freeTag and
     * the two author fields are specific to this layout.
     */
    public static class BigArticleHolder extends MQRecyclerViewHolder
    {
        @MQBindElement(R.id.iv_pic)
        GoldInfoElement pic;

        @MQBindElement(R.id.tv_title)
        GoldInfoElement title;

        @MQBindElement(R.id.tv_free)
        GoldInfoElement freeTag;

        @MQBindElement(R.id.tv_description)
        GoldInfoElement description;

        @MQBindElement(R.id.tv_click)
        GoldInfoElement clickCount;

        @MQBindElement(R.id.tv_update_time)
        GoldInfoElement updateTime;

        @MQBindElement(R.id.rl_item)
        GoldInfoElement item;

        @MQBindElement(R.id.iv_click)
        GoldInfoElement click;

        @MQBindElement(R.id.iv_author_avatar)
        GoldInfoElement authorAvatar;

        @MQBindElement(R.id.tv_author_nickname)
        GoldInfoElement authorNickname;

        protected BigArticleHolder()
        {
            super(null);
        }
    }

    protected BigArticleAdapter()
    {
        super(null);
    }

    @Override
    public int onLayout()
    {
        return R.layout.adapter_article_list_big;
    }

    @Override
    public void onBind(MQRecyclerViewHolder holder, int position, Object item)
    {
        // The casts require a BigArticleHolder and an Article; any other holder or item type
        // throws ClassCastException.
        bindItem((BigArticleHolder) holder, position, (Article) item);
    }

    /**
     * The current user is read at bind time, not at click time, so the free tag reflects
     * membership when the row was bound and changes only when the row is bound again.
     */
    public void bindItem(BigArticleHolder itemView, int position, final Article article)
    {
        itemView.title.text(article.getTitle());
        itemView.description.text(article.getDescription());
        itemView.updateTime.text(article.getUpdateTime() + " 更新");
        itemView.pic.loadImageFadeIn(article.getImage());

        // A signed-out user (no current user) gets the trial text.
        UserInfo user = ServiceLocator.instance($).getMembershipService().getCurrentUser();
        if (user != null && user.isVip())
        {
            itemView.freeTag.text("免费在线学习");
        }
        else
        {
            itemView.freeTag.text("限时免费试学");
        }

        // A new options object is built on every bind. The default avatar is both the placeholder
        // and the error image, and the image is center-cropped before the circular transform is
        // applied.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.mipmap.avatar_default)
                .error(R.mipmap.avatar_default)
                .centerCrop()
                .transform(new MQCircleTransform());

        // With no author, the avatar shows the default and the nickname is blank.
        if (article.getAuthor() != null)
        {
            $.imageRequestManager().load(article.getAuthor().getAvatar()).apply(options).into(itemView.authorAvatar.toImageView());
            itemView.authorNickname.text(article.getAuthor().getNickname());
        }
        else
        {
            // A null model is still loaded into the view, rather than the call being skipped, so
            // any earlier request on this image view is replaced. Glide then shows the error
            // drawable, here the default avatar, because no fallback is set.
            $.imageRequestManager().load((String) null).apply(options).into(itemView.authorAvatar.toImageView());
            itemView.authorNickname.text("");
        }

        // One listener instance serves both the click view and the whole row, so tapping either
        // one opens the same screen.
        MQElement.MQOnClickListener listener = new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement me)
            {
                // Only the lesson branch logs an event. isLesson is checked first, so an article
                // that is also flagged as a resource or goods opens the lesson player.
                if (article.isLesson())
                {
                    ServiceLocator.instance($).statistics().onEvent("1000", "点击首页课程");
                    LessonPlayerActivity.start($.getActivity(BaseActivity.class), article.getId());
                }
                else if (article.isResource())
                {
                    ResourceDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                }
                else if (article.isGoods())
                {
                    TaoDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                }
                else
                {
                    ArticleDetailActivity.start($.getActivity(BaseActivity.class), article.getId());
                }
            }
        };
        itemView.click.click(listener);
        itemView.item.click(listener);

        // This follows the same kind order as the click listener: an article flagged as both
        // lesson and resource shows the study-count suffix and opens the lesson player.
        if (article.isLesson())
        {
            itemView.clickCount.text(article.getClickCount() + " 次学习");
        }
        else if (article.isResource())
        {
            itemView.clickCount.text(article.getClickCount() + " 次下载");
        }
        else if (article.isGoods())
        {
            itemView.clickCount.text(article.getClickCount() + " 次浏览");
        }
        else
        {
            itemView.clickCount.text(article.getClickCount() + " 次阅读");
        }
    }
}
