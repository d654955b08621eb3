/*
 * Robolectric tests of the debug tooling. The first turns the debug flag on, logs a page event and
 * raises an uncaught exception through the default handler. It then reads both records back
 * through their recorders' callbacks and checks that both JSON files in the files directory are
 * non-empty. The second rebinds one version-filter row holder to different rows, as recycling
 * does, and checks that each row shows its own check.
 */
package com.prilaren.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crashdebug.CrashRecorder;
import com.prilaren.drawable.ViewIds;
import com.prilaren.googleanalysis.debug.adapter.VersionFilterAdapter;
import com.prilaren.googleanalysis.debug.bean.EventRecord;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;
import com.prilaren.log.debug.DebugRecorder;
import com.prilaren.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
        // Kept so the last line can put it back; the test goes on to call the handler installed
        // after setup, and later tests in the same process should not keep it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        DebugInit.setup(true, app);

        // The three parts are expected back joined by underscores as one event name.
        StatsTracker.logPageEvent("首页", "设置", "分享");
        // The recorder answers through a callback; completing a future lets the test wait at most
        // 5 s, so a missing answer fails by timeout instead of hanging.
        CompletableFuture<List<EventRecord>> events = new CompletableFuture<>();
        DebugRecorder.getInstance().getEventRecords(events::complete);
        assertEquals("首页_设置_分享", events.get(5, TimeUnit.SECONDS).get(0).event);

        // Calling the handler directly instead of throwing keeps the test thread alive while it
        // still goes through the recording path.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        CompletableFuture<List<CrashLog>> crashes = new CompletableFuture<>();
        CrashRecorder.getInstance().queryLogs(crashes::complete, false, true);
        CrashLog crash = crashes.get(5, TimeUnit.SECONDS).get(0);
        assertEquals("boom", crash.exception.message);
        assertTrue(new File(app.getFilesDir(), "debug_crash_record.json").length() > 0);
        assertTrue(new File(app.getFilesDir(), "debug_event_record.json").length() > 0);
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** A row of the version filter shows its own version's check when its holder is reused. */
    @Test
    @SuppressWarnings("unchecked")
    public void aReusedVersionRowShowsItsOwnCheck() {
        VersionRecord checked = new VersionRecord();
        checked.version = "1.0";
        VersionRecord other = new VersionRecord();
        other.version = "1.1";
        VersionFilterAdapter versions = new VersionFilterAdapter();
        versions.setVersions(Arrays.asList(checked, other));
        List<VersionRecord> told = new ArrayList<>();
        versions.setListener((record, isChecked) -> told.add(record));
        // The raw type lets createViewHolder and bindViewHolder take a plain ViewHolder without
        // naming the adapter's own holder class, hence the unchecked suppression.
        RecyclerView.Adapter adapter = versions; // its holder class is the adapter's own
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        // Clicking row 0 checks it and tells the listener once.
        row.itemView.performClick();

        // Rebinding the same holder to row 1 stands in for recycling: its box was last shown
        // checked, so it must be reset here.
        adapter.bindViewHolder(row, 1);
        CheckBox box = row.itemView.findViewById(ViewIds.cb_select);
        assertFalse(box.isChecked());
        adapter.bindViewHolder(row, 0);
        assertTrue(box.isChecked());
        // Only the click reaches the listener; rebinding a row must not fire the check callback.
        assertEquals(Collections.singletonList(checked), told);
    }
}
