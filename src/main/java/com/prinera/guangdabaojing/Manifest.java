/*
 * Holds the push-message permission name as a string constant for use in code.
 */
package com.prinera.guangdabaojing;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.prinera.guangdabaojing.permission.JPUSH_MESSAGE";
  }
}
