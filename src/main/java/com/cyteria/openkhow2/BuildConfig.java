package com.cyteria.openkhow2;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
