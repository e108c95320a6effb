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

    Where(From<T> from, SQLCondition[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    private Cursor query(ModelAdapter<T> adapter, DatabaseWrapper database, String suffix) {
        List<String> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder(from.select.getQuery()).append(" FROM ").append(adapter.getTableName());
        for (int i = 0; i < conditions.length; i++) {
            sb.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(sb, args);
        }
        return database.rawQuery(sb.append(suffix).toString(), args.toArray(new String[0]));
    }

    private List<T> load(String suffix) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = query(adapter, FlowManager.getDatabaseForTable(from.table).getWritableDatabase(), suffix)) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public List<T> queryList() {
        return load("");
    }

    public T querySingle() {
        List<T> list = load(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(DatabaseWrapper database) {
        try (Cursor cursor = query(FlowManager.getModelAdapter(from.table), database, "")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
