/*
 * Signs a user in, or registers and then signs in, through a two-step form. The next button asks
 * the user service whether the account exists and then reveals the password field, adding nickname
 * and repeat-password fields for a new account. The auth button then logs in or registers, based
 * on the stored registered flag. A successful registration goes straight into login, and a
 * successful login closes the page.
 */
package com.valsanor.gqedu.main.activity;

import android.view.View;
import android.widget.EditText;

import com.valsanor.gqedu.R;
import com.valsanor.gqedu.main.AppElement;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.service.api.ApiResult;
import com.valsanor.gqedu.business.core.listener.ApiCallback;
import com.valsanor.gqedu.callback.SessionCallback;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

/**
 * 登录页面
 */
public class LoginActivity extends BaseRateActivity {

    /**
     * 绑定输入框.
     */
    @MQBindElement(R.id.tv_auth)
    AppElement authButton;
    @MQBindElement(R.id.et_user_password)
    AppElement passwordInput;
    @MQBindElement(R.id.et_user_account)
    AppElement accountInput;
    SessionCallback userService;
    /**
     * 新用户特有布局.
     */
    @MQBindElement(R.id.et_user_repassword)
    AppElement repasswordInput;
    @MQBindElement(R.id.et_user_nickname)
    AppElement nicknameInput;
    @MQBindElement(R.id.rl_next_button)
    AppElement nextButtonLayout;
    @MQBindElement(R.id.tv_next_button)
    AppElement nextButtonText;
    @MQBindElement(R.id.ll_next)
    AppElement nextLayout;
    @MQBindElement(R.id.ll_nickname)
    AppElement nicknameLayout;
    @MQBindElement(R.id.ll_repassword)
    AppElement repasswordLayout;
    /**
     * Stays false until the existence check succeeds, so pressing the auth button before then
     * takes the registration path.
     */
    boolean registered;

    public static void start(BaseActivity activity) {
        activity.launchClass(LoginActivity.class);
    }

    @Override
    protected void onInit() {
        //初始化仓库;
        userService = AppServices.get($).getUserService();
        //设置标题栏;
        setTitleBar("", true);
        //第一步
        nextButtonText.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                final String account = accountInput.text();
                $.openLoading();
                // Step one sends only the account text. A failed check shows the message and
                // leaves the next button visible for another try.
                AppServices.get($).getUserService().checkUserExist(account, new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        $.closeLoading();
                        if (result.isSuccess()) {
                            //隐藏下一步按钮，显示后续输入;
                            nextButtonLayout.visible(View.GONE);
                            nextLayout.visible(View.VISIBLE);
                            // The result data is a Boolean saying whether the account exists. It
                            // decides which fields appear and which path the auth button takes.
                            registered = result.getData(Boolean.class);
                            if (registered) {
                                nicknameLayout.visible(View.GONE);
                                passwordInput.toView(EditText.class).setHint("请输入密码");
                                repasswordLayout.visible(View.GONE);
                                $.toast("请输入您的密码");
                            } else {
                                $.alert("首次绑定账号需要设置昵称和密码，请确认后继续。");
                                passwordInput.toView(EditText.class).setHint("请设置绑定密码");
                                nicknameLayout.visible(View.VISIBLE);
                                repasswordLayout.visible(View.VISIBLE);
                            }
                        } else {
                            $.toast(result.getMessage());
                        }
                    }
                });
            }
        });
        authButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                final String account = accountInput.text();
                String password = passwordInput.text();
                if (registered) {
                    login(account, password);
                } else {
                    $.openLoading();
                    String repassword = repasswordInput.text();
                    String nickname = nicknameInput.text();
                    // A new account sends the password, the repeated password and the nickname. On
                    // success, the same account and password go on to login; on failure, the
                    // dialog is closed and the message shown.
                    userService.register(account, password, repassword, nickname, new ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.isSuccess()) {
                                AppServices.get($).getStatisticsManager().event("5", "注册成功");
                                login(account, password);
                            } else {
                                $.closeLoading();
                                $.toast(result.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int onLayout() {
        return R.layout.activity_login;
    }

    /**
     * Used by both paths. The loading dialog is closed whatever the result, and only success
     * finishes the page.
     */
    void login(String account, String password) {
        $.openLoading();
        userService.login(account, password, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    AppServices.get($).getStatisticsManager().event("6", "登录成功");
                    finish();
                } else {
                    $.toast(result.getMessage());
                }
                $.closeLoading();
            }
        });
    }

}
