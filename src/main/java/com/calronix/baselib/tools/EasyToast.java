/*
 * Keeps one static context for showing short toasts. init must run before any show, because show
 * reads that static field.
 */
package com.calronix.baselib.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts in the application's context; init is called once from the Application.
 */
public class EasyToast {
    public static final EasyToast DEFAULT = new EasyToast();
    private static Context context;

    public static void init(Context appContext) {
        // Stores the application context rather than the caller's, so the static field never holds
        // on to an activity.
        context = appContext.getApplicationContext();
    }

    public static EasyToast getDEFAULT() {
        return DEFAULT;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
