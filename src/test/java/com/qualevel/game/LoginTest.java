/*
 * Drives the SDK login screen and the game's login check against the shared StandInServer, using
 * the base class's helpers. A successful account login must close the screen, leave the account in
 * UserUtils, and send the check request with the SDK's uid and token plus the fixed appid, sdk and
 * os values. The input rules are checked one toast at a time, then a wrong password goes to the
 * server. Token auto-login, a refused check and an unreachable check server are each judged by the
 * request or the dialog they produce.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.jaldezo.overseassdk.engine.user.UserBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginTest extends AppTest {

    @Test
    public void accountLoginStartsTheGameAfterTheLoginCheck() throws Exception {
        startGame();
        String account = newAccount("secret1");
        LoginActivity login = login(account, "secret1");

        assertTrue(login.isFinishing());
        assertEquals(account, UserUtils.getInstance().getUserAccount());
        assertEquals(View.GONE, view(main, "btn_channel_login").getVisibility());
        Map<String, String> check = server.last("/loginchecknative");
        assertEquals(UserUtils.getInstance().getUserUid(), check.get("uid"));
        assertEquals(UserUtils.getInstance().getUserToken(), check.get("token"));
        assertEquals("1001", check.get("appid"));
        assertEquals("XS", check.get("sdk"));
        assertEquals("Android", check.get("os"));
        assertTrue(text(main, "tv_game").contains(account));
    }

    @Test
    public void loginScreenRules() throws Exception {
        startGame();
        String account = newAccount("secret1");
        LoginActivity login = open(LoginActivity.class);
        // Each row is account, password and expected toast. The agreement box stays unchecked
        // through every row, so the last row has valid input and is stopped only by the agreement.
        String[][] cases = {
                {"", "secret1", "Please enter the account"},
                {account, "", "Please enter the password"},
                {"abc", "secret1", "Account length must be 4~15"},
                {"abcdefghijklmnop", "secret1", "Account length must be 4~15"},
                {account, "12345", "Password length must be 6~15"},
                {account, "secret1", "Please read and agree to the user agreement"},
        };
        for (String[] c : cases) {
            type(login, "et_account", c[0]);
            type(login, "et_pwd", c[1]);
            click(login, "tv_login_start");
            // The assertion message is account/password, so a failing row names itself, for
            // example "abc/secret1".
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        // Once the agreement is checked, the account from the last row stays and only the password
        // changes. Nothing stops the request locally, so StandInServer answers that the account or
        // password is wrong.
        view(login, "cb_agreement").performClick();
        type(login, "et_pwd", "wrong12");
        click(login, "tv_login_start");
        // The refusal comes back from the server after a delay, so the toast is waited for rather
        // than read at once.
        await(() -> "Wrong account or password".equals(toast()));
        assertFalse(login.isFinishing());

        EditText pwd = (EditText) view(login, "et_pwd");
        // The eye toggles: the first click selects it and shows the password in plain text, and
        // the second click masks it again.
        click(login, "iv_pwd_eye");
        assertTrue(view(login, "iv_pwd_eye").isSelected());
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, "iv_pwd_eye");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(login, "iv_close");
        assertEquals("Log in canceled", toast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedUserWithAutoLoginLogsInByToken() throws Exception {
        startGame();
        login(newAccount("secret1"), "secret1");
        // The saved user carries the uid and token of the session just made, with auto_login set
        // to 1. The next login call is then expected to sign in by token, login_type "4", with
        // nothing typed.
        UserBean user = new UserBean();
        user.setUid(UserUtils.getInstance().getUserUid());
        user.setToken(UserUtils.getInstance().getUserToken());
        user.setAuto_login(1);
        UserUtils.getInstance().saveUserInfo(user);

        main.getSdkFactory().login();
        LoginActivity login = open(LoginActivity.class);
        await(login::isFinishing);
        assertEquals("4", server.last("/User/login").get("login_type"));
        assertEquals(user.getToken(), server.last("/User/login").get("token"));
    }

    @Test
    public void refusedLoginCheckShowsItsMessage() throws Exception {
        startGame();
        // StandInServer numbers uids from 100000, so uid "1" has no user and its check answers
        // code 1 with "Login check failed".
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", "1");
        map.put("token", "not-a-token");
        main.getSdkFactory().startGame(map);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login check failed", shadowOf(dialog).getMessage().toString());
        // After the refusal, tv_game must still begin with "The game", so no logged-in text has
        // replaced it.
        assertTrue(text(main, "tv_game").startsWith("The game"));
    }

    @Test
    public void noLoginCheckAnswerAsksToCheckTheNetwork() throws Exception {
        // The check server is pointed at local port 9 only while the game starts. The old value is
        // put back even if startup throws, so later tests are not affected.
        String server = System.getProperty("login.check.server");
        System.setProperty("login.check.server", "http://127.0.0.1:9");
        try {
            startGame();
        } finally {
            System.setProperty("login.check.server", server);
        }
        // With the check server unreachable, the expected dialog carries the app's own
        // check_network string, not a server message.
        main.getSdkFactory().startGame(new HashMap<>());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
