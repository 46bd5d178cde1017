package com.valsanor.pptedu.service;

import com.valsanor.pptedu.core.web.bridge.WebService;
import com.valsanor.pptedu.presenter.impl.ContentPresenter;

import m.query.main.MQManager;

/**
 * Hands out the app's services, each working for the given manager (its screen). The app config
 * and the signed-in user start loading on first use, so screens find them loaded.
 */
public class ServiceLocator {

    final MQManager $;

    ServiceLocator(MQManager $) {
        this.$ = $;
    }

    public static ServiceLocator instance(MQManager $) {
        ConfigService.ensureLoaded($);
        ServiceLocator locator = new ServiceLocator($);
        locator.getMembershipService().getGoldInfo();
        return locator;
    }

    /** Account: sign-in, registration, the signed-in user and its VIP state. */
    public AccountService getMembershipService() {
        return new AccountService($);
    }

    public StatisticsService statistics() {
        return new StatisticsService();
    }

    public ConfigService getConfigManager() {
        return new ConfigService($);
    }

    public CollectionService collectionManager() {
        return new CollectionService($);
    }

    public ShareService shareService() {
        return new ShareService($);
    }

    /** Lists and details of posts. */
    public ListService listLoader() {
        return new ListService($);
    }

    /** Visits of posts. */
    public HistoryService getHistoryService() {
        return new HistoryService($);
    }

    public LessonService lessonManager() {
        return new LessonService($);
    }

    public ResourceService getResourceRepository() {
        return new ResourceService($);
    }

    /** Coins: products, exchange, recharge orders and buying content with download coins. */
    public ContentPresenter coin() {
        return new ContentPresenter($);
    }

    public TaskService task() {
        return new TaskService($);
    }

    public NetworkService getNetwork() {
        return new NetworkService($);
    }

    public CustomerService customerService() {
        return new CustomerService($);
    }

    /** The JavaScript bridge of the app's web views. */
    public WebService getWebService() {
        return new WebService();
    }

    public CheckGate checkable() {
        return new CheckGate();
    }
}
