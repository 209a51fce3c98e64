package com.galtaza.demo2.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;

/**
 * Starts the app as a device would: Robolectric, with {@link HostTestEnvironment} (the Android key
 * store, and the manifest's content providers before Application.onCreate).
 */
public class HostTestRunner extends RobolectricTestRunner {

    public HostTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector()
                .bind(AndroidSandbox.TestEnvironmentSpec.class,
                        new AndroidSandbox.TestEnvironmentSpec(HostTestEnvironment.class))
                .build());
    }
}
