// Stand-in for Umeng Share (com.umeng.socialize): log switch (the stand-in writes no log).
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;
}
