package com.syvinix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.WebServiceStub;

/**
 * The stub server, fresh for each test, and a wait that lets the app's AsyncTasks finish.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static WebServiceStub server() throws Exception {
        WebServiceStub server = WebServiceStub.shared();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }
}
