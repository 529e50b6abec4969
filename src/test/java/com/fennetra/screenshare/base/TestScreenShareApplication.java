/*
 * Clears leftover static state before the real onCreate, which must run second because the app's
 * start creates the singletons that reset() clears; a failing reset aborts the start wrapped in
 * IllegalStateException.
 */
package com.fennetra.screenshare.base;

import app.TestProcess;

/**
 * The app's own Application, started in every test as a new process starts it: Robolectric keeps the
 * static state of the tests before (robolectric.properties names this class).
 */
public class TestScreenShareApplication extends ScreenShareApplication {
    @Override
    public void onCreate() {
        try {
            TestProcess.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
