/*
 * Maps TableCertConfig objects to the `TableCertConfig` SQLite table for DBFlow. It names the
 * table, builds the create and insert statements, binds model fields to ContentValues or compiled
 * statements, reads rows back from a Cursor and checks whether a row exists. The column order is
 * fixed as id, cardType, containerNum, certType, certAlg, certRule, certPermission, allowUpdate.
 * The insert queries, bind indexes and creation query must all keep that order. The id column
 * autoincrements, so plain inserts leave it out and the new key comes back through
 * updateAutoIncrement.
 */
package com.ralvalor.safeclient.certcreation.databases;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class TableCertConfig_Adapter extends ModelAdapter<TableCertConfig> {

    public TableCertConfig_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<TableCertConfig> getModelClass() {
        return TableCertConfig.class;
    }

    public final String getTableName() {
        // Backticks quote the name so SQL uses it exactly as written.
        return "`TableCertConfig`";
    }

    @Override
    public final void updateAutoIncrement(TableCertConfig tableCertConfig, Number id)  {
        // Called after an insert so the model carries its new primary key for later updates and
        // exists checks.
        tableCertConfig.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(TableCertConfig model)  {
        // Returns the primitive id boxed, which is 0 for a model that was never inserted.
        return model.id;
    }

    public final String getAutoIncrementingColumnName()  {
        return "id";
    }

    /**
     * Delegates to TableCertConfig_Table, which defines the column properties used by queries such
     * as those in CertConfig.
     */
    public final IProperty[] getAllColumnProperties()  {
        return TableCertConfig_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, TableCertConfig tableCertConfig)  {
        // A null string is written as SQL NULL explicitly, and loadFromCursor maps it back to
        // null.
        if (tableCertConfig.cardType != null) {
            contentValues.put(TableCertConfig_Table.cardType.getCursorKey(), tableCertConfig.cardType);
        } else {
            contentValues.putNull(TableCertConfig_Table.cardType.getCursorKey());
        }
        // containerNum is a primitive int, so it is always written, as 0 when unset.
        contentValues.put(TableCertConfig_Table.containerNum.getCursorKey(), tableCertConfig.containerNum);
        if (tableCertConfig.certType != null) {
            contentValues.put(TableCertConfig_Table.certType.getCursorKey(), tableCertConfig.certType);
        } else {
            contentValues.putNull(TableCertConfig_Table.certType.getCursorKey());
        }
        if (tableCertConfig.certAlg != null) {
            contentValues.put(TableCertConfig_Table.certAlg.getCursorKey(), tableCertConfig.certAlg);
        } else {
            contentValues.putNull(TableCertConfig_Table.certAlg.getCursorKey());
        }
        if (tableCertConfig.certRule != null) {
            contentValues.put(TableCertConfig_Table.certRule.getCursorKey(), tableCertConfig.certRule);
        } else {
            contentValues.putNull(TableCertConfig_Table.certRule.getCursorKey());
        }
        if (tableCertConfig.certPermission != null) {
            contentValues.put(TableCertConfig_Table.certPermission.getCursorKey(), tableCertConfig.certPermission);
        } else {
            contentValues.putNull(TableCertConfig_Table.certPermission.getCursorKey());
        }
        if (tableCertConfig.allowUpdate != null) {
            contentValues.put(TableCertConfig_Table.allowUpdate.getCursorKey(), tableCertConfig.allowUpdate);
        } else {
            contentValues.putNull(TableCertConfig_Table.allowUpdate.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, TableCertConfig tableCertConfig)  {
        // Unlike bindToInsertValues, this includes id, so it targets rows whose key is already
        // known.
        contentValues.put(TableCertConfig_Table.id.getCursorKey(), tableCertConfig.id);
        bindToInsertValues(contentValues, tableCertConfig);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, TableCertConfig tableCertConfig, int start)  {
        // Indexes are 1-based and shifted by start: with start 0, cardType binds to parameter 1 of
        // getInsertStatementQuery; with start 1, it binds to parameter 2 of
        // getCompiledStatementQuery.
        if (tableCertConfig.cardType != null) {
            statement.bindString(1 + start, tableCertConfig.cardType);
        } else {
            statement.bindNull(1 + start);
        }
        // Position 2 + start is containerNum, and it must match the column list in both insert
        // queries.
        statement.bindLong(2 + start, tableCertConfig.containerNum);
        if (tableCertConfig.certType != null) {
            statement.bindString(3 + start, tableCertConfig.certType);
        } else {
            statement.bindNull(3 + start);
        }
        if (tableCertConfig.certAlg != null) {
            statement.bindString(4 + start, tableCertConfig.certAlg);
        } else {
            statement.bindNull(4 + start);
        }
        if (tableCertConfig.certRule != null) {
            statement.bindString(5 + start, tableCertConfig.certRule);
        } else {
            statement.bindNull(5 + start);
        }
        if (tableCertConfig.certPermission != null) {
            statement.bindString(6 + start, tableCertConfig.certPermission);
        } else {
            statement.bindNull(6 + start);
        }
        if (tableCertConfig.allowUpdate != null) {
            statement.bindString(7 + start, tableCertConfig.allowUpdate);
        } else {
            statement.bindNull(7 + start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, TableCertConfig tableCertConfig)  {
        // id takes parameter 1, so the other seven fields shift by one: cardType binds to 2 and
        // allowUpdate to 8, matching the eight placeholders of getCompiledStatementQuery.
        statement.bindLong(1, tableCertConfig.id);
        bindToInsertStatement(statement, tableCertConfig, 1);
    }

    public final String getInsertStatementQuery() {
        // Seven placeholders for the seven non-key columns; SQLite assigns id.
        return "INSERT INTO `TableCertConfig`(`cardType`,`containerNum`,`certType`,`certAlg`,`certRule`,`certPermission`,`allowUpdate`) VALUES (?,?,?,?,?,?,?)";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `TableCertConfig`(`id`,`cardType`,`containerNum`,`certType`,`certAlg`,`certRule`,`certPermission`,`allowUpdate`) VALUES (?,?,?,?,?,?,?,?)";
    }

    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, including one in the database copied
        // from assets.
        return "CREATE TABLE IF NOT EXISTS `TableCertConfig`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`cardType` TEXT,`containerNum` INTEGER,`certType` TEXT,`certAlg` TEXT,`certRule` TEXT,`certPermission` TEXT,`allowUpdate` TEXT);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, TableCertConfig tableCertConfig)  {
        // Columns are looked up by name, so extra or reordered columns in a result do not matter;
        // a missing column gives -1.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            tableCertConfig.id = cursor.getLong(index_id);
        } else {
            // A missing or NULL id becomes 0, which exists treats as unsaved.
            tableCertConfig.id = 0;
        }
        int index_cardType = cursor.getColumnIndex("cardType");
        if (index_cardType != -1 && !cursor.isNull(index_cardType)) {
            tableCertConfig.cardType = cursor.getString(index_cardType);
        } else {
            tableCertConfig.cardType = null;
        }
        int index_containerNum = cursor.getColumnIndex("containerNum");
        if (index_containerNum != -1 && !cursor.isNull(index_containerNum)) {
            tableCertConfig.containerNum = cursor.getInt(index_containerNum);
        } else {
            // A NULL containerNum reads back as 0, the same as a container explicitly set to 0.
            tableCertConfig.containerNum = 0;
        }
        int index_certType = cursor.getColumnIndex("certType");
        if (index_certType != -1 && !cursor.isNull(index_certType)) {
            tableCertConfig.certType = cursor.getString(index_certType);
        } else {
            tableCertConfig.certType = null;
        }
        int index_certAlg = cursor.getColumnIndex("certAlg");
        if (index_certAlg != -1 && !cursor.isNull(index_certAlg)) {
            tableCertConfig.certAlg = cursor.getString(index_certAlg);
        } else {
            tableCertConfig.certAlg = null;
        }
        int index_certRule = cursor.getColumnIndex("certRule");
        if (index_certRule != -1 && !cursor.isNull(index_certRule)) {
            tableCertConfig.certRule = cursor.getString(index_certRule);
        } else {
            tableCertConfig.certRule = null;
        }
        int index_certPermission = cursor.getColumnIndex("certPermission");
        if (index_certPermission != -1 && !cursor.isNull(index_certPermission)) {
            tableCertConfig.certPermission = cursor.getString(index_certPermission);
        } else {
            tableCertConfig.certPermission = null;
        }
        int index_allowUpdate = cursor.getColumnIndex("allowUpdate");
        if (index_allowUpdate != -1 && !cursor.isNull(index_allowUpdate)) {
            tableCertConfig.allowUpdate = cursor.getString(index_allowUpdate);
        } else {
            tableCertConfig.allowUpdate = null;
        }
    }

    @Override
    public final boolean exists(TableCertConfig tableCertConfig, DatabaseWrapper databaseWrapper)  {
        // Returns false without a query when id is 0 or below; otherwise it counts rows with this
        // id, so a deleted row gives false even with a positive id.
        return tableCertConfig.id > 0 && new Select(new IProperty[]{ Method.count(new IProperty[0])}).from(TableCertConfig.class).where(new SQLCondition[]{getPrimaryConditionClause(tableCertConfig)}).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(TableCertConfig model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The primary key is id alone, so updates and deletes match at most one row.
        clause.and(TableCertConfig_Table.id.eq(model.id));
        return clause;
    }

    @Override
    public final TableCertConfig newInstance()  {
        // Used when loading rows: returns a fresh model whose fields loadFromCursor then fills in.
        return new TableCertConfig();
    }

    public final BaseProperty getProperty(String columnName) {
        // Returns the column property for a given name by delegating to TableCertConfig_Table.
        return TableCertConfig_Table.getProperty(columnName);
    }

}
