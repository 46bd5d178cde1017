package com.valsanor.gqedu.service;

import com.valsanor.pptedu.core.web.bridge.WebService;

import m.query.main.MQManager;

/**
 * The services of the gqedu screens, one per role, each working for the given "$". Getting the
 * locator keeps the session in step with the app's shared sign-in (a sign-in or sign-out on any
 * login screen) and starts loading the app config when it is not loaded yet.
 */
public class AppServices {

    final MQManager $;

    AppServices(MQManager $) {
        this.$ = $;
    }

    public static AppServices get(MQManager $) {
        AppServices services = new AppServices($);
        services.getUserService().keepInStep();
        services.configStore().getConfig();
        return services;
    }

    public AccountService getUserService() {
        return new AccountService($);
    }

    public StatisticsService getStatisticsManager() {
        return new StatisticsService();
    }

    public ConfigStore configStore() {
        return new ConfigStore($);
    }

    public CollectionService collectService() {
        return new CollectionService($);
    }

    public ShareService shareService() {
        return new ShareService($);
    }

    public ArticleService articleService() {
        return new ArticleService($);
    }

    public LessonService lessonStore() {
        return new LessonService($);
    }

    public PlayRecordStore playRecordStore() {
        return new PlayRecordStore();
    }

    public ResourceService getResourceApi() {
        return new ResourceService($);
    }

    public CoinService rechargeManager() {
        return new CoinService($);
    }

    public TaskService taskManager() {
        return new TaskService($);
    }

    public RateService rateService() {
        return new RateService($);
    }

    public CustomerService customerServiceManager() {
        return new CustomerService($);
    }

    public AppService getAppService() {
        return new AppService($);
    }

    public WebService getJsBridge() {
        return new WebService();
    }

    public AdToggle toggleCallback() {
        return new AdToggle();
    }
}
