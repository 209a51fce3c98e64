package com.galtaza.demo2.host;

import androidx.core.content.FileProvider;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.galtaza.demo2.push.permission.DeviceSpecificTracker;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

import javax.inject.Named;

/**
 * Robolectric's test environment with what a device has and the host lacks, set up before each
 * test's Application is created: the Android key store provider (empty, as on a fresh install),
 * the content providers of the manifest started before Application.onCreate, as Android
 * starts them (Robolectric leaves them out unless asked), and services bound with
 * BIND_AUTO_CREATE created and handed their binder (Robolectric hands a null binder unless asked).
 * Each test's app runs as in a new process: FileProvider's folders, kept in a static map, are read
 * again for this run's data folder, and WorkManager, kept in static fields with its constraint
 * trackers and the startup initializer that made it, is made again for this app by the manifest's
 * startup provider (kept, it held the tests after one to what it saw there: whether the app ran in
 * its default process when its first work came, and the network while that test's work waited).
 * The tracker of the phone's maker, kept in a static field, is made again by the app for this run's phone.
 */
public class HostTestEnvironment extends AndroidTestEnvironment {

    public HostTestEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                               ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
        super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        setInstallContentProviders(true);
    }

    @Override
    public void setUpApplicationState(String tmpDirName, ConfigurationStrategy.Configuration configuration,
                                      AndroidManifest appManifest) {
        HostAndroidKeyStore.install();
        System.setProperty("robolectric.bindRealServices", "true");
        clearFileProviderPaths();
        clearWorkManager();
        ReflectionHelpers.setStaticField(DeviceSpecificTracker.class, "instance", null);
        super.setUpApplicationState(tmpDirName, configuration, appManifest);
    }

    private static void clearFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearWorkManager() {
        try {
            for (Field field : new Field[]{WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"),
                    WorkManagerImpl.class.getDeclaredField("sDefaultInstance"), AppInitializer.class.getDeclaredField("sInstance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Trackers.setInstance(null);
    }
}
