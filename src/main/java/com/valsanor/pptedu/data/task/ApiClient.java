package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.GoldInfo;
import com.valsanor.pptedu.model.entity.MembershipInfo;

/**
 * The request overloads and the loaders report through callbacks. The getters and the boolean
 * checks return synchronously.
 */
public interface ApiClient {

    void request(String url, String action, ResultCallback callback);

    void request(String url, String format, String param, String action, ResultCallback callback);

    void loadVipInfo(ResultCallback callback);

    void validateToken(ResultCallback callback);

    void checkUserExist(String code, ResultCallback callback);

    MembershipInfo getMembershipInfo();

    GoldInfo getGoldInfo();

    boolean isLogin();

    boolean isVip();

}
