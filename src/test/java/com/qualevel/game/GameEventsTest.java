/*
 * Sends game step reports through SdkFactory.report2Sdk after login and checks what reaches the
 * server, the logs and the UI, along with logout, language choice and two small shell calls. Each
 * report is JSON with a stepKey and a stepParam, and step builds one for a fixed role. Server
 * calls are read from its shared calls list, and analytics reports from Robolectric's captured
 * log.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.login.LoginActivity;
import com.qualevel.game.sdk.SdkCreator;
import com.qualevel.game.sdk.SdkFactory;
import com.qualevel.game.sdk.SdkParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameEventsTest extends AppTest {

    /**
     * level is spliced in raw, so "null" yields a JSON null and "10" a number.
     */
    private static String step(int key, String level) {
        return "{\"stepKey\":" + key + ",\"stepParam\":{\"roleId\":\"r7\",\"userName\":\"Ana\",\"serverId\":\"s1\","
                + "\"serverName\":\"Dawn\",\"userLevel\":" + level + ",\"sdkUserId\":\"u9\",\"createUserTime\":1700000000}}";
    }

    /**
     * Holds the server's monitor while copying, so the calls from index mark onward are read as
     * one snapshot.
     */
    private static List<Map<String, String>> callsSince(int mark) {
        synchronized (server) {
            return List.copyOf(server.calls.subList(mark, server.calls.size()));
        }
    }

    @Test
    public void createRoleReportsToAdjustFirebaseFacebookAndTheServer() throws Exception {
        // stepKey 2 with full params reports a role creation: Adjust token 9hoybt, the role sent
        // to the server as type create, and two analytics log lines.
        loggedIn().getSdkFactory().report2Sdk(step(2, "1"));
        await(() -> server.last("/Role/roleInfo") != null && server.last("/Adjust/gameAdjustEvent") != null);
        Map<?, ?> adjust = json(server.last("/Adjust/gameAdjustEvent").get("data"));
        assertEquals("9hoybt", adjust.get("event_token"));
        assertEquals("u9", adjust.get("uid"));
        assertEquals("1700000000", adjust.get("create_unix"));
        Map<String, String> role = server.last("/Role/roleInfo");
        assertEquals("create", role.get("type"));
        assertEquals("r7", role.get("role_id"));
        assertEquals("s1", role.get("server_id"));
        assertEquals(UserUtils.getInstance().getUserUid(), role.get("uid"));
        assertTrue(ShadowLog.getLogsForTag("Bundle").stream().anyMatch(l -> l.msg.startsWith("apmReporting: ") && l.msg.contains("role_name=Ana")));
        assertTrue(ShadowLog.getLogsForTag("Bundle").stream().anyMatch(l -> l.msg.startsWith("apmReportingfacebook: ")));
        await(() -> ShadowLog.getLogsForTag("SdkXinSheng").stream().anyMatch(l -> l.msg.equals("upload success")));
    }

    @Test
    public void stepsThatReportLessOrNothing() throws Exception {
        SdkFactory sdk = loggedIn().getSdkFactory();
        // Marks where the calls list ends, so later checks count only this test's calls.
        int mark = server.calls.size();
        // Step 2 without params, step 9 and step 4 with a null level together produce a single
        // server call, the role upgrade.
        sdk.report2Sdk("{\"stepKey\":2}");
        sdk.report2Sdk(step(9, "1"));
        sdk.report2Sdk(step(4, "null"));
        await(() -> callsSince(mark).stream().anyMatch(c -> c.get("path").endsWith("/Role/roleInfo")));
        assertEquals(1, callsSince(mark).size());
        assertEquals("upgrade", server.last("/Role/roleInfo").get("type"));
        // The null level reaches the server as the text "null".
        assertEquals("null", server.last("/Role/roleInfo").get("role_level"));

        // A level-10 upgrade also sends Adjust event 66020h.
        sdk.report2Sdk(step(4, "10"));
        await(() -> server.last("/Adjust/gameAdjustEvent") != null
                && "66020h".equals(json(server.last("/Adjust/gameAdjustEvent").get("data")).get("event_token")));
    }

    @Test
    public void logoutRestartsTheGameOnTheLoginScreen() throws Exception {
        startGame();
        // Before any login, logout only toasts.
        main.getSdkFactory().logout();
        assertEquals("Please login first", toast());

        login(newAccount("secret1"), "secret1");
        main.getSdkFactory().report2Sdk("{\"stepKey\":7,\"stepParam\":{}}");
        ViewGroup screen = main.findViewById(android.R.id.content);
        assertEquals(2, screen.getChildCount());
        // Logout removes the ball, clears the saved token and finishes MainActivity; the two opens
        // below expect MainActivity and then the login screen to be started.
        main.getSdkFactory().logout();
        assertEquals("startLogout： Log out successfully", toast());
        assertEquals(1, screen.getChildCount());
        assertEquals("", UserUtils.getInstance().getUserToken());
        assertTrue(main.isFinishing());

        open(MainActivity.class);
        open(LoginActivity.class);
    }

    @Test
    public void languageAndTheShellsSmallCalls() {
        startGame();
        SdkFactory sdk = main.getSdkFactory();
        // Follows the system locale: en by default, zh when the system is zh, and back to en for
        // fr.
        assertEquals("en", sdk.getLanguage());
        setSystemLanguage("zh");
        assertEquals("zh", sdk.getLanguage());
        setSystemLanguage("fr");
        assertEquals("en", sdk.getLanguage());
        // changeLanguage outlasts this factory: a new SdkFactory built with the same params reads
        // ko.
        sdk.changeLanguage("ko");
        assertEquals("ko", new SdkFactory(main, null, SdkParams.Companion.getInstance()).getLanguage());

        assertFalse(sdk.isDragonBall(main));
        // Assumes the configured channel is one SdkCreator knows; otherwise getSdkAction returns
        // null and this call throws.
        assertFalse(SdkCreator.INSTANCE.getSdkAction(sdk, main, null).showQuitView());
    }

    private void setSystemLanguage(String language) {
        Configuration configuration = main.getResources().getConfiguration();
        // Applies the locale to the activity's resources in place.
        configuration.setLocale(new Locale(language));
        main.getResources().updateConfiguration(configuration, null);
    }
}
