// Stand-in for Tencent Tinker's loader (the hot-patch engine Bugly's Beta.installTinker uses; not
// served by the registry): only the types Bugly links against. No patch is ever loaded.
package com.tencent.tinker.loader.app;

import android.app.Application;

public abstract class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
