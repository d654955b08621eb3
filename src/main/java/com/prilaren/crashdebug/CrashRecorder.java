/*
 * Keeps a list of crash and freeze records, loaded from a JSON file in the app's files directory
 * when the singleton is first created and rewritten after each report. Reports and queries are
 * queued on a single-thread executor, so they run one at a time in submission order. A report
 * either bumps the count of an equal existing record of the same type or appends a new one. Type 0
 * marks an exception record and type 1 a freeze record. queryLogs filters by resolved flag and
 * type and returns matches newest first through a callback.
 */
package com.prilaren.crashdebug;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;
import com.prilaren.utils.AppContext;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashRecorder {

    private static final String TAG = "b";
    // newest crash first
    private Comparator<CrashLog> sortComparator = new Comparator<CrashLog>() {
        @Override
        public int compare(CrashLog o1, CrashLog o2) {
            // Arguments are reversed for descending order: for times 100 and 200, compare returns
            // Long.compare(200, 100) = 1, so the record at 200 sorts first.
            return Long.compare(o2.lastCrashTime, o1.lastCrashTime);
        }
    };

    /**
     * One worker thread serializes every record, write and query task.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Changed only by recordAnr and recordException, which are called only from tasks on the
     * executor thread, so queries running there never overlap a change.
     */
    private List<CrashLog> crashLogs;

    private static CrashRecorder instance;

    private CrashRecorder() {
        crashLogs = loadLogs();
    }

    /**
     * Merges a freeze into an equal existing type-1 record, or starts a new one. Returns the
     * record it updated.
     */
    private synchronized CrashLog recordAnr(String activity, StackTraceElement[] stackTraceElements) {
        AnrLog anrLog = new AnrLog(activity, stackTraceElements);
        CrashLog findLog = null;
        for (CrashLog crashLog : crashLogs) {
            if (crashLog.type == 1 && crashLog.anr != null && crashLog.anr.equalsObj(anrLog)) {
                findLog = crashLog;
                break;
            }
        }

        if (findLog == null) {
            findLog = new CrashLog();
            findLog.anr = anrLog;
            // A new record starts with the default count, then shares the update steps below with
            // a matched one.
            crashLogs.add(findLog);
        }

        findLog.type = 1;
        findLog.lastCrashTime = System.currentTimeMillis();
        findLog.crashCount += 1;
        // A repeat of a previously resolved problem is marked unresolved again.
        findLog.resolved = false;
        return findLog;
    }

    /**
     * Same merge rule as recordAnr, applied to type-0 records keyed by class name, message and
     * stack.
     */
    private synchronized CrashLog recordException(Throwable throwable) {
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        String msgName = throwable.getClass().getCanonicalName();
        String msg = throwable.getMessage();
        // Replaces a null class name or message with an empty string, so equal exceptions still
        // match through equalsObj.
        msgName = msgName == null ? "" : msgName;
        msg = msg == null ? "" : msg;
        ExceptionLog exceptionLog = new ExceptionLog(msgName, msg, stackTraceElements);
        CrashLog findLog = null;
        for (CrashLog crashLog : crashLogs) {
            if (crashLog.type == 0 && crashLog.exception != null && crashLog.exception.equalsObj(exceptionLog)) {
                findLog = crashLog;
                break;
            }
        }

        if (findLog == null) {
            findLog = new CrashLog();
            findLog.exception = exceptionLog;
            crashLogs.add(findLog);
        }

        findLog.type = 0;
        findLog.lastCrashTime = System.currentTimeMillis();
        findLog.crashCount += 1;
        findLog.resolved = false;
        return findLog;
    }

    /**
     * Synchronized lazy creation. The first call reads the record file on the calling thread.
     */
    public static synchronized CrashRecorder getInstance() {
        if (instance == null) {
            instance = new CrashRecorder();
        }
        return instance;
    }

    /**
     * A missing file or any exception while reading or parsing yields an empty list, so recording
     * starts fresh.
     */
    private List<CrashLog> loadLogs() {
        try {
            File file = new File(AppContext.context.getFilesDir(), "debug_crash_record.json");
            if (!file.exists()) {
                return new LinkedList<>();
            }
            return JsonUtil.readValue(FileUtils.readFile(file.getPath()), new TypeReference<LinkedList<CrashLog>>() {});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new LinkedList<>();
    }

    private synchronized boolean writeLogsToFile() {
        try {
            // With no list there is nothing to write, and that counts as success.
            if (crashLogs == null) {
                return true;
            }
            File file = new File(AppContext.context.getFilesDir(), "debug_crash_record.json");
            // The whole list is rewritten on each call, not just the changed record.
            return FileUtils.writeFile(JsonUtil.writeValueAsString(crashLogs), file.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Queues a write behind any pending reports.
     */
    public void flushAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ret = writeLogsToFile();
                Log.i(TAG, "run: flush --> " + ret);
            }
        });
    }

    /**
     * The lock covers only queuing the task. Filtering, sorting and the callback run later on the
     * executor thread.
     */
    public synchronized void queryLogs(
            final ResultCallback<List<CrashLog>> callback,
            final boolean resolved, final boolean exception
    ) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<CrashLog> ret;
                if (crashLogs == null) {
                    // An empty result is still delivered, never null.
                    ret = new ArrayList<>(1);
                } else {
                    ret = new ArrayList<>();
                    for (CrashLog crashLog : crashLogs) {
                        // Example: resolved false and exception true select unresolved type-0
                        // records; exception false selects every record whose type is not 0.
                        if (crashLog.resolved == resolved && ((crashLog.type == 0) == exception)) {
                            // The result list is new, but it holds the same CrashLog objects as
                            // the stored list.
                            ret.add(crashLog);
                        }
                    }
                    Collections.sort(ret, sortComparator);
                }

                if (callback != null) {
                    // The callback runs on the executor thread, not on the thread that called
                    // queryLogs.
                    callback.onResult(ret);
                }
            }
        });
    }

    public void reportAnr(final String name, final StackTraceElement[] stackTraceElements) {
        // A null stack is ignored and nothing is queued.
        if (stackTraceElements == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null activity name is stored as an empty string.
                recordAnr(name == null ? "" : name, stackTraceElements);
                boolean ret = writeLogsToFile();
                Log.i(TAG, "run: recordANR --> " + name + "  write --> " + ret);
            }
        });
    }

    public void reportCrash(
            final Throwable throwable,
            final ResultCallback<Boolean> callback) {

        // A null throwable is ignored, and the callback is not invoked.
        if (throwable == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                recordException(throwable);
                boolean ret = writeLogsToFile();
                Log.i(TAG, "run: recordCrash --> " + throwable.getClass().getSimpleName() + "  write --> " + ret);
                if (callback != null) {
                    // Receives the file write result on the executor thread.
                    callback.onResult(ret);
                }
            }
        });
    }
}
