// Stand-in for DBFlow 4 (not served by a registry): a column or expression of a query.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The name as the query writes it. */
    String getQuery();
}
