/*
 * Tests the register and quick-register screens, each opened from a login screen whose agreement
 * box is already checked. A successful register must close with RESULT_OK, create the account on
 * StandInServer, log it in, and write both apmReporting log lines; handing that result back to the
 * login screen closes it too. The register rules are checked one toast per bad input, then the
 * server refuses an account that already exists. Quick register shows a random account made by the
 * server, saves one .png without using the content resolver, and fills the next login screen with
 * that account.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.http.HttpManager;
import com.jaldezo.overseassdk.module.login.LoginActivity;
import com.jaldezo.overseassdk.module.quickregiest.QuickRegiestActivity;
import com.jaldezo.overseassdk.module.regiest.RegiestActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class RegisterTest extends AppTest {

    /**
     * Each test starts the game again and checks cb_agreement before leaving the login screen.
     */
    private LoginActivity loginScreenAgreed() {
        startGame();
        LoginActivity login = open(LoginActivity.class);
        view(login, "cb_agreement").performClick();
        return login;
    }

    @Test
    public void registerLogsTheNewAccountIn() {
        LoginActivity login = loginScreenAgreed();
        click(login, "tv_goto_regiest");
        RegiestActivity regiest = open(RegiestActivity.class);
        assertEquals("REGISTER", text(regiest, "tv_regiest_title"));
        // nanoTime % 100000 is between 0 and 99999, so the account has 5 to 10 characters (for
        // example "fresh4321" has 9), which fits the 4~15 rule.
        String account = "fresh" + System.nanoTime() % 100000;
        fillRegister(regiest, account, "secret1", "secret1");
        awaitGame();

        assertTrue(regiest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(regiest).getResultCode());
        assertNotNull(server.user(account));
        assertEquals(account, UserUtils.getInstance().getUserAccount());
        // After a normal register, the tourist account is expected to be the empty string.
        assertEquals("", UserUtils.getInstance().getTouristAccount());
        assertTrue(ShadowLog.getLogsForTag("Bundle").stream().anyMatch(l -> l.msg.startsWith("apmReporting: ")));
        assertTrue(ShadowLog.getLogsForTag("Bundle").stream().anyMatch(l -> l.msg.startsWith("apmReportingfacebook: ")));
        // Hands the register screen's result to the login screen, which must then finish.
        returnResult(regiest, login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRules() throws Exception {
        LoginActivity login = loginScreenAgreed();
        click(login, "tv_goto_regiest");
        RegiestActivity regiest = open(RegiestActivity.class);
        String taken = newAccount("secret1");
        // Each row is account, password, confirmation and expected toast, and only one field is
        // wrong in each. For example, "abc" has 3 characters, below 4, and "short" has 5, below 6.
        String[][] cases = {
                {"", "secret1", "secret1", "The account can’t be empty"},
                {"someone", "", "secret1", "The password can’t be empty"},
                {"someone", "secret1", "", "Please confirm the password"},
                {"abc", "secret1", "secret1", "The account length must be within 4~15 characters"},
                {"someone", "short", "short", "The password length must be within 6~15 characters"},
                {"someone", "secret1", "secret2", "The passwords you typed do not match"},
        };
        for (String[] c : cases) {
            fillRegister(regiest, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
        }
        // The taken account passes every local rule, so the server's answer decides the outcome
        // and the screen stays open.
        fillRegister(regiest, taken, "secret1", "secret1");
        await(() -> "The account already exists".equals(toast()));
        assertFalse(regiest.isFinishing());
    }

    @Test
    public void quickRegisterLogsInWithARandomAccountAndKeepsIt() {
        LoginActivity login = loginScreenAgreed();
        click(login, "tv_goto_quick_regiest");
        QuickRegiestActivity quick = open(QuickRegiestActivity.class);
        // The account field is filled only after the server's random-account reply arrives, so the
        // test waits for it.
        await(() -> !text(quick, "tv_quick_regiest_account").isEmpty());
        String account = text(quick, "tv_quick_regiest_account");
        String password = text(quick, "et_quick_regiest_pwd");
        // The account already exists on the server before start is pressed.
        assertNotNull(server.user(account));

        click(quick, "tv_quick_regiest_start");
        assertEquals("Successfully saved", toast());
        // No insert reached the content resolver, and exactly one .png is in the no-backup
        // directory.
        assertTrue(shadowOf(quick.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(1, quick.getNoBackupFilesDir().list((dir, name) -> name.endsWith(".png")).length);
        awaitGame();
        assertTrue(quick.isFinishing());
        assertEquals(account, UserUtils.getInstance().getUserAccount());
        returnResult(quick, login);
        assertTrue(login.isFinishing());

        // A later login call must open a login screen filled with the quick account and its
        // password.
        main.getSdkFactory().login();
        LoginActivity again = open(LoginActivity.class);
        assertEquals(account, text(again, "et_account"));
        assertEquals(password, text(again, "et_pwd"));
    }

    @Test
    public void failedQuickRegisterToastsAndCloses() {
        LoginActivity login = loginScreenAgreed();
        // sdk.host points at an unused local port only while httpInit runs, so the random-account
        // request cannot connect. The property is restored straight afterwards for later inits.
        System.setProperty("sdk.host", "http://127.0.0.1:9");
        try {
            HttpManager.getInstance().httpInit(RuntimeEnvironment.getApplication(), "1001", "googleplay");
        } finally {
            System.setProperty("sdk.host", server.url("/v1"));
        }
        click(login, "tv_goto_quick_regiest");
        QuickRegiestActivity quick = open(QuickRegiestActivity.class);
        await(quick::isFinishing);
        assertEquals("Quick registration failed", toast());
    }
}
