/*
 * Maps ServerSettingConfig objects to rows of one SQLite table through DBFlow's ModelAdapter
 * contract. It supplies the CREATE TABLE text and two INSERT texts, binds each field either into
 * ContentValues or into positional statement parameters, and reads rows back with loadFromCursor.
 * Column names and property objects come from ServerSettingConfig_Table, so every column list here
 * must stay in step with that class. The id column is an autoincrement key: insert-only paths
 * leave it out and the new id is written back through updateAutoIncrement, while full-row paths
 * put id first and then reuse the insert binders. Row identity, in exists and
 * getPrimaryConditionClause, rests on id alone.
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

public final class ServerSettingConfig_Adapter extends ModelAdapter<ServerSettingConfig> {

    /**
     * Constructor for ServerSettingConfig_Adapter
     *
     * @param databaseHolder The database class holder
     * @param databaseDefinition The associated database.
     */
    public ServerSettingConfig_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * @return The model class that this adapter is responsible for inserting/deleting/etc
     */
    public final Class<ServerSettingConfig> getModelClass() {
        return ServerSettingConfig.class;
    }

    /**
     * @return The quoted table name for the model associated with this adapter.
     */
    public final String getTableName() {
        // The backquotes let the name go straight into SQL text, and the same quoted form is used
        // in every query string of this class.
        return "`ServerSettingConfig`";
    }

    @Override
    public final void updateAutoIncrement(ServerSettingConfig serverSettingConfig, Number id)  {
        // Receives the row id the database assigned after an insert; longValue narrows whatever
        // Number type arrives to the long field, so later exists checks and id-based conditions
        // find the stored row.
        serverSettingConfig.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(ServerSettingConfig model)  {
        // An id of 0, which loadFromCursor also assigns when no id is read, is treated by exists
        // as a model with no stored row, since exists needs id greater than 0.
        return model.id;
    }

    public final String getAutoIncrementingColumnName()  {
        // Must name the same column that the CREATE TABLE text marks AUTOINCREMENT and that
        // getInsertStatementQuery leaves out.
        return "id";
    }

    public final IProperty[] getAllColumnProperties()  {
        // The delegated array lists id first and then the eighteen data columns, in the same order
        // as getCompiledStatementQuery.
        return ServerSettingConfig_Table.getAllColumnProperties();
    }

    /**
     * Binds the underlying ServerSettingConfig to an existing ContentValues
     *
     * @param contentValues   ContentValues to put binding into.
     * @param serverSettingConfig Model class to get binding from.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, ServerSettingConfig serverSettingConfig)  {
        // Writes every column except id, keyed by each property's cursor key. Each nullable String
        // field is written as an explicit NULL instead of being skipped, so the ContentValues
        // always hold all eighteen keys and an update sets a cleared field to NULL in the row.
        if (serverSettingConfig.liveCompany != null) {
            contentValues.put(ServerSettingConfig_Table.liveCompany.getCursorKey(), serverSettingConfig.liveCompany);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.liveCompany.getCursorKey());
        }
        if (serverSettingConfig.ocrCompany != null) {
            contentValues.put(ServerSettingConfig_Table.ocrCompany.getCursorKey(), serverSettingConfig.ocrCompany);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.ocrCompany.getCursorKey());
        }
        if (serverSettingConfig.nfcCompany != null) {
            contentValues.put(ServerSettingConfig_Table.nfcCompany.getCursorKey(), serverSettingConfig.nfcCompany);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.nfcCompany.getCursorKey());
        }
        if (serverSettingConfig.ip != null) {
            contentValues.put(ServerSettingConfig_Table.ip.getCursorKey(), serverSettingConfig.ip);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.ip.getCursorKey());
        }
        if (serverSettingConfig.port != null) {
            contentValues.put(ServerSettingConfig_Table.port.getCursorKey(), serverSettingConfig.port);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.port.getCursorKey());
        }
        if (serverSettingConfig.vhsm_ip != null) {
            contentValues.put(ServerSettingConfig_Table.vhsm_ip.getCursorKey(), serverSettingConfig.vhsm_ip);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.vhsm_ip.getCursorKey());
        }
        if (serverSettingConfig.vhsm_port != null) {
            contentValues.put(ServerSettingConfig_Table.vhsm_port.getCursorKey(), serverSettingConfig.vhsm_port);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.vhsm_port.getCursorKey());
        }
        if (serverSettingConfig.nfcServerIP != null) {
            contentValues.put(ServerSettingConfig_Table.nfcServerIP.getCursorKey(), serverSettingConfig.nfcServerIP);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.nfcServerIP.getCursorKey());
        }
        if (serverSettingConfig.nfcServerPort != null) {
            contentValues.put(ServerSettingConfig_Table.nfcServerPort.getCursorKey(), serverSettingConfig.nfcServerPort);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.nfcServerPort.getCursorKey());
        }
        if (serverSettingConfig.allowUpdate != null) {
            contentValues.put(ServerSettingConfig_Table.allowUpdate.getCursorKey(), serverSettingConfig.allowUpdate);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.allowUpdate.getCursorKey());
        }
        if (serverSettingConfig.procedure != null) {
            contentValues.put(ServerSettingConfig_Table.procedure.getCursorKey(), serverSettingConfig.procedure);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.procedure.getCursorKey());
        }
        if (serverSettingConfig.projectName != null) {
            contentValues.put(ServerSettingConfig_Table.projectName.getCursorKey(), serverSettingConfig.projectName);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.projectName.getCursorKey());
        }
        // containerNum has no null branch; loadFromCursor reads it with getInt and turns an absent
        // or NULL column into 0, so the stored value is always a number.
        contentValues.put(ServerSettingConfig_Table.containerNum.getCursorKey(), serverSettingConfig.containerNum);
        if (serverSettingConfig.certType != null) {
            contentValues.put(ServerSettingConfig_Table.certType.getCursorKey(), serverSettingConfig.certType);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.certType.getCursorKey());
        }
        // The field is held as a String and its column is TEXT, so whatever text it holds is
        // stored as it is.
        if (serverSettingConfig.isSupportCertContentUpdate != null) {
            contentValues.put(ServerSettingConfig_Table.isSupportCertContentUpdate.getCursorKey(), serverSettingConfig.isSupportCertContentUpdate);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.isSupportCertContentUpdate.getCursorKey());
        }
        if (serverSettingConfig.certAlg != null) {
            contentValues.put(ServerSettingConfig_Table.certAlg.getCursorKey(), serverSettingConfig.certAlg);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.certAlg.getCursorKey());
        }
        if (serverSettingConfig.certRule != null) {
            contentValues.put(ServerSettingConfig_Table.certRule.getCursorKey(), serverSettingConfig.certRule);
        } else {
            contentValues.putNull(ServerSettingConfig_Table.certRule.getCursorKey());
        }
        // cityName, like containerNum, is written without a null branch and goes to an INTEGER
        // column.
        contentValues.put(ServerSettingConfig_Table.cityName.getCursorKey(), serverSettingConfig.cityName);
    }

    /**
     * Binds the underlying ServerSettingConfig to an existing ContentValues
     *
     * @param contentValues   ContentValues to put binding into.
     * @param serverSettingConfig Model class to get binding from.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, ServerSettingConfig serverSettingConfig)  {
        // id is put before the other columns so these values describe the whole row, key included;
        // bindToInsertValues alone leaves the key to the database.
        contentValues.put(ServerSettingConfig_Table.id.getCursorKey(), serverSettingConfig.id);
        bindToInsertValues(contentValues, serverSettingConfig);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ServerSettingConfig serverSettingConfig, int start)  {
        // Parameter indexes are 1-based and shifted by start. With start 0 column k of
        // getInsertStatementQuery gets index k, so liveCompany is 1 and cityName 18. With start 1,
        // as bindToStatement passes, every index moves up one to make room for id: certType, the
        // 14th data column, lands on 15, its slot in getCompiledStatementQuery.
        if (serverSettingConfig.liveCompany != null) {
            statement.bindString(1 + start, serverSettingConfig.liveCompany);
        } else {
            // A null field is bound as SQL NULL rather than left unbound, so a reused statement
            // cannot carry a value over from a previous model.
            statement.bindNull(1 + start);
        }
        if (serverSettingConfig.ocrCompany != null) {
            statement.bindString(2 + start, serverSettingConfig.ocrCompany);
        } else {
            statement.bindNull(2 + start);
        }
        if (serverSettingConfig.nfcCompany != null) {
            statement.bindString(3 + start, serverSettingConfig.nfcCompany);
        } else {
            statement.bindNull(3 + start);
        }
        if (serverSettingConfig.ip != null) {
            statement.bindString(4 + start, serverSettingConfig.ip);
        } else {
            statement.bindNull(4 + start);
        }
        if (serverSettingConfig.port != null) {
            statement.bindString(5 + start, serverSettingConfig.port);
        } else {
            statement.bindNull(5 + start);
        }
        if (serverSettingConfig.vhsm_ip != null) {
            statement.bindString(6 + start, serverSettingConfig.vhsm_ip);
        } else {
            statement.bindNull(6 + start);
        }
        if (serverSettingConfig.vhsm_port != null) {
            statement.bindString(7 + start, serverSettingConfig.vhsm_port);
        } else {
            statement.bindNull(7 + start);
        }
        if (serverSettingConfig.nfcServerIP != null) {
            statement.bindString(8 + start, serverSettingConfig.nfcServerIP);
        } else {
            statement.bindNull(8 + start);
        }
        if (serverSettingConfig.nfcServerPort != null) {
            statement.bindString(9 + start, serverSettingConfig.nfcServerPort);
        } else {
            statement.bindNull(9 + start);
        }
        if (serverSettingConfig.allowUpdate != null) {
            statement.bindString(10 + start, serverSettingConfig.allowUpdate);
        } else {
            statement.bindNull(10 + start);
        }
        if (serverSettingConfig.procedure != null) {
            statement.bindString(11 + start, serverSettingConfig.procedure);
        } else {
            statement.bindNull(11 + start);
        }
        if (serverSettingConfig.projectName != null) {
            statement.bindString(12 + start, serverSettingConfig.projectName);
        } else {
            statement.bindNull(12 + start);
        }
        // containerNum is bound as a long to match its INTEGER column; the other data columns bind
        // as strings or NULL.
        statement.bindLong(13 + start, serverSettingConfig.containerNum);
        if (serverSettingConfig.certType != null) {
            statement.bindString(14 + start, serverSettingConfig.certType);
        } else {
            statement.bindNull(14 + start);
        }
        if (serverSettingConfig.isSupportCertContentUpdate != null) {
            statement.bindString(15 + start, serverSettingConfig.isSupportCertContentUpdate);
        } else {
            statement.bindNull(15 + start);
        }
        if (serverSettingConfig.certAlg != null) {
            statement.bindString(16 + start, serverSettingConfig.certAlg);
        } else {
            statement.bindNull(16 + start);
        }
        if (serverSettingConfig.certRule != null) {
            statement.bindString(17 + start, serverSettingConfig.certRule);
        } else {
            statement.bindNull(17 + start);
        }
        // The highest index, 18 plus start, must equal the placeholder count: 18 for the insert
        // text, 19 for the compiled text with id.
        statement.bindLong(18 + start, serverSettingConfig.cityName);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ServerSettingConfig serverSettingConfig)  {
        // id takes parameter 1, which is why the remaining columns are bound with an offset of 1.
        statement.bindLong(1, serverSettingConfig.id);
        bindToInsertStatement(statement, serverSettingConfig, 1);
    }

    /**
     * Returns the InsertQuery for the ServerSettingConfig table.
     *
     * @return An insert query that inserts all fields except generated ID fields
     */
    public final String getInsertStatementQuery() {
        // The column order here must match the indexes in bindToInsertStatement exactly; moving
        // one column on either side shifts values into wrong columns. There are eighteen
        // placeholders, one per data column, and id is filled by the database.
        return "INSERT INTO `ServerSettingConfig`(`liveCompany`,`ocrCompany`,`nfcCompany`,`ip`,`port`,`vhsm_ip`,`vhsm_port`,`nfcServerIP`,`nfcServerPort`,`allowUpdate`,`procedure`,`projectName`,`containerNum`,`certType`,`isSupportCertContentUpdate`,`certAlg`,`certRule`,`cityName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Returns the insert query including the ID column.
     *
     * @return An insert query that inserts all fields of this model, including the ID.
     */
    public final String getCompiledStatementQuery() {
        // The same list with id in front, giving nineteen placeholders in the order
        // bindToStatement binds them.
        return "INSERT INTO `ServerSettingConfig`(`id`,`liveCompany`,`ocrCompany`,`nfcCompany`,`ip`,`port`,`vhsm_ip`,`vhsm_port`,`nfcServerIP`,`nfcServerPort`,`allowUpdate`,`procedure`,`projectName`,`containerNum`,`certType`,`isSupportCertContentUpdate`,`certAlg`,`certRule`,`cityName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Used to create the table
     *
     * @return The creation query for a database wrapper. Basically the create table statement.
     */
    public final String getCreationQuery() {
        // IF NOT EXISTS makes running this again on an existing table do nothing. With
        // AUTOINCREMENT, SQLite does not hand out again the ids of deleted rows. containerNum and
        // cityName are the only INTEGER data columns; all others are TEXT.
        return "CREATE TABLE IF NOT EXISTS `ServerSettingConfig`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`liveCompany` TEXT,`ocrCompany` TEXT,`nfcCompany` TEXT,`ip` TEXT,`port` TEXT,`vhsm_ip` TEXT,`vhsm_port` TEXT,`nfcServerIP` TEXT,`nfcServerPort` TEXT,`allowUpdate` TEXT,`procedure` TEXT,`projectName` TEXT,`containerNum` INTEGER,`certType` TEXT,`isSupportCertContentUpdate` TEXT,`certAlg` TEXT,`certRule` TEXT,`cityName` INTEGER);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ServerSettingConfig serverSettingConfig)  {
        // Each column is found by name, so the cursor may hold the columns in any order or only
        // some of them. A column that is missing (index -1) or NULL resets the field, to null for
        // strings and 0 for numbers, so a reused model never keeps values from an earlier row.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            serverSettingConfig.id = cursor.getLong(index_id);
        } else {
            // 0 here marks the model as having no stored row, which exists then reports as false.
            serverSettingConfig.id = 0;
        }
        int index_liveCompany = cursor.getColumnIndex("liveCompany");
        if (index_liveCompany != -1 && !cursor.isNull(index_liveCompany)) {
            serverSettingConfig.liveCompany = cursor.getString(index_liveCompany);
        } else {
            serverSettingConfig.liveCompany = null;
        }
        int index_ocrCompany = cursor.getColumnIndex("ocrCompany");
        if (index_ocrCompany != -1 && !cursor.isNull(index_ocrCompany)) {
            serverSettingConfig.ocrCompany = cursor.getString(index_ocrCompany);
        } else {
            serverSettingConfig.ocrCompany = null;
        }
        int index_nfcCompany = cursor.getColumnIndex("nfcCompany");
        if (index_nfcCompany != -1 && !cursor.isNull(index_nfcCompany)) {
            serverSettingConfig.nfcCompany = cursor.getString(index_nfcCompany);
        } else {
            serverSettingConfig.nfcCompany = null;
        }
        int index_ip = cursor.getColumnIndex("ip");
        if (index_ip != -1 && !cursor.isNull(index_ip)) {
            serverSettingConfig.ip = cursor.getString(index_ip);
        } else {
            serverSettingConfig.ip = null;
        }
        int index_port = cursor.getColumnIndex("port");
        if (index_port != -1 && !cursor.isNull(index_port)) {
            serverSettingConfig.port = cursor.getString(index_port);
        } else {
            serverSettingConfig.port = null;
        }
        int index_vhsm_ip = cursor.getColumnIndex("vhsm_ip");
        if (index_vhsm_ip != -1 && !cursor.isNull(index_vhsm_ip)) {
            serverSettingConfig.vhsm_ip = cursor.getString(index_vhsm_ip);
        } else {
            serverSettingConfig.vhsm_ip = null;
        }
        int index_vhsm_port = cursor.getColumnIndex("vhsm_port");
        if (index_vhsm_port != -1 && !cursor.isNull(index_vhsm_port)) {
            serverSettingConfig.vhsm_port = cursor.getString(index_vhsm_port);
        } else {
            serverSettingConfig.vhsm_port = null;
        }
        int index_nfcServerIP = cursor.getColumnIndex("nfcServerIP");
        if (index_nfcServerIP != -1 && !cursor.isNull(index_nfcServerIP)) {
            serverSettingConfig.nfcServerIP = cursor.getString(index_nfcServerIP);
        } else {
            serverSettingConfig.nfcServerIP = null;
        }
        int index_nfcServerPort = cursor.getColumnIndex("nfcServerPort");
        if (index_nfcServerPort != -1 && !cursor.isNull(index_nfcServerPort)) {
            serverSettingConfig.nfcServerPort = cursor.getString(index_nfcServerPort);
        } else {
            serverSettingConfig.nfcServerPort = null;
        }
        int index_allowUpdate = cursor.getColumnIndex("allowUpdate");
        if (index_allowUpdate != -1 && !cursor.isNull(index_allowUpdate)) {
            serverSettingConfig.allowUpdate = cursor.getString(index_allowUpdate);
        } else {
            serverSettingConfig.allowUpdate = null;
        }
        int index_procedure = cursor.getColumnIndex("procedure");
        if (index_procedure != -1 && !cursor.isNull(index_procedure)) {
            serverSettingConfig.procedure = cursor.getString(index_procedure);
        } else {
            serverSettingConfig.procedure = null;
        }
        int index_projectName = cursor.getColumnIndex("projectName");
        if (index_projectName != -1 && !cursor.isNull(index_projectName)) {
            serverSettingConfig.projectName = cursor.getString(index_projectName);
        } else {
            serverSettingConfig.projectName = null;
        }
        int index_containerNum = cursor.getColumnIndex("containerNum");
        if (index_containerNum != -1 && !cursor.isNull(index_containerNum)) {
            // getInt matches the int-typed IntProperty that ServerSettingConfig_Table declares for
            // this column.
            serverSettingConfig.containerNum = cursor.getInt(index_containerNum);
        } else {
            serverSettingConfig.containerNum = 0;
        }
        int index_certType = cursor.getColumnIndex("certType");
        if (index_certType != -1 && !cursor.isNull(index_certType)) {
            serverSettingConfig.certType = cursor.getString(index_certType);
        } else {
            serverSettingConfig.certType = null;
        }
        int index_isSupportCertContentUpdate = cursor.getColumnIndex("isSupportCertContentUpdate");
        if (index_isSupportCertContentUpdate != -1 && !cursor.isNull(index_isSupportCertContentUpdate)) {
            serverSettingConfig.isSupportCertContentUpdate = cursor.getString(index_isSupportCertContentUpdate);
        } else {
            serverSettingConfig.isSupportCertContentUpdate = null;
        }
        int index_certAlg = cursor.getColumnIndex("certAlg");
        if (index_certAlg != -1 && !cursor.isNull(index_certAlg)) {
            serverSettingConfig.certAlg = cursor.getString(index_certAlg);
        } else {
            serverSettingConfig.certAlg = null;
        }
        int index_certRule = cursor.getColumnIndex("certRule");
        if (index_certRule != -1 && !cursor.isNull(index_certRule)) {
            serverSettingConfig.certRule = cursor.getString(index_certRule);
        } else {
            serverSettingConfig.certRule = null;
        }
        int index_cityName = cursor.getColumnIndex("cityName");
        if (index_cityName != -1 && !cursor.isNull(index_cityName)) {
            // A missing or NULL cityName becomes 0, the same default that containerNum gets.
            serverSettingConfig.cityName = cursor.getInt(index_cityName);
        } else {
            serverSettingConfig.cityName = 0;
        }
    }

    @Override
    public final boolean exists(ServerSettingConfig serverSettingConfig, DatabaseWrapper databaseWrapper)  {
        // The id check short-circuits, so a model with id 0 or below returns false without a
        // query. Otherwise it runs SELECT COUNT(*) FROM ServerSettingConfig WHERE id = model.id
        // and reports whether the count is above zero. For example, id 0 gives false at once; id 5
        // with a matching row counts 1 and gives true.
        return serverSettingConfig.id > 0 && new Select(new IProperty[]{ Method.count(new IProperty[0])}).from(ServerSettingConfig.class).where(new SQLCondition[]{getPrimaryConditionClause(serverSettingConfig)}).count(databaseWrapper) > 0;
    }

    /**
     * Gets the main condition clause for the specified model.
     *
     * @param model          The model class to use.
     * @return The main condition clause for the table.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ServerSettingConfig model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only id takes part, so two objects with the same id address the same row whatever their
        // other fields hold.
        clause.and(ServerSettingConfig_Table.id.eq(model.id));
        return clause;
    }

    /**
     * @return A new instance of the table associated with this adapter
     */
    @Override
    public final ServerSettingConfig newInstance()  {
        // The new object starts with the fields' defaults until loadFromCursor overwrites every
        // one of them.
        return new ServerSettingConfig();
    }

    /**
     * Get the specific property for the column name specified.
     *
     * @param columnName The name of the column to get property for.
     * @return The property
     */
    public final BaseProperty getProperty(String columnName) {
        // Unknown names are not answered with null; the table class throws
        // IllegalArgumentException for them.
        return ServerSettingConfig_Table.getProperty(columnName);
    }

}
