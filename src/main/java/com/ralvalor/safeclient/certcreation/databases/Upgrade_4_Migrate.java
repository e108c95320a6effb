/*
 * Alter-table migration on ServerSettingConfig that adds a TEXT column named
 * isSupportCertContentUpdate.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * 数据库升级到版本4：ServerSettingConfig增加isSupportCertContentUpdate列
 */
public class Upgrade_4_Migrate extends AlterTableMigration<ServerSettingConfig> {

    public Upgrade_4_Migrate(Class<ServerSettingConfig> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // The column is queued before the migration runs, and existing rows get NULL because no
        // default is given.
        addColumn(SQLiteType.TEXT, "isSupportCertContentUpdate");
    }
}
