package com.valsanor.pptedu.data.task;

import com.valsanor.pptedu.manager.result.listener.ResultCallback;
import com.valsanor.pptedu.model.entity.GoldInfo;
import com.valsanor.pptedu.model.entity.MembershipInfo;

/**
 * Signing in, registering and the loaders report through callbacks. The getters and the boolean
 * checks return synchronously.
 */
public interface ApiClient {

    void login(String account, String password, ResultCallback callback);

    void register(String account, String password, String repassword, String nickname, ResultCallback callback);

    void loadVipInfo(ResultCallback callback);

    void validateToken(ResultCallback callback);

    void checkUserExist(String account, ResultCallback callback);

    MembershipInfo getMembershipInfo();

    GoldInfo getGoldInfo();

    boolean isLogin();

    boolean isVip();

}
