/*
 * Routes analytics events to one of three back ends: an HTTP upload through HttpManager for
 * Adjust, Firebase Analytics, or the Facebook app-events logger. initApm starts the Adjust engine,
 * gets the Firebase and Facebook loggers and fills a table that maps each ApmEventTypeEnum
 * constant to the event name sent out. apmReporting then picks a branch by ApmTypeEnum and copies
 * the caller's string map into a JSON body or a Bundle. The Firebase and Facebook branches depend
 * on initApm having run first. The Adjust branch touches neither the loggers nor the table.
 */
package com.jaldezo.overseassdk.engine.apm;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.jaldezo.overseassdk.engine.apm.adjust.AdjustEngine;
import com.jaldezo.overseassdk.http.HttpManager;
import com.jaldezo.overseassdk.http.basebean.BaseResultBean;
import com.jaldezo.overseassdk.http.callback.JsonCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApmEngine {

    /**
     * Filled only in initApm, so it stays null until then. The Firebase and Facebook branches test
     * for null and return silently in that case, so the event is dropped.
     */
    private Map<ApmEventTypeEnum, String> apmEventName;
    private static volatile ApmEngine instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger facebookEventLog;

    private ApmEngine() {
    }

    public static ApmEngine getInstance() {
        if (null == instance) {
            synchronized (ApmEngine.class) {
                if (null == instance) {
                    instance = new ApmEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Call once with the application before any Firebase or Facebook report. Adjust is started
     * first, which also schedules its adid polling, and the name table is built last.
     */
    public void initApm(Application application, String key) {
        AdjustEngine.getInstance().initAdjust(application, key);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        facebookEventLog = AppEventsLogger.newLogger(application);
        initApmEventName();
    }

    private void initApmEventName() {
        // Firebase and Facebook reporting both read this one map, so any mapped constant can go to
        // either logger. For example, sending FACEBOOK_LOGIN through FIREBASE_APM logs the name
        // facebook_login to Firebase. The other branches ignore a constant with no entry here.
        apmEventName = new HashMap<ApmEventTypeEnum, String>();
        apmEventName.put(ApmEventTypeEnum.REGISTRATION, "fireb_registration");
        apmEventName.put(ApmEventTypeEnum.CHARRCTER_CREATION, "fireb_character_creation");
        apmEventName.put(ApmEventTypeEnum.LOGIN, "fireb_login");
        apmEventName.put(ApmEventTypeEnum.COMPLETE_TUTORIAL, "fireb_complete_tutorial");
        apmEventName.put(ApmEventTypeEnum.LEVEL_UP, "fireb_level_10");
        apmEventName.put(ApmEventTypeEnum.LEVEL_UP_26, "fireb_level_26");
        apmEventName.put(ApmEventTypeEnum.FIRST_TOP_UP, "fireb_first_top");
        apmEventName.put(ApmEventTypeEnum.PURCHASE, "purchase");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_REGISTRATION, "facebook_registration");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_CHARRCTER_CREATION, "facebook_character_creation");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_LOGIN, "facebook_login");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_COMPLETE_TUTORIAL, "facebook_complete_tutorial");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_LEVEL_UP, "facebook_level_10");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_LEVEL_26, "facebook_level_26");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_PURCHASE, "facebook_purchase");
        apmEventName.put(ApmEventTypeEnum.FACEBOOK_FIRST_TOP_UP, "facebook_first_top");
    }

    /**
     * Apm 上报
     *
     * @param apmType   Apm上报的方式如  Adjust、firebase
     * @param eventType 事件类型
     * @param params    Map参数 key请使用ApmParams内的参数
     */
    public void apmReporting(ApmTypeEnum apmType, ApmEventTypeEnum eventType, Map<String, String> params) {
        // For Adjust the JSON body is built only from params, and eventType plays no part. A null
        // params map yields an empty JSON object.
        if (ApmTypeEnum.ADJUST_APM.equals(apmType)) {
            JsonObject jsonObject = new JsonObject();
            if (null != params) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    jsonObject.addProperty(key, params.get(key));
                }
            }
            HttpManager.getInstance().adjustload(jsonObject.toString(), new JsonCallBack<Object>() {
                @Override
                public void onCallBackError(String error) {
                }

                @Override
                public void onCallBackSuccess(BaseResultBean<Object> bean) {
                }
            });
        } else if (ApmTypeEnum.FIREBASE_APM.equals(apmType)) {
            // Returns without logging in three cases: eventType is null, initApm has not built the
            // table yet, or the constant has no mapped name.
            if (null == eventType || null == apmEventName || apmEventName.containsKey(eventType) == false) {
                return;
            }
            Bundle truningBundle = new Bundle();
            // Each map entry becomes a String extra in the Bundle. A null params map sends the
            // event with an empty Bundle.
            if (null != params) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    truningBundle.putString(key, params.get(key));
                }
            }
            mFirebaseAnalytics.logEvent(apmEventName.get(eventType), truningBundle);
            Log.d("Bundle", "apmReporting: " + truningBundle.toString());
        } else if (ApmTypeEnum.FACEBOOK_APM.equals(apmType)) {
            if (null == eventType || null == apmEventName || apmEventName.containsKey(eventType) == false) {
                return;
            }
            Bundle truningBundle = new Bundle();
            if (null != params) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    truningBundle.putString(key, params.get(key));
                }
            }
            // Uses the same lookup and Bundle copy as the Firebase branch, but logs through the
            // Facebook AppEventsLogger created in initApm.
            facebookEventLog.logEvent(apmEventName.get(eventType), truningBundle);
            Log.d("Bundle", "apmReportingfacebook: " + truningBundle.toString());
        }
    }


}
