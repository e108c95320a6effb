// Stand-in for DBFlow 4 (not served by a registry): a part of a WHERE clause; its values go into the argument list.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
