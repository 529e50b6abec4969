package app;

import androidx.work.impl.WorkManagerImpl;
import app.network.RetrofitClient;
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
    }
}
