// Stand-in for LitePal 1.x (not on Maven Central): one SQLite database, "litepal.db", whose
// tables DataSupport creates on first use, one per model class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class LitePal {

    private static SQLiteOpenHelper helper;
    /** Model classes whose table was made in the current database. */
    public static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        tables.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize was not called");
        }
        return helper.getWritableDatabase();
    }
}
