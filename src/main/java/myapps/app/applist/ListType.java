package myapps.app.applist;

/**
 * Used to determine which list is open at the moment.
 *
 */
public enum ListType {
    /**
     * ALL shows every launchable app; FAVOURITE limits the list to favourites.
     */
    ALL, FAVOURITE
}
