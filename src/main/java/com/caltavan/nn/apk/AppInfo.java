/*
 * Update details from the version check; UpdateManager compares code and shows name, size, content
 * and url.
 */
package com.caltavan.nn.apk;

public class AppInfo {

    public String size;
    public String url;
    public int code;
    public String name;
    public String content;
    public String md5;

}
