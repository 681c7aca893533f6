package com.caltavan.nn;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with a fresh process for each test, as a device starts the app anew: each test gets
 * its own sandbox (class loader), so the app's static state (the session, its observers, the
 * singletons Niuren.onCreate sets up) starts empty, as Niuren expects.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static int process;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A configuration no other test has keys a new sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process" + (process++) + ".None")
                .build();
    }
}
