// Stand-in for DBFlow 4 (not served by a registry): opens a database file: creates missing tables with each adapter's creation query and, when
// the file's version is older, runs the migrations of each newer version in order.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public class OpenHelper {
    private final SQLiteOpenHelper helper;
    private AndroidDatabase database;

    public OpenHelper(final DatabaseDefinition definition) {
        helper = new SQLiteOpenHelper(FlowManager.getContext(), definition.getDatabaseName() + ".db", null,
                definition.getDatabaseVersion()) {
            // Only the creation queries run on a new file here, while DBFlow's own helper also
            // turns on foreign keys when supported and runs every migration up to the current
            // version.
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(definition, db);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                createTables(definition, db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                AndroidDatabase wrapper = new AndroidDatabase(db);
                for (int version = oldVersion + 1; version <= newVersion; version++) {
                    List<Migration> migrations = definition.getMigrations().get(version);
                    if (migrations == null) {
                        continue;
                    }
                    for (Migration migration : migrations) {
                        FlowLog.log(FlowLog.Level.I, "Migrating to version " + version);
                        migration.onPreMigrate();
                        migration.migrate(wrapper);
                        migration.onPostMigrate();
                    }
                }
            }
        };
    }

    private static void createTables(DatabaseDefinition definition, SQLiteDatabase db) {
        for (ModelAdapter adapter : definition.getModelAdapters()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    public OpenHelper getDelegate() {
        return this;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null || !database.getDatabase().isOpen()) {
            database = new AndroidDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }
}
