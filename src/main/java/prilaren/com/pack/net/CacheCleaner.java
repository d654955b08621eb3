/*
 * download builds the request, enqueues it and reports through LoadCallback: onSuccess gets the
 * mapped bean, and onError gets a ResponseBean holding an HTTP code (0 when no response came) and
 * a message.
 */
package prilaren.com.pack.net;

import androidx.annotation.NonNull;

import com.prilaren.utils.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import prilaren.com.pack.http.resposeBean.ResponseBean;

/**
 * Fetches a JSON document and maps it onto a bean, answering on the network thread.
 */
public class CacheCleaner {
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> void download(String url, Class<T> clazz, LoadCallback<T> callback) {
        Request request;
        try {
            // A malformed URL makes the builder throw, and the error is reported at once on the
            // caller's thread.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onError(new ResponseBean(0, e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onError(new ResponseBean(0, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                T result = null;
                String message = response.message();
                // try-with-resources closes the body whatever happens.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        result = JsonUtil.readValue(body.string(), clazz);
                    }
                } catch (IOException e) {
                    // A read failure keeps the HTTP code but replaces the status message.
                    message = e.getMessage();
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    // Reached for a non-2xx status, a missing body, a read failure or a null
                    // result from the mapping; for example, code 404 with its status message.
                    callback.onError(new ResponseBean(response.code(), message));
                }
            }
        });
    }

    public interface LoadCallback<T> {
        void onSuccess(T result);

        void onError(ResponseBean responseBean);
    }
}
