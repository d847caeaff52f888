/*
 * Groups the string keys that callers are told to use in the params map given to
 * ApmEngine.apmReporting, with one nested set per back end.
 */
package com.jaldezo.overseassdk.engine.apm;

public interface ApmParams {

    /**
     * These keys become property names in the JSON body sent for ADJUST_APM.
     */
    interface AdjustParams {
        String ROLE_ID = "role_id";
        String ROLE_NAME = "role_name";
        String CREATE_UNIX = "create_unix";
        String UID = "uid";
        String SERVER_ID = "server_id";
        String EVENT_TOKEN = "event_token";
    }

    /**
     * Firebase and Facebook keys become Bundle extra names, and the two sets hold the same seven
     * key strings.
     */
    interface FirebaseParams {
        String ROLE_ID = "role_id";
        String ROLE_NAME = "role_name";
        String ACCOUNT = "account";
        String UID = "uid";
        String PRICE = "price";
        String CURRENCY = "currency";
        String SERVER_NAME = "server_name";
    }

    interface FacebookParams {
        String ROLE_ID = "role_id";
        String ROLE_NAME = "role_name";
        String UID = "uid";
        String ACCOUNT = "account";
        String PRICE = "price";
        String CURRENCY = "currency";
        String SERVER_NAME = "server_name";
    }
}
