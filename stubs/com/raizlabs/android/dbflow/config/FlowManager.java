// Stand-in for DBFlow 4 (not served by a registry): starts the holders and finds the database and adapter of a table.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlowManager {
    private static Context context;
    private static final List<DatabaseHolder> holders = new ArrayList<>();

    /** Starting again with the same context keeps the open databases. */
    public static synchronized void init(FlowConfig config) {
        if (config.context == context && !holders.isEmpty()) {
            return;
        }
        close();
        context = config.context;
        // Only the holders named in the config are loaded; DBFlow's own init also loads its
        // generated default holder by reflection, so here that holder must be added to the config.
        for (Class<? extends DatabaseHolder> holderClass : config.databaseHolders) {
            try {
                holders.add(holderClass.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + holderClass, e);
            }
        }
    }

    public static synchronized void close() {
        for (DatabaseHolder holder : holders) {
            holder.close();
        }
        holders.clear();
        context = null;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.getDatabase(databaseName);
            if (definition != null) {
                return definition;
            }
        }
        throw new IllegalArgumentException("No database named " + databaseName);
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        for (DatabaseHolder holder : holders) {
            DatabaseDefinition definition = holder.getDatabaseForTable(table);
            if (definition != null) {
                return definition;
            }
        }
        throw new IllegalArgumentException("No database holds " + table);
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
