/*
 * Holds one static property object per column of the ServerSettingConfig table, used both to build
 * typed conditions, such as the id equality the adapter uses as its primary clause, and to find a
 * column by name. getAllColumnProperties returns them in the adapter's full-row order, id first.
 * getProperty maps a quoted or bare column name to its property, and PROPERTY_CONVERTER exposes
 * that same lookup to DBFlow's content-provider layer.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ServerSettingConfig_Table {

  /**
   * Simply forwards to getProperty, so a name that is not a column throws IllegalArgumentException
   * instead of yielding null.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
      return ServerSettingConfig_Table.getProperty(propertyName);
    }
  };

  /**
   * A LongProperty suits the long id field and the INTEGER PRIMARY KEY column; conditions built
   * from it, like id.eq(model.id), compare as numbers.
   */
  public static final LongProperty id = new LongProperty(ServerSettingConfig.class, "id");

  /**
   * Plain String properties cover every TEXT column; only id, containerNum and cityName have
   * numeric property types.
   */
  public static final Property<String> liveCompany = new Property<String>(ServerSettingConfig.class, "liveCompany");

  public static final Property<String> ocrCompany = new Property<String>(ServerSettingConfig.class, "ocrCompany");

  public static final Property<String> nfcCompany = new Property<String>(ServerSettingConfig.class, "nfcCompany");

  public static final Property<String> ip = new Property<String>(ServerSettingConfig.class, "ip");

  public static final Property<String> port = new Property<String>(ServerSettingConfig.class, "port");

  public static final Property<String> vhsm_ip = new Property<String>(ServerSettingConfig.class, "vhsm_ip");

  public static final Property<String> vhsm_port = new Property<String>(ServerSettingConfig.class, "vhsm_port");

  public static final Property<String> nfcServerIP = new Property<String>(ServerSettingConfig.class, "nfcServerIP");

  public static final Property<String> nfcServerPort = new Property<String>(ServerSettingConfig.class, "nfcServerPort");

  public static final Property<String> allowUpdate = new Property<String>(ServerSettingConfig.class, "allowUpdate");

  public static final Property<String> procedure = new Property<String>(ServerSettingConfig.class, "procedure");

  public static final Property<String> projectName = new Property<String>(ServerSettingConfig.class, "projectName");

  /**
   * IntProperty matches the getInt read and the INTEGER column in the adapter; cityName below is
   * typed the same way.
   */
  public static final IntProperty containerNum = new IntProperty(ServerSettingConfig.class, "containerNum");

  public static final Property<String> certType = new Property<String>(ServerSettingConfig.class, "certType");

  public static final Property<String> isSupportCertContentUpdate = new Property<String>(ServerSettingConfig.class, "isSupportCertContentUpdate");

  public static final Property<String> certAlg = new Property<String>(ServerSettingConfig.class, "certAlg");

  public static final Property<String> certRule = new Property<String>(ServerSettingConfig.class, "certRule");

  public static final IntProperty cityName = new IntProperty(ServerSettingConfig.class, "cityName");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on each call, so a caller that changes its copy does not affect others.
    // The order, id followed by the eighteen data columns, mirrors getCompiledStatementQuery.
    return new IProperty[]{id,liveCompany,ocrCompany,nfcCompany,ip,port,vhsm_ip,vhsm_port,nfcServerIP,nfcServerPort,allowUpdate,procedure,projectName,containerNum,certType,isSupportCertContentUpdate,certAlg,certRule,cityName};
  }

  public final static BaseProperty getProperty(String columnName) {
    // Names are brought to the backquoted form the cases use, so ip and `ip` both reach the same
    // case. The string switch compares exactly, so letter case must match too.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`liveCompany`": {
        return liveCompany;
      }
      case "`ocrCompany`": {
        return ocrCompany;
      }
      case "`nfcCompany`": {
        return nfcCompany;
      }
      case "`ip`": {
        return ip;
      }
      case "`port`": {
        return port;
      }
      case "`vhsm_ip`": {
        return vhsm_ip;
      }
      case "`vhsm_port`": {
        return vhsm_port;
      }
      case "`nfcServerIP`": {
        return nfcServerIP;
      }
      case "`nfcServerPort`": {
        return nfcServerPort;
      }
      case "`allowUpdate`": {
        return allowUpdate;
      }
      case "`procedure`": {
        return procedure;
      }
      case "`projectName`": {
        return projectName;
      }
      case "`containerNum`": {
        return containerNum;
      }
      case "`certType`": {
        return certType;
      }
      case "`isSupportCertContentUpdate`": {
        return isSupportCertContentUpdate;
      }
      case "`certAlg`": {
        return certAlg;
      }
      case "`certRule`": {
        return certRule;
      }
      case "`cityName`": {
        return cityName;
      }
      default: {
        // Any name outside these nineteen columns, including one from another table or one written
        // in a different letter case, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
