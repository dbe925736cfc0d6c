/*
 * Wraps one SQLite file holding the two dictionary tables and gives callers the open database
 * through the public myDataBase field. The tables are created only when the file does not yet
 * exist, and version 1 has no upgrade steps.
 */
package ru.alrania.lezgidictionary.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the dictionary database, creating its two tables, ruslez and lezrus, on first use.
 * myDataBase is open for writing from the constructor on, until close().
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dictionary.db";
    private static final int DB_VERSION = 1;

    public SQLiteDatabase myDataBase;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening here runs onCreate on first use, so a new helper can be queried at once; each
        // instance holds the database until close().
        myDataBase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"ruslez", "lezrus"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "word TEXT, translation TEXT, favorites TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
