/*
 * Drives the login screen through both of its paths against the test server. An account made
 * beforehand through the register endpoint is asked only for its password and then signs in. An
 * unknown name gets a dialog plus nickname and repeat-password rows, and submitting them registers
 * the account and signs it in. A second test checks that a wrong password, and two passwords that
 * differ, each give a toast and leave the screen open.
 */
package com.valsanor.ptedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valsanor.pptedu.service.AccountService;
import com.valsanor.ptedu.main.activity.LoginActivity;

import org.junit.Test;

import java.util.List;

import apiserver.ServerContent;

/** Check the account, then sign in (existing) or register and sign in (new). */
public class LoginTest extends HomeScreens {

    @Test
    public void existingAccountSignsInAndNewOneRegistersFirst() {
        // The nanoTime suffix gives a name not used before, since register refuses a name it
        // already holds (账号已存在) and the check step must find exactly this account.
        String name = "old" + System.nanoTime();
        call("api/user/register", "username=" + name + "&password=pw1&repassword=pw1&nickname=" + name);
        // The auth request is sent further down, yet the check below expects to find it in this
        // list, so the list taken here keeps gathering requests sent after this call.
        List<String> queries = ServerContent.recordQueries(server);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_account, name);
        click(login.findViewById(R.id.tv_next_button));
        // A known account goes straight to the password step: the toast asks for the password, the
        // next section shows and the nickname row stays hidden.
        assertEquals("请输入您的密码", latestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_next).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_nickname).getVisibility());
        type(login, R.id.et_user_password, "pw1");
        click(login.findViewById(R.id.tv_auth));
        assertTrue(login.isFinishing());
        assertFalse(token().isEmpty());
        // The sign-in must have reached the auth endpoint, while the password text pw1 must appear
        // nowhere among the recorded queries.
        assertTrue(queries.toString().contains("api/user/auth"));
        assertFalse(queries.toString().contains("pw1"));

        String fresh = "new" + System.nanoTime();
        LoginActivity register = start(LoginActivity.class);
        type(register, R.id.et_user_account, fresh);
        click(register.findViewById(R.id.tv_next_button));
        // An unknown name opens a dialog and reveals the nickname and repeat-password rows, which
        // only registration uses.
        assertTrue(latestDialog().isShowing());
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_nickname).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_repassword).getVisibility());
        type(register, R.id.et_user_nickname, "Nick");
        type(register, R.id.et_user_password, "pw2");
        type(register, R.id.et_user_repassword, "pw2");
        click(register.findViewById(R.id.tv_auth));
        assertTrue(register.isFinishing());
        assertEquals(fresh, AccountService.username(context()));
        // Signing in with pw2 straight against the server gives code 1, which shows the account
        // was created with the password typed on screen.
        assertTrue(call("api/user/auth", "username=" + fresh + "&password=pw2").contains("\"code\":1"));
    }

    @Test
    public void serverErrorsAreToasted() {
        // This name is also unique, so the register call below cannot fail because the name
        // already exists.
        String name = "err" + System.nanoTime();
        call("api/user/register", "username=" + name + "&password=pw1&repassword=pw1&nickname=" + name);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user_account, name);
        click(login.findViewById(R.id.tv_next_button));
        type(login, R.id.et_user_password, "wrong");
        click(login.findViewById(R.id.tv_auth));
        // A wrong password shows 密码错误, the auth endpoint's failure text, as a toast and leaves the
        // screen open.
        assertEquals("密码错误", latestToast());
        assertFalse(login.isFinishing());

        LoginActivity register = start(LoginActivity.class);
        type(register, R.id.et_user_account, "new" + System.nanoTime());
        click(register.findViewById(R.id.tv_next_button));
        type(register, R.id.et_user_nickname, "Nick");
        type(register, R.id.et_user_password, "pw2");
        // pw2 and pw3 differ, so the submit is refused with the mismatch text and the screen stays
        // open.
        type(register, R.id.et_user_repassword, "pw3");
        click(register.findViewById(R.id.tv_auth));
        assertEquals("两次输入的密码不一致", latestToast());
        assertFalse(register.isFinishing());
    }
}
