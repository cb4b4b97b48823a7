/*
 * Wraps one OkHttpClient, with 20-second connect and read timeouts, for blocking requests. get and
 * post both add their headers through the shared request() helper and run the call at once with
 * execute. redirects builds on get, closes the response, and keeps only the final url. Callers of
 * get and post receive an open Response.
 */
package com.selbevel.support.proc;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 解析器用的 HTTP 工具（OkHttp）：带查询参数的 GET、JSON 体的 POST，以及跟随跳转取最终地址。
 * params 和 headers 都可以为 null。
 */
public class NetClient {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public Response get(String url, Map<String, Object> params, Map<String, Object> headers) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a string that is not an http or https
        // url.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Values go through String.valueOf, so a null value is sent as the text "null".
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // execute blocks the calling thread until the response headers arrive.
        return client.newCall(request(builder.build(), headers).get().build()).execute();
    }

    public Response post(String url, JSONObject json, Map<String, Object> headers) throws IOException {
        // The body is the JSON text sent as UTF-8 JSON. A null json fails here.
        RequestBody body = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
        return client.newCall(request(HttpUrl.get(url), headers).post(body).build()).execute();
    }

    /** 跟随全部跳转，返回最终的地址。 */
    public String redirects(String url, Map<String, Object> params, Map<String, Object> headers) throws IOException {
        // OkHttp follows redirects by default. The request attached to the response is therefore
        // the last one, and try-with-resources closes the body.
        try (Response response = get(url, params, headers)) {
            return response.request().url().toString();
        }
    }

    private static Request.Builder request(HttpUrl url, Map<String, Object> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, Object> e : headers.entrySet()) {
                // header() replaces any earlier value with the same name instead of adding a
                // second one.
                builder.header(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder;
    }
}
