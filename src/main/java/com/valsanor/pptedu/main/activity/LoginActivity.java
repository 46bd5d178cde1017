/*
 * Runs a two-step sign-in screen. The next button asks the membership service whether the typed
 * account exists and then reveals the password section. For a known account only the password is
 * asked for and the auth button logs in. For a new account, the nickname and repeat-password
 * fields appear, and the auth button registers and then logs in with the same credentials. A
 * successful login closes the screen.
 */
package com.valsanor.pptedu.main.activity;

import android.view.View;
import android.widget.EditText;

import com.valsanor.pptedu.R;
import com.valsanor.pptedu.main.GoldInfoElement;
import com.valsanor.pptedu.service.ServiceLocator;
import com.valsanor.pptedu.data.task.ApiClient;
import com.valsanor.pptedu.manager.result.ApiResult;
import com.valsanor.pptedu.manager.result.listener.ResultCallback;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

public class LoginActivity extends RateBaseActivity
{

    @MQBindElement(R.id.tv_auth)
    GoldInfoElement authButton;

    @MQBindElement(R.id.et_user_password)
    GoldInfoElement passwordInput;

    @MQBindElement(R.id.et_user_account)
    GoldInfoElement accountInput;

    /**
     * The membership service from ServiceLocator, set in onInit and used for both login and
     * register.
     */
    ApiClient accountService;

    @MQBindElement(R.id.et_user_repassword)
    GoldInfoElement repasswordInput;

    @MQBindElement(R.id.et_user_nickname)
    GoldInfoElement nicknameInput;

    @MQBindElement(R.id.rl_next_button)
    GoldInfoElement nextButtonContainer;

    @MQBindElement(R.id.tv_next_button)
    GoldInfoElement nextButton;

    @MQBindElement(R.id.ll_next)
    GoldInfoElement nextContainer;

    @MQBindElement(R.id.ll_nickname)
    GoldInfoElement nicknameContainer;

    @MQBindElement(R.id.ll_repassword)
    GoldInfoElement repasswordContainer;

    /**
     * Stays false until the existence check succeeds, so until then the auth button takes the
     * register path; each later check overwrites it.
     */
    boolean accountExists;

    public static void start(BaseActivity activity)
    {
        activity.launch(LoginActivity.class);
    }

    /**
     * Opens a spinner and closes it after either outcome; only success records the statistics
     * event and finishes the activity, and failure shows the server message.
     */
    void login(String account, String password) {
        $.openLoading();
        accountService.login(account, password, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ServiceLocator.instance($).statistics().onEvent("6", "登录成功");

                    finish();
                } else {
                    $.toast(result.getMessage());
                }

                $.closeLoading();
            }
        });
    }

    @Override
    protected void onInit()
    {
        accountService = ServiceLocator.instance($).getMembershipService();

        initNavBar("", true);

        nextButton.click(new MQElement.MQOnClickListener()
        {
            @Override
            public void onClick(MQElement e)
            {
                // Only the account field is read here; the password fields are still hidden at
                // this step.
                final String account = accountInput.text();

                $.openLoading();
                ServiceLocator.instance($).getMembershipService().checkUserExist(account, new ResultCallback()
                {
                    @Override
                    public void onResult(ApiResult result)
                    {
                        // The spinner closes before the result is examined, so it also closes on
                        // failure.
                        $.closeLoading();
                        if (result.isSuccess()) {


                            nextButtonContainer.visible(View.GONE);
                            nextContainer.visible(View.VISIBLE);

                            // The result data is a Boolean that decides which of the two field
                            // sets stays visible.
                            accountExists = result.getData(Boolean.class);

                            if (accountExists) {
                                nicknameContainer.visible(View.GONE);
                                passwordInput.toView(EditText.class).setHint("请输入密码");
                                repasswordContainer.visible(View.GONE);

                                $.toast("请输入您的密码");
                            } else {
                                $.alert("首次绑定账号需要设置昵称和密码，请确认后继续。");
                                passwordInput.toView(EditText.class).setHint("请设置绑定密码");
                                nicknameContainer.visible(View.VISIBLE);
                                repasswordContainer.visible(View.VISIBLE);
                            }
                        } else {
                            $.toast(result.getMessage());
                        }
                    }
                });
            }
        });

        authButton.click(new MQElement.MQOnClickListener()
        {
        @Override
        public void onClick(MQElement e)
        {
            final String account = accountInput.text();
            final String password = passwordInput.text();

            // Both values are read when the button is tapped, so edits made after the check still
            // count.
            if (accountExists) {
                login(account, password);
            } else {
                $.openLoading();
                String repassword = repasswordInput.text();
                String nickname = nicknameInput.text();

                accountService.register(account, password, repassword, nickname, new ResultCallback()
                {
                    @Override
                    public void onResult(ApiResult result)
                    {
                        // On success the spinner stays open, because login opens its own and
                        // closes it when done; only the failure branch closes it here.
                        if (result.isSuccess()) {
                            ServiceLocator.instance($).statistics().onEvent("5", "注册成功");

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
    public int onLayout()
    {
        return R.layout.activity_login;
    }

}
