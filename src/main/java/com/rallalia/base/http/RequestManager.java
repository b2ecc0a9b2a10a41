package com.rallalia.base.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET requests over one shared OkHttp client. Callbacks come on OkHttp's thread.
 */
public class RequestManager {
    /**
     * One client for every request, so connections and threads are reused; connecting may take 15
     * s, each read 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public interface IHttpReqCallback<T> {
        /**
         * A 2xx answer; the callee reads and closes the body.
         */
        void onHttpSuccess(T data);

        /**
         * Any other status, given as its code.
         */
        void onHttpFailure(String errorMsg);

        /**
         * The request could not be made or read.
         */
        void onHttpError(Exception e);
    }

    /**
     * Also used for blocking calls made on the caller's own thread.
     */
    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static void getAsync(String url, final IHttpReqCallback<Response> callback) {
        Request request = new Request.Builder().url(url).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancelled calls arrive here.
                callback.onHttpError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // The body is left open; the callback must close it.
                    callback.onHttpSuccess(response);
                } else {
                    // Closed here because the failure callback gets only the status code, which
                    // stays readable after closing.
                    response.close();
                    callback.onHttpFailure(String.valueOf(response.code()));
                }
            }
        });
    }
}
