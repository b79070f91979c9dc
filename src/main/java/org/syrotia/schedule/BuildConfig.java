package org.syrotia.schedule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
