/*
 * Drives the account features of the game's login SDK end to end on Robolectric against the shared
 * test server: the floating ball, the auto-login switch, password change, guest account creation
 * and Google binding. Tests start the game through AppTest's helpers, log in or sign in, and reach
 * AccountManagerActivity through accountScreen. Screens the SDK launches are rebuilt from their
 * recorded intents with open, and results travel back with returnResult. Server replies are
 * checked through toasts and through the users the server stores.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockStatic;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.jaldezo.overseassdk.engine.user.UserBean;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.account.AccountManagerActivity;
import com.jaldezo.overseassdk.module.bind.BindUserActivity;
import com.jaldezo.overseassdk.module.login.LoginActivity;
import com.jaldezo.overseassdk.module.regiest.RegiestActivity;
import com.jaldezo.overseassdk.module.revise.RevisePwdActivity;

import org.junit.Test;
import org.mockito.MockedStatic;

public class AccountTest extends AppTest {

    /**
     * The activity's content root; the tests read one child as the game alone and two as the game
     * with the floating ball.
     */
    private ViewGroup gameScreen() {
        return main.findViewById(android.R.id.content);
    }

    /** The floating ball that the game shows after login, tapped. */
    private AccountManagerActivity accountScreen() {
        // Reporting LOGIN_DONE makes the game add the ball as the last child of the content root,
        // which the next line taps.
        main.getSdkFactory().report2Sdk(LOGIN_DONE);
        gameScreen().getChildAt(gameScreen().getChildCount() - 1).performClick();
        // Fails unless the tap started AccountManagerActivity, so callers must already be logged
        // in.
        return open(AccountManagerActivity.class);
    }

    @Test
    public void floatingBallOpensTheAccountScreenAfterLoginOnly() throws Exception {
        // Without a login, LOGIN_DONE only toasts and adds no ball, so the content root keeps its
        // single child.
        startGame();
        main.getSdkFactory().report2Sdk(LOGIN_DONE);
        assertEquals("Please login first", toast());
        assertEquals(1, gameScreen().getChildCount());

        // After login, accountScreen reports again and the ball appears; logout removes it.
        login(newAccount("secret1"), "secret1");
        accountScreen();
        assertEquals(2, gameScreen().getChildCount());

        main.getSdkFactory().logout();
        assertEquals(1, gameScreen().getChildCount());
    }

    @Test
    public void autoLoginSwitchFollowsTheServer() throws Exception {
        loggedIn();
        AccountManagerActivity account = accountScreen();
        // A fresh account starts with auto-login off, so the switch starts unchecked.
        SwitchCompat autoLogin = (SwitchCompat) view(account, "sh_account_autologin");
        assertFalse(autoLogin.isChecked());
        autoLogin.setPressed(true);
        autoLogin.performClick();
        // The click sends the change to the server; the await holds until the saved user reports
        // auto-login 1, and then the switch must show checked.
        await(() -> UserUtils.getInstance().getUserAutoLogin() == 1);
        assertTrue(autoLogin.isChecked());

        // With the saved user replaced by an unknown uid, the next toggle asks the server about a
        // user it lacks, and the server answers with the "User not found" toast.
        UserBean stranger = new UserBean();
        stranger.setUid("no-such-user");
        UserUtils.getInstance().saveUserInfo(stranger);
        autoLogin.performClick();
        await(() -> "User not found".equals(toast()));
    }

    @Test
    public void changePasswordRulesAndChange() throws Exception {
        startGame();
        String name = newAccount("secret1");
        login(name, "secret1");
        AccountManagerActivity account = accountScreen();
        click(account, "tv_account_change_pwd");
        RevisePwdActivity revise = open(RevisePwdActivity.class);
        // Each row is account, old password, new password, confirmation and expected toast; one
        // rule is broken per row.
        String[][] cases = {
                {"", "secret1", "secret2", "secret2", "The account can’t be empty"},
                {name, "", "secret2", "secret2", "The old password can’t be empty"},
                {name, "secret1", "", "", "The new password can’t be empty"},
                {name, "secret1", "secret2", "secret3", "Please enter the new password again"},
        };
        // All four fields are retyped each round, so a row never inherits an earlier row's values.
        for (String[] c : cases) {
            type(revise, "et_revise_account", c[0]);
            type(revise, "et_revise_old_pwd", c[1]);
            type(revise, "et_revise_new_pwd", c[2]);
            type(revise, "et_revise_new_pwd_confirm", c[3]);
            click(revise, "tv_revise_start");
            assertEquals(c[4], toast());
        }
        // The fields still hold the last row; this fixes the confirmation to secret2 and uses a
        // wrong old password, so only the server can reject it and the screen stays open.
        type(revise, "et_revise_old_pwd", "wrong11");
        type(revise, "et_revise_new_pwd_confirm", "secret2");
        click(revise, "tv_revise_start");
        await(() -> "The old password is wrong".equals(toast()));
        assertFalse(revise.isFinishing());

        // With the correct old password the change goes through: the screen closes, toasts, and
        // the server stores secret2.
        type(revise, "et_revise_old_pwd", "secret1");
        click(revise, "tv_revise_start");
        await(revise::isFinishing);
        assertEquals("Modified Successfully", toast());
        assertEquals("secret2", server.user(name).get("password"));
    }

    @Test
    public void guestCreatesAnAccount() {
        // GoogleSignIn's static calls are mocked only inside this block; any argument yields
        // signedIn, an account with an empty email.
        try (MockedStatic<GoogleSignIn> google = mockStatic(GoogleSignIn.class)) {
            GoogleSignInAccount signedIn = googleAccount("g-" + System.nanoTime(), "");
            google.when(() -> GoogleSignIn.getLastSignedInAccount(any())).thenReturn(signedIn);
            startGame();
            LoginActivity login = open(LoginActivity.class);
            view(login, "cb_agreement").performClick();
            click(login, "iv_google_login");
            awaitGame();
        }
        // The mock is closed here; the guest has no named account yet, so the bind screen shows
        // its no-account panel.
        click(accountScreen(), "tv_account_bind");
        BindUserActivity bind = open(BindUserActivity.class);
        assertEquals(View.VISIBLE, view(bind, "ll_no_account").getVisibility());
        click(bind, "tv_craet_start");
        RegiestActivity create = open(RegiestActivity.class);
        assertEquals("CREAT ACCOUNT", text(create, "tv_regiest_title"));
        // Keeps the last five digits of the clock, e.g. nanoTime 123456789 gives guest56789.
        String name = "guest" + System.nanoTime() % 100000;
        fillRegister(create, name, "secret1", "secret1");
        await(create::isFinishing);
        assertEquals("Created successfully", toast());
        // The register screen's result code goes back to the bind screen, which then shows the
        // created name in its has-account panel.
        returnResult(create, bind);
        assertEquals(View.VISIBLE, view(bind, "ll_has_account").getVisibility());
        assertEquals(name, text(bind, "tv_bind_user_account"));
        assertEquals("secret1", server.user(name).get("password"));
    }

    @Test
    public void bindGoogleToTheAccount() throws Exception {
        // Logging in once directly with login_type 3 and this third_id leaves the server with a
        // user bound to that id, so the first bind attempt below collides.
        String taken = "g-taken" + System.nanoTime();
        post("/v1/User/login", "login_type", "3", "third_id", taken);
        try (MockedStatic<GoogleSignIn> google = mockStatic(GoogleSignIn.class)) {
            loggedIn();
            click(accountScreen(), "tv_account_bind");
            BindUserActivity bind = open(BindUserActivity.class);
            assertEquals("To bind", text(bind, "tv_google_bindstate"));

            GoogleSignInAccount signedIn = googleAccount(taken, "");
            google.when(() -> GoogleSignIn.getLastSignedInAccount(any())).thenReturn(signedIn);
            // The mock now returns the taken id, so binding is refused and the state text stays
            // "To bind".
            click(bind, "rl_bind_user_google");
            await(() -> "This account is bound to another user".equals(toast()));
            assertEquals("To bind", text(bind, "tv_google_bindstate"));

            // A fresh id binds, and the saved user then carries that Google id.
            String mine = "g-" + System.nanoTime();
            signedIn = googleAccount(mine, "me@gmail.test");
            google.when(() -> GoogleSignIn.getLastSignedInAccount(any())).thenReturn(signedIn);
            click(bind, "rl_bind_user_google");
            await(() -> "Binding succeeded".equals(toast()));
            assertEquals("Bound", text(bind, "tv_google_bindstate"));
            assertEquals(mine, UserUtils.getInstance().getUserGoogleId());
        }
    }
}
