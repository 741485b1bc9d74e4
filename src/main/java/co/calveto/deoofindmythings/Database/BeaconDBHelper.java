/*
 * Creates and maintains the SQLite schema for one table that holds a display name and an integer
 * icon per beacon, keyed by identifier, major and minor stored as text. SQLiteOpenHelper calls
 * onCreate the first time the database file is opened. On any version change, up or down, the
 * table is dropped and rebuilt, so stored rows are lost whenever DATABASE_VERSION differs from the
 * version recorded in the file.
 */
package co.calveto.deoofindmythings.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeaconDBHelper extends SQLiteOpenHelper {

    // Database Constant
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Beacon.db";

    // Instruction Constant
    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String PRIMARY_KEY = " PRIMARY KEY";

    /**
     * The table and column constants are referenced through the class name because they are
     * declared further down; being compile-time constants, they are folded in, so the statement
     * text is complete.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + BeaconDBHelper.TABLE_NAME + " (" +
                    BeaconDBHelper.COLUMN_NAME_IDENTIFIER + TEXT_TYPE + COMMA_SEP +
                    BeaconDBHelper.COLUMN_NAME_MAJOR + TEXT_TYPE + COMMA_SEP +
                    BeaconDBHelper.COLUMN_NAME_MINOR + TEXT_TYPE + COMMA_SEP +
                    BeaconDBHelper.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    BeaconDBHelper.COLUMN_NAME_ICON + INTEGER_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + BeaconDBHelper.TABLE_NAME;

    // Entry Constant
    public static final String TABLE_NAME = "beacon";

    public static final String COLUMN_NAME_IDENTIFIER = "Identifier";
    public static final String COLUMN_NAME_MAJOR = "Major";
    public static final String COLUMN_NAME_MINOR = "Minor";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_ICON = "icon";

    public BeaconDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Dropping before recreating discards every saved name and icon.
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades reuse the drop-and-rebuild path, because SQLiteOpenHelper's default
        // onDowngrade throws instead of opening the database.
        onUpgrade(db, oldVersion, newVersion);
    }
}
