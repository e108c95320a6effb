// Stand-in for DBFlow 4 (not served by a registry): runs the query, its values bound as parameters, and loads rows through the
// table's adapter.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final SQLCondition[] conditions;
    private final List<String> args = new ArrayList<>();

    Where(From<T> from, SQLCondition[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    private String getQuery(ModelAdapter<T> adapter) {
        args.clear();
        StringBuilder sb = new StringBuilder(from.select.getQuery()).append(" FROM ").append(adapter.getTableName());
        for (int i = 0; i < conditions.length; i++) {
            sb.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(sb, args);
        }
        return sb.toString();
    }

    private Cursor query(DatabaseWrapper database, String suffix) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        if (database == null) {
            database = FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
        }
        String query = getQuery(adapter) + suffix;
        return database.rawQuery(query, args.toArray(new String[0]));
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = query(null, "")) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        try (Cursor cursor = query(null, " LIMIT 1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    public long count(DatabaseWrapper database) {
        try (Cursor cursor = query(database, "")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
