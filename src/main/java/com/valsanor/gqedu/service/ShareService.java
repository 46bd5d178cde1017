package com.valsanor.gqedu.service;

import android.content.Intent;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.model.entity.Post;
import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.pptedu.config.ApiUrls;

import m.query.main.MQManager;

/**
 * Sharing a post or the app through the system share sheet. A signed-in user's share counts for
 * the share task of the same name, whose answer (the reward, or that it is done) goes to the
 * callback.
 */
public class ShareService {

    final MQManager $;

    public ShareService(MQManager $) {
        this.$ = $;
    }

    public void share(Post post, ApiCallback callback) {
        open(post.getTitle(), post.getTitle() + "\n" + post.getDetailPageUrl());
        reward("share_article", callback);
    }

    public void shareApp(ApiCallback callback) {
        UserInfo user = new AccountService($).getUserInfo();
        String link = $.util().str().format(ApiUrls.shareAppPageUrl, user == null ? "0" : user.getId());
        String name = $.stringResId(R.string.app_name);
        open(name, name + "\n" + link);
        reward("share_app", callback);
    }

    void open(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        $.getActivity().startActivity(Intent.createChooser(intent, "分享到"));
    }

    void reward(String task, ApiCallback callback) {
        if (new AccountService($).isLoggedIn()) {
            new TaskService($).doTask(task, callback);
        } else {
            callback.onResult(new ApiResult(true, "请选择分享方式", null));
        }
    }
}
