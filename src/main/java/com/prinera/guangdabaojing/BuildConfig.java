package com.prinera.guangdabaojing;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
