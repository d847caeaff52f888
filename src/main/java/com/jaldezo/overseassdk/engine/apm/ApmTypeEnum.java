/*
 * Chooses which branch of ApmEngine.apmReporting handles an event.
 */
package com.jaldezo.overseassdk.engine.apm;

public enum ApmTypeEnum {
    ADJUST_APM,
    FIREBASE_APM,
    FACEBOOK_APM;
}
