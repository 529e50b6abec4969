/*
 * Enqueues the proxy ping worker once through the real WorkManager and polls its state until it
 * finishes. It then reads back the proxy list the worker stored in AppPrefs as JSON and checks
 * that the stub is the only entry, with a positive score.
 */
package com.fennetra.screenshare.host.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.event.ScoredItem;
import app.host.json.DeviceListToken;
import app.util.AppPrefs;
import com.google.gson.Gson;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.StubServer;

/** Job 2: WorkManager runs the proxy ping job against the stub's proxy list. */
@RunWith(RobolectricTestRunner.class)
public class PingAllProxyFor24hrServiceTest {

    @BeforeClass
    public static void startStub() throws Exception {
        StubServer.start();
    }

    @Test
    public void pingsTheProxiesAndKeepsThemScored() throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        OneTimeWorkRequest request = OneTimeWorkRequest.from(PingAllProxyFor24hrService.class);
        // getResult().get() blocks until the enqueue is recorded, so the WorkInfo query below
        // finds the request.
        workManager.enqueue(request).getResult().get();
        WorkInfo info = workManager.getWorkInfoById(request.getId()).get();
        // Polls for at most 20 s, draining the main looper each round so main-thread steps of the
        // work can run; a run still unfinished then fails the SUCCEEDED check.
        for (long end = System.currentTimeMillis() + 20000; !info.getState().isFinished() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            info = workManager.getWorkInfoById(request.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        List<ScoredItem> kept = new Gson().fromJson(AppPrefs.getString(PingAllProxyFor24hrService.PREF_PROXY_LIST, ""), new DeviceListToken().getType());
        assertEquals(1, kept.size());
        assertEquals(StubServer.address(), kept.get(0).getAddress());
        assertTrue(kept.get(0).getScore() > 0);
    }
}
