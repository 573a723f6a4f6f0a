/*
 * Overrides the per-test class-loader configuration by copying Robolectric's default and adding
 * one package exclusion, leaving the rest of the sandbox as the base runner sets it.
 */
package cc.ralnedor.mall;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for every test: keeps org.apache.http out of the sandbox, so that the
 * httpclient jar's classes, not android-all's older copies, serve the app's requests.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The trailing dot limits the exclusion to packages under org.apache.http.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
