/*
 * Clears the static singletons that survive from one Robolectric test to the next: the app's
 * RetrofitClient, WorkManager's default and delegated instances, and EventBus's pending
 * main-thread posts, so the next Application start behaves as in a fresh process.
 */
package app;

import androidx.work.impl.WorkManagerImpl;
import app.network.RetrofitClient;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.greenrobot.eventbus.EventBus;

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
            // getDeclaredField reaches the private statics; setting them to null lets the next
            // initialization run instead of being refused.
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Robolectric drops the main looper's messages at each test's end, so EventBus's main-thread poster may
        // wait for ever for the one it sent (handlerActive): events to MAIN subscribers would never come
        Object poster = get(EventBus.getDefault(), EventBus.class, "mainThreadPoster");
        // Draining under the poster's own lock keeps a post from slipping in between emptying the
        // queue and clearing the flag.
        synchronized (poster) {
            Object queue = get(poster, poster.getClass(), "queue");
            Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            // Every queued post is discarded, so nothing pending from the previous test reaches
            // the next one's subscribers.
            while (poll.invoke(queue) != null) { }
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.set(poster, false);
        }
    }

    /**
     * Reads a field declared on exactly the given class; the class is passed explicitly because
     * getDeclaredField does not search superclasses.
     */
    private static Object get(Object o, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(o);
    }
}
