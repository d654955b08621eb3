/*
 * Keeps an on-disk debug log of named events, grouped per app version, plus a list of pending
 * events not yet seen. start() loads event and version records from two JSON files in the app's
 * files directory and creates a one-thread executor. Nearly every other method posts its work to
 * that executor, so the shared lists change one task at a time in submission order. recordEvent
 * stores a timestamped entry, files it under the running version, drops matching pending entries,
 * notifies the float overlay and rewrites both files. Queries answer through ResultCallback on
 * that worker thread, with version records sorted newest first by versionComparator.
 */
package com.prilaren.log.debug;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.googleanalysis.debug.bean.EventRecord;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;
import com.prilaren.utils.AppContext;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DebugRecorder {
    private static final String logTag = "b";
    /**
     * Only written by setActive and read by isActive; no other method here checks it.
     */
    private volatile boolean active = false;
    /**
     * Set once by start(); the synchronized add, remove and record methods silently drop their
     * input while it is false.
     */
    private volatile boolean started = false;
    /**
     * Gates every overlay broadcast; changed through setFloatEnabled.
     */
    private volatile boolean floatEnabled = false;
    /**
     * Events expected but not yet recorded; created empty by start() and only touched inside
     * executor tasks.
     */
    private List<VersionEvent> pendingEvents;
    /**
     * One entry per app version, each holding that version's events; persisted to
     * debug_version_record.json and reordered in place by getVersionRecords.
     */
    private List<VersionRecord> versionRecords;
    /**
     * Holds entries in the order recordEvent's tasks ran; getEventRecords reverses this to show
     * newest first.
     */
    private List<EventRecord> eventRecords;
    /**
     * Single worker thread created by start(); it is null before then, so methods that call
     * execute without a guard need start() to have run.
     */
    private ExecutorService executor;
    // Orders records by version number, newest first; unparsable versions go last.
    private Comparator<VersionRecord> versionComparator = new Comparator<VersionRecord>() {
        // Joins all digits into one number, e.g. "1.10.2" becomes 1102; a version with no digits,
        // too many digits for an int, or null yields -1.
        private int parseVersionNumber(String v) {
            int vi;
            try {
                vi = Integer.parseInt(v.replaceAll("[^\\d]", ""));
            } catch (Exception e) {
                vi = -1;
            }

            return vi;
        }

        public int compare(VersionRecord v1, VersionRecord v2) {
            int vi1 = this.parseVersionNumber(v1.version);
            int vi2 = this.parseVersionNumber(v2.version);
            // A version without a valid joined number sorts after the other one, so only versions
            // with a valid joined number reach the part-by-part comparison below.
            if (vi1 < 0) {
                return 1;
            } else if (vi2 < 0) {
                return -1;
            } else {
                // Compares the numeric parts of the versions one by one, so 1.10 sorts ahead of
                // 1.9 (newest first). A missing part counts as 0.
                String[] v1parts = v1.version.replaceAll("^[^\\d]+", "").split("[^\\d]+");
                String[] v2parts = v2.version.replaceAll("^[^\\d]+", "").split("[^\\d]+");

                // For "2" against "2.0.1" the parts are [2] and [2,0,1]; length is 3, and at i = 2
                // the missing part counts as 0, so Long.compare(1, 0) returns 1 and "2.0.1" sorts
                // first.
                int length = Math.max(v1parts.length, v2parts.length);
                for (int i = 0; i < length; ++i) {
                    long n1 = i < v1parts.length ? Long.parseLong(v1parts[i]) : 0L;
                    long n2 = i < v2parts.length ? Long.parseLong(v2parts[i]) : 0L;
                    // Arguments are swapped (n2 before n1) so the larger part comes first, giving
                    // newest-first order.
                    int diff = Long.compare(n2, n1);
                    if (diff != 0) {
                        return diff;
                    }
                }

                return 0;
            }
        }
    };

    /**
     * The holder class creates the instance on first call, and class initialization makes that
     * creation happen once across threads.
     */
    public static DebugRecorder getInstance() {
        return SingletonHolder.instance;
    }

    private DebugRecorder() {
    }

    private void sendFloatBroadcast(String display) {
        // Nothing is sent while the overlay is off or before AppContext.context is set;
        // setFloatEnabled(false) and clearEventRecords send an empty display string.
        if (this.floatEnabled && AppContext.context != null) {
            Intent intent = new Intent();
            intent.setAction("action_float_service_op");
            intent.putExtra("display", display);
            AppContext.context.sendBroadcast(intent);
        }

    }

    /**
     * A null list means start() has not run, so nothing is written and true is returned; false
     * comes only when serialization or the write throws. The whole file is rewritten each time.
     */
    private boolean saveEventRecords() {
        try {
            if (this.eventRecords == null) {
                return true;
            } else {
                File file = new File(AppContext.context.getFilesDir(), "debug_event_record.json");
                FileUtils.writeString(JsonUtil.writeValueAsString(this.eventRecords), file.getPath());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same contract as saveEventRecords, for the version file.
     */
    private boolean saveVersionRecords() {
        try {
            if (this.versionRecords == null) {
                return true;
            } else {
                File file = new File(AppContext.context.getFilesDir(), "debug_version_record.json");
                FileUtils.writeString(JsonUtil.writeValueAsString(this.versionRecords), file.getPath());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing file gives an empty list; a file that cannot be read or parsed also gives an empty
     * list, which the next save then overwrites.
     */
    private List<EventRecord> loadEventRecords() {
        try {
            File file = new File(AppContext.context.getFilesDir(), "debug_event_record.json");
            if (!file.exists()) {
                return new LinkedList();
            } else {
                String str = FileUtils.readString(file.getPath());
                return JsonUtil.readValue(str, new TypeReference<LinkedList<EventRecord>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList();
        }
    }

    private List<VersionRecord> loadVersionRecords() {
        try {
            File file = new File(AppContext.context.getFilesDir(), "debug_version_record.json");
            if (!file.exists()) {
                return new LinkedList();
            } else {
                String str = FileUtils.readString(file.getPath());
                return JsonUtil.readValue(str, new TypeReference<LinkedList<VersionRecord>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList();
        }
    }

    /**
     * Removes only the first pending entry that equalsObj matches; the task runs after every task
     * already queued.
     */
    public synchronized void removeEvent(final VersionEvent versionEvent) {
        if (versionEvent != null && this.started) {
            this.executor.execute(new Runnable() {
                public void run() {
                    Iterator<VersionEvent> iterator = DebugRecorder.this.pendingEvents.iterator();

                    while (iterator.hasNext()) {
                        VersionEvent event = (VersionEvent) iterator.next();
                        if (versionEvent.equalsObj(event)) {
                            iterator.remove();
                            break;
                        }
                    }

                }
            });
        }
    }

    /**
     * Unlike removeEvent, removes every pending entry whose version string equals the given one.
     */
    public synchronized void removeEventsByVersion(final String version) {
        if (version != null && this.started) {
            this.executor.execute(new Runnable() {
                public void run() {
                    Iterator<VersionEvent> iterator = DebugRecorder.this.pendingEvents.iterator();

                    while (iterator.hasNext()) {
                        VersionEvent event = (VersionEvent) iterator.next();
                        if (version.equals(event.version)) {
                            iterator.remove();
                        }
                    }

                }
            });
        }
    }

    /**
     * Marks the events of the record at index 0 active and adds them to the pending list, then
     * reports true.
     */
    public void activateLatestVersion(ResultCallback<Boolean> callback) {
        // The callback is held weakly, so if the caller keeps no other reference it may be
        // collected and never called.
        final WeakReference<ResultCallback<Boolean>> ref = new WeakReference(callback);
        this.executor.execute(new Runnable() {
            public void run() {
                // Index 0 is the newest version only after getVersionRecords has sorted the list
                // in place; before that it follows the order the file or recordEvent produced.
                if (DebugRecorder.this.versionRecords != null && DebugRecorder.this.versionRecords.size() > 0 && ((VersionRecord) DebugRecorder.this.versionRecords.get(0)).eventList != null) {
                    ((VersionRecord) DebugRecorder.this.versionRecords.get(0)).activeEvents(true);
                    DebugRecorder.getInstance().addEvents(((VersionRecord) DebugRecorder.this.versionRecords.get(0)).eventList);
                }

                // Reports true even when there was no record or event list to activate.
                if (ref != null && ref.get() != null) {
                    ((ResultCallback) ref.get()).onResult(true);
                }

            }
        });
    }

    /**
     * Keeps pendingEvents free of duplicates as judged by equalsObj.
     */
    public synchronized void addEvent(final VersionEvent versionEvent) {
        if (versionEvent != null && this.started) {
            this.executor.execute(new Runnable() {
                public void run() {
                    Iterator iterator = DebugRecorder.this.pendingEvents.iterator();

                    VersionEvent event;
                    // Walks the list until an equal event is found, which ends the task with no
                    // change, or until the end, where the new event is appended.
                    do {
                        if (!iterator.hasNext()) {
                            DebugRecorder.this.pendingEvents.add(versionEvent);
                            return;
                        }

                        event = (VersionEvent) iterator.next();
                    } while (!event.equalsObj(versionEvent));

                }
            });
        }
    }

    /**
     * Each addEvent call posts its own task, so the events join the pending list only after this
     * task ends, in list order.
     */
    public synchronized void addEvents(final List<VersionEvent> events) {
        if (events != null && this.started) {
            this.executor.execute(new Runnable() {
                public void run() {
                    Iterator iterator = events.iterator();

                    while (iterator.hasNext()) {
                        VersionEvent event = (VersionEvent) iterator.next();
                        DebugRecorder.this.addEvent(event);
                    }

                }
            });
        }
    }

    /**
     * Records an event (ignored until start): it joins the event records and the current app
     * version's record, leaves the pending list, and shows in the float overlay.
     */
    public synchronized void recordEvent(final String event) {
        if (event == null || !this.started) {
            return;
        }
        this.executor.execute(new Runnable() {
            public void run() {
                EventRecord record = new EventRecord();
                record.event = event;
                record.recordTime = System.currentTimeMillis();
                DebugRecorder.this.eventRecords.add(record);
                // Looked up at record time; it is an empty string when the lookup fails, so such
                // events are filed under a record with an empty version.
                String version = appVersion();
                VersionRecord versionRecord = null;
                for (VersionRecord r : DebugRecorder.this.versionRecords) {
                    if (TextUtils.equals(r.version, version)) {
                        versionRecord = r;
                    }
                }
                if (versionRecord == null) {
                    versionRecord = new VersionRecord();
                    versionRecord.version = version;
                    DebugRecorder.this.versionRecords.add(versionRecord);
                }
                versionRecord.addEvent(event);
                // Matches pending entries by event name only, so entries for that name under any
                // version are removed.
                DebugRecorder.this.pendingEvents.removeIf(e -> event.equals(e.event));
                DebugRecorder.this.sendFloatBroadcast(event);
                // Both files are rewritten after every recorded event; failures are only printed.
                DebugRecorder.this.saveVersionRecords();
                DebugRecorder.this.saveEventRecords();
            }
        });
    }

    private static String appVersion() {
        try {
            return AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A non-null eventRecords means start() has run; version records are kept.
     */
    public void clearEventRecords() {
        if (this.eventRecords != null) {
            this.executor.execute(new Runnable() {
                public void run() {
                    DebugRecorder.this.eventRecords.clear();
                    // flush posts a further task, so the emptied list is written after this task
                    // finishes.
                    DebugRecorder.this.flush();
                    DebugRecorder.this.sendFloatBroadcast("");
                }
            });
        }
    }

    /**
     * Does nothing before start(); otherwise writes both files on the worker thread and logs each
     * save result.
     */
    public void flush() {
        if (this.executor != null) {
            this.executor.execute(new Runnable() {


                public void run() {
                    boolean v = DebugRecorder.this.saveVersionRecords();
                    Log.e(DebugRecorder.logTag, "run: flush version record --> " + v);
                    v = DebugRecorder.this.saveEventRecords();
                    Log.e(DebugRecorder.logTag, "run: flush event record --> " + v);
                }
            });
        }

    }

    public void getEventRecords(ResultCallback<List<EventRecord>> callback) {
        this.executor.execute(new Runnable() {
            public void run() {
                List<EventRecord> rs;
                if (DebugRecorder.this.eventRecords != null) {
                    // Copies the list, then reverses the copy so the callback gets newest first
                    // without changing the stored order.
                    rs = new ArrayList(DebugRecorder.this.eventRecords);
                    Collections.reverse(rs);
                } else {
                    rs = new ArrayList(1);
                }

                if (callback != null) {
                    callback.onResult(rs);
                }

            }
        });
    }

    /**
     * Sorts the shared list in place and passes that same list, not a copy, to the callback.
     */
    public void getVersionRecords(ResultCallback<List<VersionRecord>> callback) {
        this.executor.execute(new Runnable() {
            public void run() {
                if (DebugRecorder.this.versionRecords != null) {
                    Collections.sort(DebugRecorder.this.versionRecords, versionComparator);
                }

                if (callback != null) {
                    callback.onResult(DebugRecorder.this.versionRecords);
                }

            }
        });
    }

    /**
     * Returns, per version, a new record holding only events whose name contains the keyword; an
     * empty keyword or no records returns the stored list unsorted.
     */
    public void searchEvents(String kw, ResultCallback<List<VersionRecord>> callback) {
        this.executor.execute(new Runnable() {
            public void run() {
                if (DebugRecorder.this.versionRecords != null && !TextUtils.isEmpty(kw)) {
                    List<VersionRecord> rs = new ArrayList();
                    Iterator iterator = DebugRecorder.this.versionRecords.iterator();

                    while (true) {
                        VersionRecord vr;
                        List events;
                        // Skips version records whose event list is null; when the records run
                        // out, the results are sorted newest first and delivered.
                        do {
                            if (!iterator.hasNext()) {
                                Collections.sort(rs, versionComparator);
                                if (callback != null) {
                                    callback.onResult(rs);
                                }

                                return;
                            }

                            vr = (VersionRecord) iterator.next();
                            events = vr.eventList;
                        } while (events == null);

                        VersionRecord r = null;

                        for (Object o : events) {
                            VersionEvent event = (VersionEvent) o;
                            // contains is case-sensitive, and a record is made only for versions
                            // with at least one match.
                            if (!TextUtils.isEmpty(event.event) && event.event.contains(kw)) {
                                if (r == null) {
                                    r = new VersionRecord();
                                    r.version = vr.version;
                                    rs.add(r);
                                }

                                r.addEvent(event);
                            }
                        }
                    }
                } else if (callback != null) {
                    callback.onResult(DebugRecorder.this.versionRecords);
                }

            }
        });
    }

    /**
     * Returns stored records whose version equals one of the given strings, newest first; a null
     * or empty filter returns the whole stored list unsorted.
     */
    public void filterVersions(List<String> versions, ResultCallback<List<VersionRecord>> callback) {
        this.executor.execute(new Runnable() {
            public void run() {
                if (DebugRecorder.this.versionRecords != null && versions != null && versions.size() != 0) {
                    List<VersionRecord> rs = new ArrayList();
                    Iterator versionIterator = versions.iterator();

                    while (true) {
                        while (versionIterator.hasNext()) {
                            String v = (String) versionIterator.next();
                            Iterator recordIterator = DebugRecorder.this.versionRecords.iterator();

                            while (recordIterator.hasNext()) {
                                VersionRecord vr = (VersionRecord) recordIterator.next();
                                // Empty strings match nothing; a version listed twice adds the
                                // same record twice.
                                if (!TextUtils.isEmpty(v) && v.equals(vr.version)) {
                                    rs.add(vr);
                                }
                            }
                        }

                        Collections.sort(rs, versionComparator);
                        if (callback != null) {
                            callback.onResult(rs);
                        }

                        return;
                    }
                } else if (callback != null) {
                    callback.onResult(DebugRecorder.this.versionRecords);
                }

            }
        });
    }

    /**
     * Marks every event of every version record inactive and always reports true; the change
     * reaches disk only with the next save.
     */
    public void deactivateAllEvents(ResultCallback<Boolean> callback) {
        final WeakReference<ResultCallback<Boolean>> ref = new WeakReference(callback);
        this.executor.execute(new Runnable() {
            public void run() {
                if (DebugRecorder.this.versionRecords != null) {
                    Iterator iterator = DebugRecorder.this.versionRecords.iterator();

                    while (iterator.hasNext()) {
                        VersionRecord r = (VersionRecord) iterator.next();
                        r.activeEvents(false);
                    }
                }

                if (ref != null && ref.get() != null) {
                    ((ResultCallback) ref.get()).onResult(true);
                }

            }
        });
    }

    /**
     * Only the first call loads records and creates the executor, and it must come before
     * recordEvent and the other queued methods.
     */
    public synchronized void start() {
        if (!this.started) {
            this.started = true;
            // Both files are read on the calling thread while holding this object's lock.
            this.versionRecords = this.loadVersionRecords();
            this.eventRecords = this.loadEventRecords();
            Map<String, String> activeEvents = new LinkedHashMap();
            this.pendingEvents = new LinkedList();
            // One worker thread runs the tasks one at a time in submission order, so the plain
            // lists are never changed by two tasks at once.
            this.executor = Executors.newFixedThreadPool(1);
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isFloatEnabled() {
        return this.floatEnabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFloatEnabled(boolean enabled) {
        // The clearing broadcast goes out before the flag is cleared, because sendFloatBroadcast
        // sends nothing once floatEnabled is false.
        if (!enabled) {
            this.sendFloatBroadcast("");
        }

        this.floatEnabled = enabled;
    }

    private static final class SingletonHolder {
        public static DebugRecorder instance = new DebugRecorder();

    }
}
