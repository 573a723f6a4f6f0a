/*
 * A ContentProvider that serves fixed rows to tests. serve stores the columns and rows in static
 * fields and registers the class for an authority with Robolectric. query returns all of the rows
 * as a MatrixCursor. The uri, projection, selection and sort order are ignored, and the write
 * methods change nothing.
 */
package cc.ralnedor.mall.me;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** A content provider (media, contacts) answering every query with the rows a test gives it. */
public class Rows extends ContentProvider {
    /**
     * Static, so the instance Robolectric creates reads whatever the last serve call set. serve
     * must run before the screen queries.
     */
    private static String[] columns;
    private static Object[][] rows;

    /** Answers queries to authority with these columns and rows. */
    public static void serve(String authority, String[] columns, Object[]... rows) {
        Rows.columns = columns;
        Rows.rows = rows;
        Robolectric.setupContentProvider(Rows.class, authority);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns);
        // Each row must hold one value per column, or addRow throws.
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded. It has no state of its own to set up.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
