/*
 * Binds Article items into the rows of a list: onBind casts each holder and item and passes them
 * to bindItem, which fills the text, image and tag views and attaches a click handler to the row.
 * When the row is clicked, the handler first stops or prompts a signed-in non-VIP user who opens a
 * VIP article. It then logs analytics events keyed on the adapter's category and on the article's
 * category id. Last, it opens a screen chosen by the article's kind: lesson, resource, goods or
 * plain article. The category, hideHeader and hideTag fields are shared by every row and read on
 * each bind or click, so a setter call affects only rows bound or clicked after it.
 */
package com.valsanor.pptedu.main.adapter;

import android.view.View;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.main.activity.ArticleDetailActivity;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.pptedu.main.activity.CoinExchangeActivity;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.main.activity.ResourceDetailActivity;
import com.valsanor.pptedu.main.activity.TaoDetailActivity;
import com.valsanor.pptedu.model.entity.Article;
import com.valsanor.pptedu.model.entity.UserInfo;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.module.alert.MQAlert;

public class ArticleAdapter extends MQRecyclerViewAdapter
{
    /**
     * Each field is annotated with the view id it stands for in the row layout, and bindItem
     * writes to these fields on every bind.
     */
    public static class ArticleHolder extends MQRecyclerViewHolder
    {
        @MQBindElement(R.id.iv_pic)
        GoldInfoElement pic;

        @MQBindElement(R.id.tv_title)
        GoldInfoElement title;

        @MQBindElement(R.id.tv_description)
        GoldInfoElement description;

        @MQBindElement(R.id.tv_click)
        GoldInfoElement clickCount;

        @MQBindElement(R.id.tv_update_time)
        GoldInfoElement updateTime;

        @MQBindElement(R.id.tv_type)
        GoldInfoElement type;

        @MQBindElement(R.id.rl_item)
        GoldInfoElement item;

        @MQBindElement(R.id.ll_header)
        GoldInfoElement header;

        protected ArticleHolder()
        {
            super(null);
        }
    }

    /**
     * Read only inside the click handler, to choose analytics events. It defaults to 0, so an
     * adapter whose setCategory was never called logs the category-0 event on every click.
     */
    int category;
    /**
     * Both flags default to false, so the header shows on the first row and the tag on every row
     * until a setter changes them.
     */
    boolean hideHeader;
    boolean hideTag;

    public void setCategory(int category)
    {
        this.category = category;
    }

    protected ArticleAdapter()
    {
        super(null);
    }

    @Override
    public int onLayout()
    {
        return R.layout.adapter_article_list;
    }

    /**
     * The casts require an ArticleHolder and an Article; any other holder or item type throws
     * ClassCastException.
     */
    @Override
    public void onBind(MQRecyclerViewHolder holder, int position, Object item)
    {
        bindItem((ArticleHolder) holder, position, (Article) item);
    }

    /**
     * Each visibility and text is set on both branches of its condition, so a holder never keeps a
     * value written for an earlier item.
     */
    public void bindItem(final ArticleHolder itemView, final int position, final Article article)
    {
        // The header shows only on position 0, and only while hideHeader is false.
        // setHideHeader(true) hides it on every row.
        if (position == 0 && !hideHeader)
        {
            itemView.header.visible(View.VISIBLE);
        }
        else
        {
            itemView.header.visible(View.GONE);
        }

        itemView.title.text(article.getTitle());
        itemView.description.text(article.getDescription());
        itemView.pic.loadImageFadeIn(article.getImage());
        // The article is captured when the row is bound, but the user and the config are read only
        // when the row is clicked, so a membership change between bind and click is seen.
        itemView.item.click(new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement me)
            {
                //检测VIP文章
                UserInfo userInfo = ServiceLocator.instance($).getMembershipService().getCurrentUser();
                // A null user skips this block entirely, so a signed-out user goes straight on to
                // logging and navigation. The block is entered only when all three hold, for
                // example a signed-in non-VIP user opening a VIP article.
                if (userInfo != null && !userInfo.isVip() && article.isVip())
                {
                    // If VIP is disabled, the handler shows the VIP-only message and stops. If VIP
                    // is enabled but VIP content is not free, a confirm prompt offers the coin
                    // exchange screen, its second button does nothing, and navigation is skipped.
                    // If VIP content is free, control falls through and the article opens.
                    if (!ServiceLocator.instance($).getConfigManager().isVipEnabled())
                    {
                        $.toast("必须是VIP才可以访问VIP专享资源哦！");
                        return;
                    }
                    else if (!ServiceLocator.instance($).getConfigManager().getConfig().isVipContentFree())
                    {
                        $.confirm("提醒：", "必须是VIP才可以访问VIP专享资源哦！", "立刻解锁VIP", "再逛逛", new MQAlert.MQOnClickListener()
                        {
                            @Override
                            public void onClick()
                            {
                                CoinExchangeActivity.launch($.getActivity(BaseActivity.class));
                            }
                        }, new MQAlert.MQOnClickListener()
                        {
                            @Override
                            public void onClick()
                            {
                            }
                        });
                        return;
                    }
                }

                // These are separate ifs, not else-if, so one click can log two events: category 0
                // with category id 26 logs "16" and then "1001". An id outside 18 to 26 logs no id
                // event.
                if (category == 0)
                {
                    ServiceLocator.instance($).statistics().onEvent("16", "点击首页每日推荐攻略");
                }
                if (category == 176)
                {
                    ServiceLocator.instance($).statistics().onEvent("401", "点击收藏页面内容");
                }
                if (article.getCategoryId() == 26)
                {
                    ServiceLocator.instance($).statistics().onEvent("1001", "点击首页基础教程攻略");
                }
                if (article.getCategoryId() == 18)
                {
                    ServiceLocator.instance($).statistics().onEvent("1002", "点击首页调色教程攻略");
                }
                if (article.getCategoryId() == 19)
                {
                    ServiceLocator.instance($).statistics().onEvent("1003", "点击首页文字特效攻略");
                }
                if (article.getCategoryId() == 20)
                {
                    ServiceLocator.instance($).statistics().onEvent("1004", "点击首页图片合成攻略");
                }
                if (article.getCategoryId() == 21)
                {
                    ServiceLocator.instance($).statistics().onEvent("1005", "点击首页手绘教程攻略");
                }
                if (article.getCategoryId() == 22)
                {
                    ServiceLocator.instance($).statistics().onEvent("1006", "点击首页抠图教程攻略");
                }
                if (article.getCategoryId() == 23)
                {
                    ServiceLocator.instance($).statistics().onEvent("1007", "点击首页磨皮教程攻略");
                }
                if (article.getCategoryId() == 24)
                {
                    ServiceLocator.instance($).statistics().onEvent("1008", "点击首页滤镜教程攻略");
                }
                if (article.getCategoryId() == 25)
                {
                    ServiceLocator.instance($).statistics().onEvent("1009", "点击首页签名教程攻略");
                }

                // isLesson is tested before isResource and isGoods, so an article flagged more
                // than one way opens the first screen that matches. The count text below uses the
                // same order, so a row's label and its target screen agree.
                if (article.isLesson())
                {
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
        });
        // This is overwritten with the publish time in the plain-article branch below, so only
        // lessons, resources and goods keep the update time.
        itemView.updateTime.text(article.getUpdateTime() + " 更新");

        if (hideTag)
        {
            itemView.type.visible(View.GONE);
        }
        else
        {
            itemView.type.visible(View.VISIBLE);
        }

        // Sets the click-count suffix and the type tag by kind. The tag text is set even when
        // hideTag has hidden the view.
        if (article.isLesson())
        {
            itemView.clickCount.text(article.getClickCount() + " 次学习");
            itemView.type.text("课程");
        }
        else if (article.isResource())
        {
            itemView.clickCount.text(article.getClickCount() + " 次下载");
            itemView.type.text("秘籍");
        }
        else if (article.isGoods())
        {
            itemView.clickCount.text(article.getClickCount() + " 次浏览");
            itemView.type.text("商品");
        }
        else
        {
            itemView.updateTime.text("发布于 " + article.getPublishTime());
            itemView.type.text("攻略");
            itemView.clickCount.text(article.getClickCount() + " 次阅读");
        }
    }

    /**
     * This takes effect on rows bound after the call; rows already on screen keep their header
     * until they are bound again.
     */
    public void setHideHeader(boolean hideHeader)
    {
        this.hideHeader = hideHeader;
    }

    public void setHideTag(boolean hideTag)
    {
        this.hideTag = hideTag;
    }
}
