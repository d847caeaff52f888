/*
 * Checks that when the server refuses init, the SDK stays inactive and both starting the game and
 * logging out only toast a retry message.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.jaldezo.overseassdk.engine.user.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class InitRefusedTest extends AppTest {

    /**
     * JUnit runs AppTest.startServer first, so clearing initInfo here overrides its seed for this
     * class.
     */
    @BeforeClass
    public static void refuseInit() {
        server.initInfo = null;
    }

    @Test
    public void refusedInitLeavesTheSdkInactiveAndLoginOnlyToasts() {
        await(() -> ShadowLog.getLogsForTag("XinShengApplication").stream().anyMatch(l -> l.msg.equals("Sdk init Fail")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(UserUtils.getInstance().getSdkActivition());
        assertEquals("Please login again to retry", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Clears earlier toasts, so the next check sees only the toast from logout.
        ShadowToast.reset();
        main.getSdkFactory().logout();
        assertEquals("Please login again to retry", toast());
    }
}
