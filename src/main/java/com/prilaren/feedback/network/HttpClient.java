/*
 * Sends requests through one shared OkHttp client: maps become a JSON body, and files become a
 * multipart form with a single part named file. Every address first passes through resolve.
 * Results arrive on OkHttp's background thread through Callback, so callers must switch threads
 * before touching views.
 */
package com.prilaren.feedback.network;

import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON or a file to the feedback server and answers on okhttp's thread. The system property
 * "feedback.server" (scheme://host:port), when set, replaces the scheme and host of every address.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final HttpClient instance = new HttpClient();
    /**
     * One client serves all calls, so connections and threads are shared; connecting may take 10
     * seconds and each read 20.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static HttpClient getInstance() {
        return instance;
    }

    public void sendParams(String url, Map<String, String> params, Callback callback) {
        sendObjectParams(url, params, callback);
    }

    public void sendObjectParams(String url, Map<String, ?> params, Callback callback) {
        String body;
        try {
            body = JsonUtil.writeValueAsString(params);
        } catch (IOException e) {
            // Encoding errors are reported as RESPONSE, though nothing was sent.
            if (callback != null) {
                callback.onFailure(HttpError.RESPONSE, e.getMessage());
            }
            return;
        }
        send(new Request.Builder().url(resolve(url)).post(RequestBody.create(body, JSON)).build(), callback);
    }

    public void uploadFile(String url, File file, Callback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")))
                .build();
        send(new Request.Builder().url(resolve(url)).post(body).build(), callback);
    }

    private static String resolve(String url) {
        String server = System.getProperty("feedback.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private void send(Request request, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(HttpError.NETWORK, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the null check, so it is always consumed; a missing body
                // becomes an empty string.
                String text = response.body() == null ? "" : response.body().string();
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(text);
                } else {
                    // Unsuccessful answers carry the status code, a space, then the body, as in
                    // "404 " followed by the body text.
                    callback.onFailure(HttpError.RESPONSE, response.code() + " " + text);
                }
            }
        });
    }

    /**
     * Either method may run on a background thread; msg holds the exception message, or the status
     * and body.
     */
    public interface Callback {
        void onFailure(HttpError error, String msg);

        void onSuccess(String response);
    }
}
