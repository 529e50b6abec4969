/*
 * Start hook for the stand-in servers of StubServer: surefire runs this JUnit listener before any test, so the stub is
 * up (base URL and trust setting in place) before Robolectric creates any Application, which builds RetrofitClient.
 */
package stubs;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public final class StubRunListener extends RunListener {
    @Override public void testRunStarted(Description description) throws Exception { StubServer.start(); }

    @Override public void testRunFinished(Result result) { StubServer.stop(); }
}
