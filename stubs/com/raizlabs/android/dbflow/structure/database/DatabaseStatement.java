// Stand-in for DBFlow 4 (not served by a registry): a compiled statement the adapters bind values to.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindString(int index, String value);

    void bindNull(int index);

    void bindLong(int index, long value);
}
