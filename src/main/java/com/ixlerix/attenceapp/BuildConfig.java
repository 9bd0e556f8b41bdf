package com.ixlerix.attenceapp;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
