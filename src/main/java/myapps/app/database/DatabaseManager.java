/*
 * Stores two kinds of app state in a local SQLite database: favourite package names, and one row
 * recording which list is selected. The helper creates both tables on first open. On a version
 * bump it drops and recreates them, which loses all data. Each public method opens the database
 * itself and keeps the handle in the shared db field. The selected-list methods assume
 * selectFirstList has already inserted row 0.
 */
package myapps.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Holds the handle most recently opened by any method; no method reads it across calls.
     */
    private  SQLiteDatabase db;
    private static final String DATABASE_NAME = "database";
    private static final int DATABASE_VERSION=1;
    private static final String DATABASE_CREATE_SELECTED_LIST = "create table selectedlist( _id integer primary key, list varchar not null);";
    /**
     * _id autoincrements and package has no unique constraint, so adding the same package twice
     * stores two rows.
     */
    private static final String DATABASE_CREATE_FAVOURITE = "create table favourite( _id integer primary key autoincrement, package varchar not null, name varchar);";


    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_SELECTED_LIST);
        db.execSQL(DATABASE_CREATE_FAVOURITE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseManager.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Both tables must be dropped before onCreate, or its create statements fail because the
        // tables already exist.
        db.execSQL("DROP TABLE IF EXISTS selectedlist");
        db.execSQL("DROP TABLE IF EXISTS favourite");
        onCreate(db);
}

    /**
     * Only the package column is written, so name stays null.
     */
    public void addToFavourite(String packageName) {
        db = getWritableDatabase();
        ContentValues cVal = new ContentValues();
        cVal.put("package", packageName);
        db.insert("favourite", null, cVal);
    }

    /**
     * Deletes every row for the package, so duplicate entries are removed together.
     */
    public void removeFavourite(String packageName){
        db = getWritableDatabase();
        String where = "package = ?";
        String[] whereArgs = {packageName};
        db.delete("favourite", where, whereArgs);
    }

    /**
     * Fetches only _id, because the result depends on whether any matching row exists.
     */
    public boolean isFavourite(String packageName) {
        db = getReadableDatabase();
        String columns[] = {"_id"};
        String where = "package = ?";
        String[] whereArgs = {packageName};
        Cursor cur = db.query("favourite", columns, where, whereArgs, null, null, null);
        boolean isFav = false;
        if (cur.moveToNext()) {
                isFav = true;
        }
        cur.close();
        return isFav;
    }



    public void selectFirstList(){
        db = getWritableDatabase();
        ContentValues cVal = new ContentValues();
        cVal.put("list","1");
        // Row 0 is the single row that changeSelectedList updates. A second call
        // clashes on the primary key, and insert then returns -1 instead of throwing.
        cVal.put("_id", "0");
        db.insert("selectedlist", null, cVal);
    }

    /**
     * Only row 0 is targeted; if selectFirstList has not run, no row matches and nothing changes.
     * For example, changeSelectedList(2) stores "2", and isFirstListSelected then returns false.
     */
    public void changeSelectedList(int selectedList){
        db = getWritableDatabase();
        String where = "_id = ?";
        String[] whereArgs = {"0"};
        ContentValues cVal = new ContentValues();
        cVal.put("list", String.valueOf(selectedList));
        db.update("selectedlist",cVal,where,whereArgs );
    }

    public boolean isFirstListSelected(){
        boolean isFirstList = false;
        db = getReadableDatabase();
        String columns[] = {"_id","list"};
        Cursor cur = db.query("selectedlist",columns,null,null,null,null,null);
        // Reads only the first row and needs one to exist, so selectFirstList must have run;
        // hasSelectedList reports that.
        cur.moveToNext();
        // The list column holds the number as text, so the check compares strings and "1" means
        // the first list.
        if(cur.getString(1).equals("1"))
            isFirstList = true;
        cur.close();
        return isFirstList;
    }

    public boolean hasSelectedList(){
        db = getReadableDatabase();
        boolean isSelect=false;
        String columns[] = {"_id"};
        Cursor cur= db.query("selectedlist", columns, null, null, null, null, null);
        if(cur.moveToNext()){
            isSelect = true;
        }
        cur.close();
        return isSelect;
    }

}
