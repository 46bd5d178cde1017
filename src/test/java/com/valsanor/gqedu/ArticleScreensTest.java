/*
 * Drives the article list, the article detail and the featured lesson list through the real
 * screens, and checks both what they show and what the server then holds. Each test opens an
 * activity with its extras and clicks rows or views found by id or by row text. It then reads the
 * toast, the dialog or the next started activity that results. Where a screen needs a token, the
 * test signs in first. Server state is read back through plain calls, such as the hit count helper
 * at the end.
 */
package com.valsanor.gqedu;

import com.valsanor.AppTestCase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valsanor.gqedu.main.activity.ArticleDetailActivity;
import com.valsanor.gqedu.main.activity.ArticleListActivity;
import com.valsanor.gqedu.main.activity.CoinChangeActivity;
import com.valsanor.gqedu.main.activity.LessonListActivity;
import com.valsanor.gqedu.main.activity.LessonPlayerActivity;
import com.valsanor.gqedu.main.activity.ResourceDetailActivity;
import com.valsanor.gqedu.main.activity.TaobaoDetailActivity;

import org.junit.Test;

/**
 * The article list, the article detail and the featured lessons.
 */
public class ArticleScreensTest extends AppTestCase {

    @Test
    public void articleListPagesGatesVipArticlesAndOpensRowsByKind() {
        // With type -1 and five category ids, the title extra appears as on-screen text and the
        // first page loads 10 rows.
        ArticleListActivity list = open(ArticleListActivity.class, "type", -1, "cate", "13,14,15,16,64", "title", "全部内容");
        RecyclerView rows = list.findViewById(R.id.rv_list);
        assertTrue(screenTexts(list).contains("全部内容"));
        assertEquals(10, rows.getAdapter().getItemCount());
        // Scrolling past the last row loads the next page: 10 + 3 = 13 rows, so the second page
        // holds only 3.
        assertEquals(13, scrollPastTheEnd(rows).getAdapter().getItemCount());

        // Signed out, the VIP article is blocked by a toast alone. The other rows open by kind: a
        // lesson goes to the player with KEY_LESSON_ID, a resource or goods row goes to its detail
        // screen, and a plain article goes to its detail with KEY_ID.
        click(rowWith(rows, "VIP 专享：金属质感标题字").findViewById(R.id.rl_item));
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", latestToast());
        click(rowWith(rows, "修图零基础入门").findViewById(R.id.rl_item));
        assertEquals("201", shadowOf(list).getNextStartedActivity().getStringExtra("KEY_LESSON_ID"));
        click(rowWith(rows, "高清笔刷合集 200 款").findViewById(R.id.rl_item));
        assertEquals(ResourceDetailActivity.class.getName(), started(list));
        click(rowWith(rows, "入门数位板 压感 8192 级").findViewById(R.id.rl_item));
        assertEquals(TaobaoDetailActivity.class.getName(), started(list));
        click(rowWith(rows, "三步调出日系清新色调").findViewById(R.id.rl_item));
        assertEquals("102", shadowOf(list).getNextStartedActivity().getStringExtra("KEY_ID"));

        signIn();
        // Signed in but not VIP, category 13 alone gives 3 rows. The VIP article now asks through
        // a dialog, and its positive button leads to the coin exchange screen.
        ArticleListActivity signedIn = open(ArticleListActivity.class, "type", 0, "cate", "13");
        RecyclerView articles = signedIn.findViewById(R.id.rv_list);
        assertEquals(3, articles.getAdapter().getItemCount());
        click(rowWith(articles, "VIP 专享：金属质感标题字").findViewById(R.id.rl_item));
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("必须是VIP"));
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        next(signedIn, CoinChangeActivity.class);
    }

    @Test
    public void articleDetailShowsArticleRecordsVisitCollectsAndShares() {
        // The hit count is read before the screen opens, so the visit can be checked as exactly
        // one more hit.
        String token = signIn();
        int hits = hits("102");
        ArticleDetailActivity detail = open(ArticleDetailActivity.class, "KEY_ID", "102");
        assertEquals("三步调出日系清新色调", text(detail, R.id.tv_title));
        assertEquals("小调", text(detail, R.id.tv_author_nickname));
        assertEquals("2024-04-30 09:00:00", text(detail, R.id.tv_update_time));
        assertEquals(hits + 1, hits("102"));

        // Each tap toggles the collection, and the server check after each tap proves that the
        // toggle reached the server and not only the label.
        click(detail.findViewById(R.id.tv_collection));
        assertEquals("收藏成功", latestToast());
        assertTrue(call("api/collection/exist?token=" + token + "&post_id=102", null).contains("\"data\":true"));
        click(detail.findViewById(R.id.tv_collection));
        assertEquals("已取消收藏", latestToast());
        assertTrue(call("api/collection/exist?token=" + token + "&post_id=102", null).contains("\"data\":false"));

        // Sharing opens a system chooser and pays the share reward of 5 coins, reported as a
        // toast.
        click(detail.findViewById(R.id.ll_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals("任务完成，获得5金币", latestToast());
    }

    @Test
    public void featuredLessonsListTheirCategoryAndOpenThePlayer() {
        LessonListActivity lessons = open(LessonListActivity.class);
        RecyclerView rows = lessons.findViewById(R.id.rv_list);
        // Only one featured lesson is listed, lesson 202, and clicking its row hands it to the
        // player as KEY_LESSON_ID.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(rowTexts(rows, 0).contains("调色进阶：曲线与色阶"));
        assertTrue(rowTexts(rows, 0).contains("限时免费试学"));
        click(row(rows, 0).findViewById(R.id.rl_item));
        assertEquals("202", next(lessons, LessonPlayerActivity.class).getIntent().getStringExtra("KEY_LESSON_ID"));
    }

    @Test
    public void featuredLessonsShowEachPostOncePastTheEnd() {
        // Pins the shared helper's result for post 202, paged past the end of the featured list,
        // to {20, 21}.
        assertArrayEquals(new int[]{20, 21}, rowsPastTheEnd(LessonListActivity.class, R.id.rv_list, "202", 20));
    }

    /**
     * Reads post_hits from the raw detail response without parsing JSON. The dotall, lazy pattern
     * swallows everything up to the first "post_hits": and keeps only its digits, so a body
     * holding "post_hits":42 gives 42. A body without that key is left unchanged, and parseInt
     * then throws NumberFormatException.
     */
    static int hits(String id) {
        String body = call("api/article/detail?id=" + id, null);
        return Integer.parseInt(body.replaceAll("(?s).*?\"post_hits\":(\\d+).*", "$1"));
    }
}
