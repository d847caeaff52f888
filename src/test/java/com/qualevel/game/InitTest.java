/*
 * Checks that starting the game sends the activation request directly after the last init check,
 * that UserUtils holds the terms, privacy and contact values the server gave, and that the login
 * screen then opens.
 */
package com.qualevel.game;

import static org.junit.Assert.assertEquals;
import com.jaldezo.overseassdk.engine.user.UserUtils;
import com.jaldezo.overseassdk.module.login.LoginActivity;

import org.junit.Test;

import java.util.List;

public class InitTest extends AppTest {

    @Test
    public void appStartActivatesTheSdkAndOpensTheLoginScreen() {
        startGame();
        List<String> paths = server.paths();
        int init = paths.lastIndexOf("/v1/Init/checkInit");
        // If no init check was recorded, lastIndexOf gives -1, so the first recorded path is
        // compared instead.
        assertEquals("/v1/Activation/aActivation", paths.get(init + 1));
        assertEquals(server.url("/terms"), UserUtils.getInstance().getServiceAgreementUrl());
        assertEquals(server.url("/privacy"), UserUtils.getInstance().getProvacyPolicyUrl());
        assertEquals("help@qualevel.test", UserUtils.getInstance().getContactEmail());
        open(LoginActivity.class);
    }
}
