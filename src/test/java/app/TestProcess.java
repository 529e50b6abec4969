package app;

import androidx.work.impl.WorkManagerImpl;
import app.broker.ProxySocketListener;
import app.network.RetrofitClient;
import java.io.Closeable;
import java.lang.reflect.Field;

/**
 * Robolectric keeps static state between the tests of a run, while each test starts the app anew as
 * a new process would; the app refuses a second RetrofitClient and WorkManager a second start.
 * TestScreenShareApplication calls reset() before the app starts in each test.
 */
public final class TestProcess {
    private TestProcess() {}

    public static void reset() throws Exception {
        RetrofitClient.instance = null;
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // a share screen a test left open keeps its LAN server's ports (TCP 6030/6040) for the whole JVM
        ProxySocketListener lan = ProxySocketListener.INSTANCE;
        for (Closeable c : new Closeable[] {lan.primaryServer, lan.secondaryServer, lan.primarySocket, lan.secondarySocket}) {
            if (c != null) c.close();
        }
    }
}
