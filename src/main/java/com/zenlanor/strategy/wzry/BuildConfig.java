package com.zenlanor.strategy.wzry;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
