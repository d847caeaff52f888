package com.jaldezo.overseassdk.view.toaster;

import android.app.Application;
import android.widget.Toast;

/**
 * Shows any object's text as an Android Toast on the Application given to init.
 */
public class Toaster {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(Object text) {
        Toast.makeText(application, String.valueOf(text), Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Object text) {
        Toast.makeText(application, String.valueOf(text), Toast.LENGTH_LONG).show();
    }
}
