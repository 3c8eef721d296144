/*
 * Sends a GET request assembled through chained setters and delivers the outcome through three
 * callbacks. url, params, success, failure and error each store one field and return the same
 * object, and build returns it unchanged. get joins the configured host with url, adds each param
 * as a query parameter and enqueues the call on a shared OkHttpClient. The type to parse into is
 * read by reflection from the success callback's class, and every callback is posted to the main
 * looper rather than run on OkHttp's thread.
 */
package com.uex.robot.core.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.uex.robot.core.app.ProjectInit;
import com.uex.robot.core.net.callback.IError;
import com.uex.robot.core.net.callback.IFailure;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import qiji.lz.net.IHttpCallBack;

/**
 * A GET to a path on the host that ProjectInit configured. The answer reaches the callbacks on the
 * main thread: a 2xx body parsed into the success callback's type argument goes to onSuccess, any
 * other status to onError, a network failure or a body that does not parse to onFailure.
 */
public final class RestClient {
    /**
     * One client is shared by every RestClient, so all requests reuse its connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    private String url;
    private Map<String, Object> params;
    private IHttpCallBack<Object> success;
    private IFailure failure;
    private IError error;

    public static RestClient create() {
        return new RestClient();
    }

    public RestClient url(String url) {
        this.url = url;
        return this;
    }

    public RestClient params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RestClient success(IHttpCallBack<?> success) {
        // The unchecked cast only lets onSuccess take the parsed Object; the real parameter type
        // is recovered by resultType when the body is parsed.
        this.success = (IHttpCallBack<Object>) success;
        return this;
    }

    public RestClient failure(IFailure failure) {
        this.failure = failure;
        return this;
    }

    public RestClient error(IError error) {
        this.error = error;
        return this;
    }

    public RestClient build() {
        return this;
    }

    /** Sends the request without blocking the caller. */
    public void get() {
        HttpUrl.Builder builder = HttpUrl.get(ProjectInit.getApiHost() + url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values pass through String.valueOf, so the Integer 2 becomes page=2 and a null value
            // becomes the text "null".
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This runs for connection errors such as a refused port; the exception is dropped
                // and only onFailure is called.
                main.post(failure::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String body = response.body().string();
                // isSuccessful covers statuses 200 to 299; a 500, for example, goes to
                // onError(500, reason phrase) and its body is never parsed.
                if (!response.isSuccessful()) {
                    main.post(() -> error.onError(response.code(), response.message()));
                    return;
                }
                Object result;
                try {
                    // Text that is not JSON makes fastjson throw, and requireNonNull turns a null
                    // result into an exception, so both cases reach onFailure instead of
                    // onSuccess. The code field inside the JSON is not checked here, so a parsed
                    // body with code 0 still goes to onSuccess.
                    result = Objects.requireNonNull(JSON.parseObject(body, resultType()));
                } catch (RuntimeException e) {
                    main.post(failure::onFailure);
                    return;
                }
                main.post(() -> success.onSuccess(result));
            }
        });
    }

    /** The type argument that the success callback's class gives IHttpCallBack. */
    private Type resultType() {
        // Only the interfaces declared by the callback's own class are examined. An anonymous new
        // IHttpCallBack<QJHttpResult<AppHomeConfig>>(){} yields QJHttpResult<AppHomeConfig>, which
        // lets fastjson give the nested data field that type.
        for (Type type : success.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == IHttpCallBack.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // This is reached for a lambda, whose class carries no type arguments, or for a class that
        // inherits IHttpCallBack through a superclass.
        return Object.class;
    }
}
