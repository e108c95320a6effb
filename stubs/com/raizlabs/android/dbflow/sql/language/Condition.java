// Stand-in for DBFlow 4 (not served by a registry): "column = ?" with its value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Condition implements SQLCondition {
    private final String column;
    private final Object value;

    public Condition(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    /**
     * Unlike DBFlow, which writes the value into the SQL text, this stub binds it as a query
     * argument.
     */
    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        if (value == null) {
            query.append(column).append(" IS NULL");
        } else {
            query.append(column).append(" = ?");
            args.add(String.valueOf(value));
        }
    }
}
