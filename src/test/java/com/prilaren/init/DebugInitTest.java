/*
 * Checks that DebugInit.setup with the debug flag on records analytics events and uncaught
 * exceptions, and writes both to files in the app's files directory. An event logged through
 * StatsTracker is read back from DebugRecorder. An exception handed to the default
 * uncaught-exception handler is read back from CrashRecorder. Both readers answer through
 * callbacks, which CompletableFutures turn into blocking gets with a five-second limit.
 */
package com.prilaren.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crashdebug.CrashRecorder;
import com.prilaren.googleanalysis.debug.bean.EventRecord;
import com.prilaren.log.debug.DebugRecorder;
import com.prilaren.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import prilaren.com.pack.stats.StatsTracker;

@RunWith(RobolectricTestRunner.class)
public class DebugInitTest {

    /** With the debug flag, analytics events and uncaught exceptions are recorded to files. */
    @Test
    public void recordsEventsAndCrashes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // setup replaces the process-wide default handler, so the previous one is kept and put
        // back at the end.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        DebugInit.setup(true, app);

        StatsTracker.logPageEvent("首页", "设置", "分享");
        CompletableFuture<List<EventRecord>> events = new CompletableFuture<>();
        DebugRecorder.getInstance().getEventRecords(events::complete);
        // The three page-event parts are stored as one event name, joined by underscores.
        assertEquals("首页_设置_分享", events.get(5, TimeUnit.SECONDS).get(0).event);

        // The installed handler is called directly instead of throwing, so the exception reaches
        // it on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        CompletableFuture<List<CrashLog>> crashes = new CompletableFuture<>();
        CrashRecorder.getInstance().queryLogs(crashes::complete, false, true);
        CrashLog crash = crashes.get(5, TimeUnit.SECONDS).get(0);
        assertEquals("boom", crash.exception.message);
        // Both record files must exist and be non-empty once an event and a crash have been
        // recorded.
        assertTrue(new File(app.getFilesDir(), "debug_crash_record.json").length() > 0);
        assertTrue(new File(app.getFilesDir(), "debug_event_record.json").length() > 0);
        Thread.setDefaultUncaughtExceptionHandler(before);
    }
}
