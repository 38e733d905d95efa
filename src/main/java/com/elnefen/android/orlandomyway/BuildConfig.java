package com.elnefen.android.orlandomyway;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
