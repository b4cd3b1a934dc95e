package cn.lorvorio;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
