/*
 * Static DBFlow column descriptors for the TableCertConfig table, one typed property for each of
 * its eight columns, plus a lookup from a column name to its property. PROPERTY_CONVERTER gives
 * content-provider code the same lookup through getProperty, so any name passed that way must
 * match one of these columns or the call throws.
 */
package com.ralvalor.safeclient.certcreation.databases;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class TableCertConfig_Table {

  /**
   * Lets a DBFlow content provider turn a column name from a request into a property. It adds no
   * checks of its own, so an unknown name throws IllegalArgumentException from getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
      return TableCertConfig_Table.getProperty(propertyName);
    }
  };

  public static final LongProperty id = new LongProperty(TableCertConfig.class, "id");

  public static final Property<String> cardType = new Property<String>(TableCertConfig.class, "cardType");

  public static final IntProperty containerNum = new IntProperty(TableCertConfig.class, "containerNum");

  public static final Property<String> certType = new Property<String>(TableCertConfig.class, "certType");

  public static final Property<String> certAlg = new Property<String>(TableCertConfig.class, "certAlg");

  public static final Property<String> certRule = new Property<String>(TableCertConfig.class, "certRule");

  public static final Property<String> certPermission = new Property<String>(TableCertConfig.class, "certPermission");

  public static final Property<String> allowUpdate = new Property<String>(TableCertConfig.class, "allowUpdate");

  /**
   * Builds a new array on each call, in column order from id to allowUpdate, so a caller can
   * change it without affecting the shared fields.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,cardType,containerNum,certType,certAlg,certRule,certPermission,allowUpdate};
  }

  public final static BaseProperty getProperty(String columnName) {
    // Names are compared in backtick-quoted form, so both cardType and `cardType` reach the same
    // case. The case labels must keep their backticks for any match to happen.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`cardType`": {
        return cardType;
      }
      case "`containerNum`": {
        return containerNum;
      }
      case "`certType`": {
        return certType;
      }
      case "`certAlg`": {
        return certAlg;
      }
      case "`certRule`": {
        return certRule;
      }
      case "`certPermission`": {
        return certPermission;
      }
      case "`allowUpdate`": {
        return allowUpdate;
      }
      // Every name outside the eight columns ends here, including a column that belongs to another
      // table.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
