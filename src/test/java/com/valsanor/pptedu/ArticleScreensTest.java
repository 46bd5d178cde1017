/*
 * Drives the article list, article detail and featured-lesson screens against the test server,
 * asserting what each shows and which screen a tapped row starts. Rows in the mixed list are
 * routed by kind: lessons go to the player with KEY_LESSON_ID, resources and goods go to their own
 * detail screens, and articles go to the detail screen with KEY_ID. hits reads an article's
 * post_hits straight from the server, so the detail test can prove that opening the screen records
 * one visit.
 */
package com.valsanor.pptedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.valsanor.pptedu.main.activity.ArticleDetailActivity;
import com.valsanor.pptedu.main.activity.ArticleListActivity;
import com.valsanor.pptedu.main.activity.CoinExchangeActivity;
import com.valsanor.pptedu.main.activity.LessonListActivity;
import com.valsanor.pptedu.main.activity.LessonPlayerActivity;
import com.valsanor.pptedu.main.activity.ResourceDetailActivity;
import com.valsanor.pptedu.main.activity.TaoDetailActivity;

import org.junit.Test;

/**
 * The article list, the article detail and the featured lessons.
 */
public class ArticleScreensTest extends AppTestCase {

    @Test
    public void articleListPagesOpensRowsByKindAndGatesVipArticles() {
        // Type -1 with a comma-separated category list gives the mixed list. Its first page holds
        // 10 rows, and scrolling past the end loads 3 more, for 13.
        ArticleListActivity list = open(ArticleListActivity.class, "type", -1, "cate", "13,14,15,16,64", "title", "全部内容");
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(screenTexts(list).contains("全部内容"));
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals(13, scrollPastTheEnd(rows).getAdapter().getItemCount());

        click(rowWith(rows, "修图零基础入门").findViewById(R.id.rl_item));
        assertEquals("201", shadowOf(list).getNextStartedActivity().getStringExtra("KEY_LESSON_ID"));
        click(rowWith(rows, "高清笔刷合集 200 款").findViewById(R.id.rl_item));
        assertEquals(ResourceDetailActivity.class.getName(), started(list));
        click(rowWith(rows, "入门数位板 压感 8192 级").findViewById(R.id.rl_item));
        assertEquals(TaoDetailActivity.class.getName(), started(list));
        // While signed out, no dialog stands in the way and the VIP article opens with its id 103.
        // The signed-in case below is gated.
        click(rowWith(rows, "VIP 专享：金属质感标题字").findViewById(R.id.rl_item));
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("103", article.getStringExtra("KEY_ID"));

        signIn();
        ArticleListActivity tips = open(ArticleListActivity.class, "type", 0, "cate", "13", "title", "小技巧");
        RecyclerView articles = tips.findViewById(R.id.rv_list);
        assertEquals(3, articles.getAdapter().getItemCount());
        click(rowWith(articles, "VIP 专享：金属质感标题字").findViewById(R.id.rl_item));
        // The signed-in user has no VIP, so the same article now brings a dialog, and its positive
        // button leads to the coin exchange.
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("必须是VIP"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        next(tips, CoinExchangeActivity.class);
    }

    @Test
    public void articleDetailShowsTheArticleRecordsTheVisitCollectsAndShares() {
        String token = signIn();
        // The count is read before the screen opens, so the single increment caused by opening it
        // can be checked.
        int before = hits("102");
        ArticleDetailActivity detail = open(ArticleDetailActivity.class, "KEY_ID", "102");
        assertEquals("三步调出日系清新色调", text(detail, R.id.tv_title));
        assertEquals("小调", text(detail, R.id.tv_author_nickname));
        assertTrue(text(detail, R.id.tv_update_time).matches("\\d{4}-\\d{2}-\\d{2} .*"));
        WebView web = detail.findViewById(R.id.wv_article_detail);
        // The page is loaded into the WebView as HTML data. It must be a full document with the
        // {CONTENT} placeholder already replaced.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertFalse(html.contains("{CONTENT}"));
        assertEquals(before + 1, hits("102"));
        // The shown count may be read before or after the visit is recorded, so both values pass.
        // With before at 5 the pattern is 5|6, and matches must fit the whole text.
        assertTrue(text(detail, R.id.tv_read_count).matches(before + "|" + (before + 1)));

        click(detail.findViewById(R.id.tv_collection));
        assertEquals("收藏成功", latestToast());
        // The toggle is checked against the server's own collection record, not just the toast.
        assertTrue(call("api/collection/exist?post_id=102&token=" + enc(token), null).contains("\"data\":true"));
        click(detail.findViewById(R.id.tv_collection));
        assertEquals("已取消收藏", latestToast());
        assertTrue(call("api/collection/exist?post_id=102&token=" + enc(token), null).contains("\"data\":false"));

        click(detail.findViewById(R.id.ll_share));
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps the send intent in a chooser, and the title must appear in the wrapped
        // intent's text.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("三步调出日系清新色调"));
    }

    /**
     * This needs no screen. It throws if the response has no data object.
     */
    static int hits(String id) {
        return JsonParser.parseString(call("api/article/detail?id=" + id, null)).getAsJsonObject()
                .getAsJsonObject("data").get("post_hits").getAsInt();
    }

    @Test
    public void featuredLessonsListTheLessonsAndOpenThePlayer() {
        LessonListActivity lessons = open(LessonListActivity.class);
        assertTrue(screenTexts(lessons).contains("精选课程"));
        RecyclerView rows = lessons.findViewById(R.id.rv_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(texts(rowWith(rows, "板绘插画入门")).contains("限时免费试学"));
        click(rowWith(rows, "修图零基础入门").findViewById(R.id.rl_item));
        Intent player = shadowOf(lessons).getNextStartedActivity();
        assertEquals(LessonPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("201", player.getStringExtra("KEY_LESSON_ID"));
    }

    @Test
    public void featuredLessonsShowEachPostOncePastTheEnd() {
        // The expected pair is the row count before and after scrolling past the end of the lesson
        // list: 20, then 23. The second page therefore adds 3 rows.
        assertArrayEquals(new int[]{20, 23}, rowsPastTheEnd(LessonListActivity.class, R.id.rv_list, "202", 20));
    }
}
