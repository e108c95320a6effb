// Stand-in for DBFlow 4 (not served by a registry): the content provider base; only its column name converter is used.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String propertyName);
    }
}
