package belsaria.sender.ukraine;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
