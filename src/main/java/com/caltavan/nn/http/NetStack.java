package com.caltavan.nn.http;

import com.android.volley.toolbox.HurlStack;

/**
 * Volley's HTTP stack for the app. The request URLs in the code carry assorted placeholder hosts;
 * the system property {@value #BACKEND_PROPERTY} (the backend's base URL, e.g.
 * "http://127.0.0.1:8080", given by the start command or the test setup) replaces scheme, host and
 * port of every request, keeping path and query. Without it the URLs go out as written.
 */
public class NetStack extends HurlStack {

    public static final String BACKEND_PROPERTY = "nn.backend";

    public NetStack() {
        super(new UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        });
    }

    static String rewrite(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        int scheme = url == null ? -1 : url.indexOf("://");
        if (backend == null || backend.isEmpty() || scheme < 0) {
            return url;
        }
        int rest = scheme + 3;
        while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) < 0) {
            rest++;
        }
        String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        return base + url.substring(rest);
    }
}
