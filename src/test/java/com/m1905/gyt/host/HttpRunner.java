/*
 * A JUnit runner that is Robolectric's own runner, except that the org.apache.http and stubs
 * packages are left out of the sandbox's instrumenting class loader.
 */
package com.m1905.gyt.host;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
/** Loads org.apache.http.* from the test class path (httpclient/httpcore 4.5) instead of android-all's partial copy. */
public class HttpRunner extends RobolectricTestRunner {
  public HttpRunner(Class<?> c) throws InitializationError { super(c); }
  @Override protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
    // Packages that are not acquired are loaded by the ordinary parent class loader, so their
    // classes and static state sit outside each test's sandbox.
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m))
        .doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("stubs.").build();
  }
}
