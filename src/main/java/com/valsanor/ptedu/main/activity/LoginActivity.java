/*
 * Drives a two-step account screen. The next button asks the auth service whether the typed
 * account exists. It then hides itself and shows either a password-only login form or a
 * registration form that also asks for a nickname and a repeated password. The auth button reads
 * the accountExist flag set by that first step to choose between login and register-then-login. A
 * successful login records an analytics event and closes the activity. A loading indicator is open
 * for the whole time each server call is in flight.
 */
package com.valsanor.ptedu.main.activity;

import android.view.View;
import android.widget.EditText;

import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.core.AppServiceLocator;
import com.valsanor.ptedu.core.callback.ApiResult;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;
import com.valsanor.ptedu.core.manager.service.UserAuthManager;
import com.valsanor.ptedu.main.ProElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LoginActivity extends BaseMainActivity {

    @MQBindElement(R.id.tv_auth)
    ProElement tvAuth;
    @MQBindElement(R.id.tv_forget_password)
    ProElement tvForgetPassword;
    @MQBindElement(R.id.et_user_password)
    ProElement etUserPassword;
    @MQBindElement(R.id.et_user_account)
    ProElement etUserAccount;
    @MQBindElement(R.id.et_user_repassword)
    ProElement etUserRepassword;
    @MQBindElement(R.id.et_user_nickname)
    ProElement etUserNickname;
    @MQBindElement(R.id.rl_next_button)
    ProElement rlNextButton;
    @MQBindElement(R.id.tv_next_button)
    ProElement tvNextButton;
    @MQBindElement(R.id.ll_next)
    ProElement llNext;
    @MQBindElement(R.id.ll_nickname)
    ProElement llNickname;
    @MQBindElement(R.id.ll_password)
    ProElement llPassword;
    @MQBindElement(R.id.ll_repassword)
    ProElement llRepassword;


    /**
     * Set in onInit and used by the auth button and login(). The account check fetches the manager
     * from the locator again instead of using this field.
     */
    UserAuthManager userAuthManager;

    /**
     * Entry point for other screens: asks the given activity to launch this one.
     */
    public static void open(BaseActivity activity){
        activity.launch(LoginActivity.class);
    }

    @Override
    public int onLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onInit() {
        // Must be assigned before either click handler runs, because both the register path and
        // login() dereference it.
        userAuthManager = AppServiceLocator.of($).getUserAuthManager();
        initNavBar("",true);

        // First step. A failed check only shows the server message and leaves the next button
        // visible, so the user can retry.
        tvNextButton.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                final String account = etUserAccount.text();
                // Closed as the first step of the callback, whatever the result.
                $.openLoading();
                AppServiceLocator.of($).getUserAuthManager().checkAccount(account, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        $.closeLoading();
                        if(result.isSuccess()){
                            // Swaps the next button for the password section, so this step can't
                            // be repeated from the UI.
                            rlNextButton.visible(View.GONE);
                            llNext.visible(View.VISIBLE);
                            accountExist = result.getData(Boolean.class);
                            // Existing account: hides the nickname and repeat-password rows and
                            // keeps only the password field.
                            if(accountExist){
                                llNickname.visible(View.GONE);

                                etUserPassword.toView(EditText.class).setHint("请输入密码");
                                llRepassword.visible(View.GONE);

                                $.toast("请输入您的密码");
                            }else{
                                // New account: shows the nickname and repeat-password rows so that
                                // the auth button can register.
                                $.alert("首次绑定账号需要设置昵称和密码，请确认后继续。");

                                etUserPassword.toView(EditText.class).setHint("请设置绑定密码");
                                llNickname.visible(View.VISIBLE);
                                llRepassword.visible(View.VISIBLE);
                            }
                        }else{
                            $.toast(result.getMessage());
                        }
                    }
                });
            }
        });

        // Second step. accountExist stays false until a successful check reports true, so before
        // that a tap always takes the registration path.
        tvAuth.click(new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                final String account = etUserAccount.text();
                final String password = etUserPassword.text();
                if(accountExist){
                    //登录
                    login(account,password);


                }else{
                    //注册
                    $.openLoading();
                    String repassword = etUserRepassword.text();
                    String nickname = etUserNickname.text();

                    // Both password entries and the nickname go to the manager unchanged. Nothing
                    // in this class compares the two passwords.
                    userAuthManager.register(account, password, repassword, nickname, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if(result.isSuccess()){

                                // Records the success event before the automatic login, so it is
                                // logged even if that login then fails.
                                AppServiceLocator.of($).getAnalytics().track("5","注册成功");

                                login(account,password);
                            }else{
                                $.closeLoading();
                                $.toast(result.getMessage());
                            }
                        }
                    });


                }
            }
        });

    }

    /**
     * Shared by both branches of the auth button. On success the activity finishes; on failure it
     * shows the server message and stays. Either way the loading indicator is then closed.
     */
    void login(String account, String password){
        $.openLoading();
        userAuthManager.login(account, password, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()){
                    AppServiceLocator.of($).getAnalytics().track("6","登录成功");

                    finish();
                }else{
                    $.toast(result.getMessage());
                }
                $.closeLoading();
            }
        });
    }

    /**
     * Written only by a successful account check and read by the auth button. The Java default of
     * false makes registration the fallback.
     */
    boolean accountExist;
}
