// Stand-in for DBFlow 4 (not served by a registry): an SQL function over columns.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count(IProperty... properties) {
        StringBuilder sb = new StringBuilder("COUNT(");
        if (properties.length == 0) {
            sb.append('*');
        }
        for (int i = 0; i < properties.length; i++) {
            sb.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new Method(sb.append(')').toString());
    }

    @Override
    public String getQuery() {
        return query;
    }
}
