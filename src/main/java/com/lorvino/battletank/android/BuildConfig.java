package com.lorvino.battletank.android;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
