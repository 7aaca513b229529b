/*
 * One stub server runs for the whole class and records each call it gets. The test opens the
 * keyboard and expects both calls, reopens it and expects none. It then backdates each stored time
 * in turn, so that only that call is sent again.
 */
package com.gartevex.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gartevex.theme.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** K12: check-in and heartbeat sent when the keyboard opens, each within its interval once. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /**
     * Polls up to 200 times 25 ms, running the main looper, until the expected new calls arrive,
     * then waits another 100 ms so surplus calls are counted too; with expected 0, only that wait
     * remains.
     */
    private static List<String> callsAfter(int before, int expected) throws InterruptedException {
        for (int i = 0; i < 200 && server.calls.size() < before + expected; i++) {
            Thread.sleep(25);
            ImeHarness.idle();
        }
        Thread.sleep(100);
        synchronized (server.calls) {
            return new ArrayList<>(server.calls.subList(before, server.calls.size()));
        }
    }

    @Test
    public void checkInAndHeartbeatRespectTheirIntervals() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int before = server.calls.size();
        ImeHarness h = new ImeHarness();
        List<String> calls = callsAfter(before, 2);
        assertEquals(2, calls.size());
        assertEquals(true, calls.contains("service.example/ime/checkIn"));
        assertEquals(true, calls.contains("service.example/ime/heartbeat"));

        before = server.calls.size();
        h.ime.onStartInputView(h.info, true);
        assertEquals(0, callsAfter(before, 0).size());

        // The test expects eleven minutes back to make only the check-in due, while the heartbeat
        // sent moments ago is not.
        PrefUtil.putLong(app, "KEY_LAST_CHECK_IN_TIME", System.currentTimeMillis() - 11 * 60 * 1000L);
        h.ime.onStartInputView(h.info, true);
        assertEquals(List.of("service.example/ime/checkIn"), callsAfter(before, 1));

        before = server.calls.size();
        // Seven hours back makes the heartbeat due, while the check-in just sent is not.
        PrefUtil.putLong(app, "KEY_LAST_HEARTBEAT_TIME", System.currentTimeMillis() - 7 * 3600 * 1000L);
        h.ime.onStartInputView(h.info, true);
        assertEquals(List.of("service.example/ime/heartbeat"), callsAfter(before, 1));
    }
}
