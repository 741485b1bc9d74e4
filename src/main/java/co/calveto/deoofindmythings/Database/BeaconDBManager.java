/*
 * Stores and looks up the names and icons users give to beacons, matching rows by identifier,
 * major and minor through one shared LIKE clause. AddRecord first reads through GetRecords to
 * choose between insert and update, so a single add opens and closes the database twice. Every
 * read or write takes a fresh handle from the helper and closes it before returning.
 */
package co.calveto.deoofindmythings.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.calveto.deoofindmythings.Model.Beacon;
import co.calveto.deoofindmythings.Model.BeaconDetailExtra;

import java.util.ArrayList;
import java.util.List;

public class BeaconDBManager {

    /**
     * The three values are bound as LIKE patterns, so a '%' or '_' in a beacon field acts as a
     * wildcard, and SQLite's LIKE ignores ASCII case; one beacon can therefore match several rows.
     */
    private static final String DATA_CONSTRAINT = BeaconDBHelper.COLUMN_NAME_IDENTIFIER + " LIKE ? AND " +
            BeaconDBHelper.COLUMN_NAME_MAJOR + " LIKE ? AND " +
            BeaconDBHelper.COLUMN_NAME_MINOR + " LIKE ?";

    private BeaconDBHelper mDbHelper;

    public BeaconDBManager (Context context)
    {
        mDbHelper = new BeaconDBHelper(context);
    }

    /**
     * When no row matches, it returns the row id from insert, which is -1 if the insert fails;
     * otherwise it returns the number of rows that update changed.
     */
    public long AddRecord(Beacon beacon)
    {
        long newRowId;

        // The existence check opens and closes its own readable handle before the writable handle
        // below is taken.
        List<BeaconDetailExtra> listExtra = GetRecords(beacon);

        ContentValues values = new ContentValues();
        values.put(BeaconDBHelper.COLUMN_NAME_IDENTIFIER, beacon.Identifier);
        values.put(BeaconDBHelper.COLUMN_NAME_MAJOR, beacon.MajorVersion);
        values.put(BeaconDBHelper.COLUMN_NAME_MINOR, beacon.MinorVersion);
        values.put(BeaconDBHelper.COLUMN_NAME_NAME, beacon.Name);
        values.put(BeaconDBHelper.COLUMN_NAME_ICON, beacon.IconId);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        if (listExtra.size() == 0)
        {
            newRowId = db.insert(
                    BeaconDBHelper.TABLE_NAME,
                    null,
                    values);

            db.close();
        }
        else
        {
            // The order must match the three placeholders in DATA_CONSTRAINT: identifier, major,
            // minor.
            String[] selectionArgs = { beacon.Identifier, beacon.MajorVersion, beacon.MinorVersion };

            newRowId = db.update(
                    BeaconDBHelper.TABLE_NAME,
                    values,
                    DATA_CONSTRAINT,
                    selectionArgs);

            db.close();
        }

        return newRowId;
    }

    /**
     * Returns null when no row matches; with several matches, the first row the query yields wins.
     */
    public BeaconDetailExtra GetRecord(Beacon beacon)
    {
        BeaconDetailExtra beaconDetailExtra = null;

        List<BeaconDetailExtra> listExtra = GetRecords(beacon);

        if (listExtra.size() > 0)
        {
            beaconDetailExtra = listExtra.get(0);
        }

        return beaconDetailExtra;
    }

    private List<BeaconDetailExtra> GetRecords(Beacon beacon)
    {
        List<BeaconDetailExtra> listDetail = new ArrayList<>();

        String[] selectionArgs = { beacon.Identifier, beacon.MajorVersion, beacon.MinorVersion };

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Only the name and icon are read back; the identifier column is projected but never read.
        String[] projection = {
                BeaconDBHelper.COLUMN_NAME_IDENTIFIER,
                BeaconDBHelper.COLUMN_NAME_NAME,
                BeaconDBHelper.COLUMN_NAME_ICON
        };

        Cursor cursor = db.query(
                BeaconDBHelper.TABLE_NAME,
                projection,
                DATA_CONSTRAINT,
                selectionArgs,
                null,
                null,
                null
        );

        // moveToFirst returns false on an empty result, so the list stays empty instead of reading
        // a row that doesn't exist.
        if (cursor.moveToFirst()) {

            do {
                String name = cursor.getString(cursor.getColumnIndex(BeaconDBHelper.COLUMN_NAME_NAME));
                int icon = cursor.getInt(cursor.getColumnIndex(BeaconDBHelper.COLUMN_NAME_ICON));

                BeaconDetailExtra beaconDetailExtra = new BeaconDetailExtra(name, icon);

                listDetail.add(beaconDetailExtra);

            } while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return listDetail;
    }

    /**
     * Returns the number of rows deleted, which is zero when the beacon was never stored.
     */
    public int DeleteRecord(Beacon beacon)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String[] selectionArgs = { beacon.Identifier, beacon.MajorVersion, beacon.MinorVersion };

        int rowId = db.delete(BeaconDBHelper.TABLE_NAME,
                DATA_CONSTRAINT,
                selectionArgs);

        db.close();

        return rowId;
    }
}
