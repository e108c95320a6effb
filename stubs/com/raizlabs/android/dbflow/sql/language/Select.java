// Stand-in for DBFlow 4 (not served by a registry): SELECT with its columns (all when none are named).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (properties.length == 0) {
            sb.append('*');
        }
        for (int i = 0; i < properties.length; i++) {
            sb.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return sb.toString();
    }
}
