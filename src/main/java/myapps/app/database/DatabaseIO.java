package myapps.app.database;

import myapps.app.general.ApplicationContext;

/**
 * Provides the shared DatabaseManager instance, created lazily on first use.
 */
public class DatabaseIO {
    private static DatabaseManager databaseManager = null;

    /**
     * Every caller gets this same helper, so all reads and writes go through one database
     * connection.
     */
    public static DatabaseManager getInstance() {
        if(databaseManager == null)
            databaseManager = new DatabaseManager(ApplicationContext.getContext());
        return databaseManager;
    }

}
