/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.priralio.activity;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.priralio.activity.permission.JPUSH_MESSAGE";
  }
}
