/*
 * Checks DatabaseManager's favourites and its stored list selection on a fresh database obtained
 * through DatabaseIO.getInstance.
 */
package myapps.app.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myapps.app.Device;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void freshDatabase() {
        Device.resetDatabase();
    }

    @Test
    public void removingAFavouriteAddedTwiceDropsBothRows() {
        DatabaseManager db = DatabaseIO.getInstance();
        db.addToFavourite("com.a");
        db.addToFavourite("com.a");
        db.addToFavourite("com.b");
        // One removal after two adds must leave com.a not a favourite, while com.b is untouched.
        db.removeFavourite("com.a");
        assertFalse(db.isFavourite("com.a"));
        assertTrue(db.isFavourite("com.b"));
    }

    @Test
    public void selectedListKeepsOneRowThatTheTabsUpdate() {
        DatabaseManager db = DatabaseIO.getInstance();
        assertFalse(db.hasSelectedList());
        // On an empty database, selectFirstList creates the selection and points it at the first
        // list.
        db.selectFirstList();
        assertTrue(db.isFirstListSelected());
        db.changeSelectedList(0);
        // Once a selection exists, selectFirstList leaves it alone. After changeSelectedList(0)
        // the first list stays unselected, and changeSelectedList(1) selects it again.
        db.selectFirstList();
        assertFalse(db.isFirstListSelected());
        db.changeSelectedList(1);
        assertTrue(db.isFirstListSelected());
    }
}
