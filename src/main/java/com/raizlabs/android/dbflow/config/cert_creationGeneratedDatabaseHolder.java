package com.raizlabs.android.dbflow.config;

/**
 * This is generated code. Please do not modify
 * 模块的数据库持有者
 */
public final class cert_creationGeneratedDatabaseHolder extends DatabaseHolder {
  public cert_creationGeneratedDatabaseHolder() {
    // The instance is not kept. Constructing it with this holder is what registers the database
    // with DBFlow.
    new CertConfigDataBasecertDataBase_Database(this);
  }
}
