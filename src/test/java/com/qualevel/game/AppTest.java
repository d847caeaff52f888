/*
 * Shared base for the app's Robolectric tests: it starts one HTTP test server for the whole run,
 * seeds the init and update answers the SDK asks for, and offers helpers that drive screens by
 * view id name. Tests call startGame, which waits for the SDK to activate before building
 * MainActivity; screens the SDK launches are then rebuilt from their recorded intents with open.
 * Clicks are followed by idling the main looper, and await polls a condition while idling.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stub.StandInServer;

/**
 * The app as it runs: the stand-in server starts before Robolectric creates XinShengApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The game's report that login is done: it shows the floating ball and checks for updates. */
    static final String LOGIN_DONE = "{\"stepKey\":7,\"stepParam\":{}}";
    /**
     * Static and started once, so every test class in the run reuses the same server and its
     * recorded calls.
     */
    static StandInServer server;
    /**
     * Counts accounts made in this run; together with clock digits it keeps generated names apart.
     */
    static int accounts;
    ActivityController<MainActivity> game;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
        }
        // Reseeded before each class; a subclass may overwrite these in its own @BeforeClass,
        // which JUnit runs after this one.
        server.initInfo = Map.of("user_aggrement_url", server.url("/terms"), "privacy_url", server.url("/privacy"),
                "contact_email", "help@qualevel.test");
        server.updateInfo = Map.of("update_open", 0);
    }

    /**
     * Checks the condition before each of up to 300 rounds of idling the main looper and sleeping
     * 20 ms, about 6 s of sleep, then asserts it.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a checked exception.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The launcher activity, once XinShengApplication's SDK init has activated the SDK. */
    MainActivity startGame() {
        // Without activation the game only toasts, so MainActivity is built once the SDK reports
        // it.
        await(() -> UserUtils.getInstance().getSdkActivition());
        // setup drives the activity through create, start and resume.
        game = Robolectric.buildActivity(MainActivity.class).setup();
        main = game.get();
        return main;
    }

    /** The activity that was started last, created from its intent. */
    static <T extends Activity> T open(Class<T> type) {
        // Consumes the recorded intent, so each launch can be opened once; if nothing was started,
        // the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the screen's result back to the screen that opened it, as Android would. */
    static void returnResult(Activity from, Activity to) {
        // Uses the intent that "to" started for a result, so "to" must have called
        // startActivityForResult; the result data is always null.
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), null);
    }

    static View view(Activity activity, String id) {
        // Resolves the id from its name through the activity's resources at run time.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Fills the register screen's form and taps start. */
    static void fillRegister(Activity screen, String account, String password, String confirmation) {
        type(screen, "et_regiest_account", account);
        type(screen, "et_regiest_pwd", password);
        type(screen, "et_regiest_pwd_confirm", confirmation);
        click(screen, "tv_regiest_start");
    }

    static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void click(Activity activity, String id) {
        // Idling the main looper runs the work the click posted before the caller checks results.
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Text of the latest toast shown, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A request to the stand-in made directly, as another device would. */
    static void post(String path, String... keysAndValues) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Arguments come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Runs synchronously and closes the response without checking its status.
        new OkHttpClient().newCall(new Request.Builder().url(server.url(path)).post(body.build()).build()).execute().close();
    }

    static String newAccount(String password) throws Exception {
        // E.g. the third account with nanoTime ending in 042 gives player342.
        String account = "player" + (++accounts) + (System.nanoTime() % 1000);
        // Registers on the server directly, so the UI sees an account it never created.
        post("/v1/User/register", "account", account, "password", password);
        return account;
    }

    /** Logs in on the login screen that the game opened, and waits for the game to start. */
    LoginActivity login(String account, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, "et_account", account);
        type(login, "et_pwd", password);
        // Ticks the agreement box; without it the login screen refuses with a toast.
        view(login, "cb_agreement").performClick();
        click(login, "tv_login_start");
        awaitGame();
        return login;
    }

    MainActivity loggedIn() throws Exception {
        startGame();
        login(newAccount("secret1"), "secret1");
        return main;
    }

    void awaitGame() {
        await(() -> text(main, "tv_game").startsWith("Game started"));
    }

    static Map<?, ?> json(String text) {
        // Gson parses into a plain Map, turning JSON numbers into Double.
        return new Gson().fromJson(text, Map.class);
    }

    /** A signed-in Google account, as Play services would hand it over. */
    static GoogleSignInAccount googleAccount(String id, String email) {
        // A Mockito mock answering only getId and getEmail; its other getters return Mockito
        // defaults such as null.
        GoogleSignInAccount account = mock(GoogleSignInAccount.class);
        when(account.getId()).thenReturn(id);
        when(account.getEmail()).thenReturn(email);
        return account;
    }
}
