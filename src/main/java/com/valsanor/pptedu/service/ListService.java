package com.valsanor.pptedu.service;

import com.valsanor.pptedu.config.ApiUrls;
import com.valsanor.pptedu.data.task.ListLoader;
import com.valsanor.pptedu.manager.BaseManager;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.Article;

import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;

/**
 * Lists of posts and the detail of one post (article or goods). Details loaded are kept, so a
 * screen may show one again without the network.
 */
public class ListService extends BaseManager implements ListLoader {

    static final String VERSION = "1.0";

    static final Map<String, Article> details = new HashMap<>();

    public ListService(MQManager $) {
        super($);
    }

    /**
     * Requests the url; its answer is not needed.
     */
    @Override
    public void load(String url) {
        get(url, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
            }
        });
    }

    /**
     * One page of the posts of category cate (with its sub-categories) of one type (-1: all).
     */
    @Override
    public void loadList(String cate, int type, int page, int pageSize, ResultCallback callback) {
        String url = manager.util().str().format(ApiUrls.articleListUrl, type, page, pageSize, encode(cate));
        getList(url, Article.class, callback);
    }

    /**
     * One page of the posts a list url ({0}: the page) gives.
     */
    @Override
    public void load(String url, int page, ResultCallback callback) {
        getList(manager.util().str().format(url, page), Article.class, callback);
    }

    /**
     * The detail of post id, from the network, or (fromNetwork false) as last loaded when it was.
     */
    @Override
    public void loadDetail(final String id, boolean fromNetwork, final ResultCallback callback) {
        Article kept;
        synchronized (details) {
            kept = details.get(id);
        }
        if (!fromNetwork && kept != null) {
            notifySuccessResult(callback, kept);
            return;
        }
        String url = manager.util().str().format(ApiUrls.articleDetailWithTokenUrl, encode(id), VERSION, AccountService.CHANNEL);
        getData(url, Article.class, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                Article article = result.getData(Article.class);
                if (result.isSuccess() && article != null) {
                    synchronized (details) {
                        details.put(id, article);
                    }
                }
                callback.onResult(result);
            }
        });
    }
}
