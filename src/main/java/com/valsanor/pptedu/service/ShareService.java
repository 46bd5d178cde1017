package com.valsanor.pptedu.service;

import android.content.Intent;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.ContentItem;
import com.valsanor.pptedu.model.entity.LessonData;
import com.valsanor.pptedu.model.entity.ResourceInfo;
import com.valsanor.pptedu.model.entity.UserInfo;

import m.query.main.MQManager;

/**
 * Shares a post or the app through the system's share sheet; the callback gets the server's answer
 * to the share task that earns coins.
 */
public class ShareService extends BaseManager {

    public ShareService(MQManager $) {
        super($);
    }

    public void share(ContentItem item, ResultCallback callback) {
        String page = ApiUrls.artDetailPageUrl;
        if (item instanceof LessonData) {
            page = ApiUrls.lessonDetailPageUrl;
        } else if (item instanceof ResourceInfo) {
            page = ApiUrls.fileDetailPageUrl;
        }
        send(item.getTitle() + " " + manager.util().str().format(page, encode(item.getId())));
        finishTask("share_article", callback);
    }

    public void shareApp(ResultCallback callback) {
        UserInfo user = new AccountService(manager).getCurrentUser();
        String uid = user == null ? "" : user.getId();
        send(manager.stringResId(R.string.app_name) + " " + manager.util().str().format(ApiUrls.shareAppPageUrl, encode(uid)));
        finishTask("share_app", callback);
    }

    void send(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.getContext().startActivity(chooser);
    }

    /**
     * A signed-in user's share does the share task of that key; else the callback only hears that
     * the share sheet is open.
     */
    void finishTask(String action, ResultCallback callback) {
        if (new AccountService(manager).isLogin()) {
            new TaskService(manager).doTask(action, callback);
        } else {
            notifySuccessResult(callback, "请选择分享方式");
        }
    }
}
