/*
 * Alter-table migration on ServerSettingConfig that adds an INTEGER column named containerNum.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * 数据库升级到版本2：ServerSettingConfig增加containerNum列
 */
public class Upgrade_2_Migrate extends AlterTableMigration<ServerSettingConfig> {

    public Upgrade_2_Migrate(Class<ServerSettingConfig> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // The column is queued before the migration runs, and existing rows get NULL because no
        // default is given.
        addColumn(SQLiteType.INTEGER, "containerNum");
    }
}
