/*
 * Registers a DBFlow database named certDataBase, version 7, holding the ServerSettingConfig and
 * TableCertConfig tables. The constructor binds both tables to this definition in the shared
 * DatabaseHolder, fills the inherited migration map with one migration per version from 2 to 7,
 * and registers each model with its table name and adapter. The getters then report the fixed
 * settings that DBFlow reads when it opens or upgrades the database.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.ralvalor.safeclient.certcreation.databases.CertConfigDataBase;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig_Adapter;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig_Adapter;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_2_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_3_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_4_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_5_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_6_Migrate;
import com.ralvalor.safeclient.certcreation.databases.Upgrade_7_Migrate;

import java.util.ArrayList;
import java.util.List;

/**
 * This is generated code. Please do not modify
 * 数据库
 */
public final class CertConfigDataBasecertDataBase_Database extends DatabaseDefinition {
  public CertConfigDataBasecertDataBase_Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(ServerSettingConfig.class, this);
    holder.putDatabaseForTable(TableCertConfig.class, this);
    List<Migration> migrations;
    migrations = new ArrayList<>();
    // Each list goes into the map before it is filled; the map keeps the same list object, so the
    // add on the next line still lands under this version key. Keys are target versions, so an
    // upgrade from 4 to 7 runs the lists for 5, 6 and 7.
    migrationMap.put(2, migrations);
    // Every migration here is built for ServerSettingConfig; TableCertConfig has none.
    migrations.add(new Upgrade_2_Migrate(ServerSettingConfig.class));
    migrations = new ArrayList<>();
    migrationMap.put(3, migrations);
    migrations.add(new Upgrade_3_Migrate(ServerSettingConfig.class));
    migrations = new ArrayList<>();
    migrationMap.put(4, migrations);
    migrations.add(new Upgrade_4_Migrate(ServerSettingConfig.class));
    migrations = new ArrayList<>();
    migrationMap.put(5, migrations);
    migrations.add(new Upgrade_5_Migrate(ServerSettingConfig.class));
    migrations = new ArrayList<>();
    migrationMap.put(6, migrations);
    migrations.add(new Upgrade_6_Migrate(ServerSettingConfig.class));
    migrations = new ArrayList<>();
    migrationMap.put(7, migrations);
    migrations.add(new Upgrade_7_Migrate(ServerSettingConfig.class));
    models.add(ServerSettingConfig.class);
    // Table name maps to class, and class maps to adapter, so lookups work from either a name or a
    // model class.
    modelTableNames.put("ServerSettingConfig", ServerSettingConfig.class);
    modelAdapters.put(ServerSettingConfig.class, new ServerSettingConfig_Adapter(holder, this));
    models.add(TableCertConfig.class);
    modelTableNames.put("TableCertConfig", TableCertConfig.class);
    modelAdapters.put(TableCertConfig.class, new TableCertConfig_Adapter(holder, this));
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return CertConfigDataBase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // With this false, the database does not enforce references between these tables.
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Must equal the highest migration key above; raising it without a new map entry gives that
    // upgrade step no migration.
    return 7;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    // File name of the database; a different name opens a different file, so existing data would
    // not be found.
    return "certDataBase";
  }
}
