// Stand-in for Umeng Share (com.umeng.socialize): switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
    public static boolean isNeedAuth = false;
}
