/*
 * Fetches a URL into a file through a shared OkHttpClient and reports progress to a
 * DownloadListener. download registers one Call per key in tasks. A newer download for the same
 * key cancels the older call and marks it in superseded, so the older call's callback reports
 * nothing. Bytes stream into a temporary sibling file that is then renamed over the target.
 * cancelTask removes and cancels the call without marking it, so its listener still receives FAIL.
 */
package prilaren.com.pack.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The download states shared by every downloadable item, and the downloader that reports them. */
public class DownloadStates {

    public enum DownloadState {
        SUCCESS, FAIL, ING
    }

    /**
     * Downloads a URL to a local path with okhttp, one task per key. The listener is called on the
     * download thread: ING with the bytes so far, then SUCCESS or FAIL. The file is written to a
     * temporary name and moved into place only when complete.
     */
    public static class DownloadManager {

        private static final DownloadManager instance = new DownloadManager();

        private final OkHttpClient client = new OkHttpClient();
        private final Map<String, Call> tasks = new ConcurrentHashMap<>();
        /** Calls replaced by a newer download of the same key; they end without a report. */
        private final Set<Call> superseded = ConcurrentHashMap.newKeySet();

        public static DownloadManager getInstance() {
            return instance;
        }

        public void download(final String key, String url, final String path, final DownloadListener listener) {
            Call call;
            try {
                call = client.newCall(new Request.Builder().url(url).build());
            } catch (IllegalArgumentException e) {
                listener.onDownloadStateChanged(key, 0, 0, DownloadState.FAIL);
                return;
            }
            // The old call is marked before it is cancelled. Its callback may run at once on
            // another thread, and it must already find itself in superseded so that it stays
            // silent.
            Call previous = tasks.put(key, call);
            if (previous != null) {
                superseded.add(previous);
                previous.cancel();
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // call, so a newer download of the same key stays registered.
                    tasks.remove(key, call);
                    // remove both tests for the mark and clears it, so finished calls do not build
                    // up in superseded.
                    if (superseded.remove(call)) return;
                    listener.onDownloadStateChanged(key, 0, 0, DownloadState.FAIL);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    File file = new File(path);
                    File temp = new File(path + ".download");
                    long total = 0;
                    boolean ok = false;
                    try (ResponseBody body = response.body()) {
                        if (response.isSuccessful() && body != null) {
                            // contentLength is -1 when the server sends no length, and the ING
                            // reports then carry -1 as the total.
                            total = body.contentLength();
                            if (file.getParentFile() != null) {
                                file.getParentFile().mkdirs();
                            }
                            long done = 0;
                            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(temp.toPath())) {
                                byte[] buffer = new byte[8192];
                                int n;
                                while ((n = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                    done += n;
                                    // Progress is reported after every read. For a 20000-byte body
                                    // and this 8192-byte buffer, that is typically 8192, then
                                    // 16384, then 20000, though a read may return fewer bytes.
                                    listener.onDownloadStateChanged(key, done, total, DownloadState.ING);
                                }
                            }
                            // The final report uses the count of bytes actually written, so
                            // SUCCESS carries current equal to total.
                            total = done;
                            file.delete();
                            // ok follows the result of the rename, so a failed rename is reported
                            // as FAIL.
                            ok = temp.renameTo(file);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        tasks.remove(key, call);
                        // A superseding download writes to the same temporary name, so the file is
                        // left alone in that case; otherwise the leftover partial file is removed.
                        if (!superseded.contains(call)) temp.delete();
                    }
                    if (superseded.remove(call)) return;
                    listener.onDownloadStateChanged(key, total, total, ok ? DownloadState.SUCCESS : DownloadState.FAIL);
                }
            });
        }

        public void cancelTask(String key) {
            Call call = tasks.remove(key);
            if (call != null) {
                call.cancel();
            }
        }

        public interface DownloadListener {
            void onDownloadStateChanged(String key, long current, long total, DownloadState state);
        }
    }
}
