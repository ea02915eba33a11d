/*
 * Cursor factory for SQLiteDatabase, shared as one INSTANCE, that gives every query a plain
 * SQLiteCursor built from the query's driver, edit table and compiled query.
 */
package app.ui.fragment.callback;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class DebugCursorFactory implements SQLiteDatabase.CursorFactory {
    public static final DebugCursorFactory INSTANCE = new DebugCursorFactory();

    @Override
    public final Cursor newCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver, final String editTable, final SQLiteQuery query) {
        // The database argument is not used; the cursor needs only the driver, edit table and
        // query.
        return new SQLiteCursor(driver, editTable, query);
    }
}
