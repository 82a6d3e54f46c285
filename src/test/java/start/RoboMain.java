/*
 * Builds a Robolectric sandbox by hand and runs AppStart in it on the sandbox's main thread. The
 * injector hands out each Robolectric component used here. Settings are read from this class's
 * annotations and its main method into one Configuration. That Configuration, with the manifest
 * built from the build's test properties, picks the SDK and modes and then sets up the application
 * state. The steps run in a fixed order: configuration, manifest, SDK, instrumentation, sandbox,
 * shadow map, class handler, application, AppStart, teardown, exit.
 */
package start;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.interceptors.AndroidInterceptors;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassHandlerBuilder;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.internal.bytecode.ShadowProviders;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.SdkPicker;
import org.robolectric.pluginapi.config.ConfigurationStrategy;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;
import org.robolectric.android.AndroidSdkShadowMatcher;
import org.robolectric.util.inject.Injector;

/**
 * The start of the program with Robolectric as its host, from a plain main() without JUnit: the
 * steps that RobolectricTestRunner takes, through Robolectric's internal API
 * (org.robolectric.internal.*). AppStart then does the rest. Not a test: it asserts nothing.
 * Argument: the activity class to launch (default: the manifest's first launcher activity).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public final class RoboMain {
    public static void main(String[] args) throws Throwable {
        // The property is set before the injector is built, so the Properties bound into it
        // already hold the chosen activity.
        if (args.length > 0) System.setProperty("start.activity", args[0]);
        // Every component the injector builds that asks for Properties gets the JVM's live system
        // properties.
        Injector injector =
                new Injector.Builder().bind(Properties.class, System.getProperties()).build();
        // This method takes the place of a test method: the strategy reads annotations from it and
        // from its class, so the GraphicsMode and Config on RoboMain take effect.
        Method entry = RoboMain.class.getMethod("main", String[].class);
        Configuration configuration =
                injector.getInstance(ConfigurationStrategy.class).getConfig(RoboMain.class, entry);
        Config config = configuration.get(Config.class);

        // Holds the paths to the merged manifest, resources and assets that the Android Gradle
        // plugin writes for unit tests. If the resource is absent, getResourceAsStream gives null
        // and load throws NullPointerException.
        Properties buildProps = new Properties();
        try (InputStream in =
                RoboMain.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            buildProps.load(in);
        }
        AndroidManifest manifest =
                RobolectricTestRunner.createAndroidManifest(
                        new DefaultManifestFactory(buildProps).identify(config));
        // Only the first SDK the picker selects is used. An empty selection throws
        // IndexOutOfBoundsException here.
        Sdk sdk = injector.getInstance(SdkPicker.class).selectSdks(configuration, manifest).get(0);

        // This one Interceptors object goes both into the instrumentation configuration and into
        // the class handler below, so the two agree on which calls are intercepted.
        Interceptors interceptors = new Interceptors(AndroidInterceptors.all());
        InstrumentationConfiguration.Builder icb = InstrumentationConfiguration.newBuilder();
        AndroidConfigurer configurer = injector.getInstance(AndroidConfigurer.class);
        // Both calls write into the same builder, which is only built when the sandbox is
        // requested.
        configurer.configure(icb, interceptors);
        configurer.withConfig(icb, config);

        // The resources, looper, SQLite and graphics modes come from the configuration, so the
        // NATIVE graphics mode on this class reaches the sandbox.
        AndroidSandbox sandbox =
                injector.getInstance(SandboxManager.class)
                        .getAndroidSandbox(
                                icb.build(),
                                sdk,
                                configuration.get(ResourcesMode.Mode.class),
                                configuration.get(LooperMode.Mode.class),
                                configuration.get(SQLiteMode.Mode.class),
                                configuration.get(GraphicsMode.Mode.class));
        sandbox.updateModes(configuration.get(SQLiteMode.Mode.class));
        // The same base shadow map is installed in the sandbox and given to the class handler, so
        // instrumented calls and handler lookups see one set of shadows.
        ShadowMap shadowMap = injector.getInstance(ShadowProviders.class).getBaseShadowMap();
        sandbox.replaceShadowMap(shadowMap);
        sandbox.configure(
                injector.getInstance(ClassHandlerBuilder.class)
                        .build(shadowMap, new AndroidSdkShadowMatcher(sdk.getApiLevel()), interceptors,
                                java.util.List.of()),
                interceptors);

        // Everything in the lambda runs on the sandbox's main thread with its instrumenting class
        // loader.
        sandbox.runOnMainThreadWithClassLoader(
                () -> {
                    sandbox.getTestEnvironment().setUpApplicationState("main", configuration, manifest);
                    try {
                        // AppStart is loaded through the sandbox's class loader, so its Android
                        // calls reach the shadows. The cast to Runnable works because java.lang
                        // classes are shared by both loaders.
                        Class<?> app = sandbox.bootstrappedClass(AppStart.class);
                        ((Runnable) app.getConstructor().newInstance()).run();
                    } catch (ReflectiveOperationException e) {
                        // A Runnable cannot throw checked exceptions, so a missing public
                        // no-argument constructor or a failed instantiation is rethrown unchecked.
                        throw new RuntimeException(e);
                    } finally {
                        // Teardown runs whether AppStart returns normally or throws.
                        sandbox.getTestEnvironment().tearDownApplication();
                    }
                });
        // Ends the JVM even if threads started inside the sandbox are still alive. It is not
        // reached when the sandboxed run throws.
        System.exit(0);
    }
}
