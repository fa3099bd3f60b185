package com.welsanor.view.gelingtv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welsanor.gelingtv_zhongxue";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "danbei";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: danbei
  public static final int CHANNEL_ID = 5;
  public static final int VID = 112;
  public static final int PAY_TYPE = 5;
}
