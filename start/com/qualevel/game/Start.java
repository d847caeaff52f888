/*
 * Boots the app once under Robolectric, waits until the SDK reports activation, and prints the
 * requests StandInServer saw, the init values stored in UserUtils, and the activity MainActivity
 * starts. It asserts nothing, so a run only reports what happened.
 */
package com.qualevel.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaldezo.overseassdk.engine.user.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.StandInServer;

/**
 * Starts the app under Robolectric, its host here, against the stand-in server, and prints what
 * happens: XinShengApplication's SDK init, then MainActivity's login. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Done in @BeforeClass so that the system properties start() sets are in place before the
        // application is created for the test method.
        server = new StandInServer().start();
        server.initInfo = Map.of("user_aggrement_url", server.url("/terms"), "privacy_url", server.url("/privacy"),
                "contact_email", "service@qualevel.test");
        System.out.println("[start] stand-in server at " + server.url("/"));
    }

    @Test
    public void start() throws InterruptedException {
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Up to 200 rounds of draining the main looper and sleeping 25 ms, which is about 5 s, to
        // let network replies post back. The loop ends early once activation is set.
        for (int i = 0; i < 200 && !UserUtils.getInstance().getSdkActivition(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        System.out.println("[start] requests to the SDK server: " + server.paths());
        System.out.println("[start] SDK activated: " + UserUtils.getInstance().getSdkActivition());
        System.out.println("[start] terms: " + UserUtils.getInstance().getServiceAgreementUrl()
                + ", privacy: " + UserUtils.getInstance().getProvacyPolicyUrl()
                + ", contact: " + UserUtils.getInstance().getContactEmail());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first activity recorded as started, or null if MainActivity started none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("[start] MainActivity started " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }
}
