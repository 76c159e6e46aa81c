package com.velrono.student;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
