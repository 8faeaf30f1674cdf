/*
 * Saves the application context in a static field when the Application object is created, and
 * returns it from a static getter.
 */
package myapps.app.general;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context so that code
 * without an Activity at hand, such as DatabaseIO, can reach it.
 */
public class ApplicationContext extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
