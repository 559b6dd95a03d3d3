/*
 * OkHttp interceptor that logs each outgoing request's method, URL, headers and body at debug
 * level. It then logs the response code, headers and elapsed milliseconds, or, on an IOException,
 * logs the failure at error level and rethrows it. The body is read into memory and replaced with
 * a rebuilt copy so the chain can still send it.
 */
package com.valdador.plugin.plusai.tools;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlusProxyLoggingInterceptor implements Interceptor {

    private static final Logger log = LoggerFactory.getLogger(PlusProxyLoggingInterceptor.class);

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        // The start time is taken before the body is read, so the reported duration includes that
        // logging step as well as the call.
        long startedAt = System.currentTimeMillis();

        log.debug("Plus proxy request: {} {}", request.method(), request.url());
        log.debug("Plus proxy request headers: {}", request.headers());

        // The request is reassigned because the rebuilt copy, not the original, must be passed to
        // proceed.
        request = logRequestBody(request);

        try {
            Response response = chain.proceed(request);
            long durationMs = System.currentTimeMillis() - startedAt;

            log.debug("Plus proxy response: {} {} -> {} ({} ms)",
                    request.method(),
                    request.url(),
                    response.code(),
                    durationMs);
            log.debug("Plus proxy response headers: {}", response.headers());
            return response;
        } catch (IOException e) {
            long durationMs = System.currentTimeMillis() - startedAt;
            log.error("Plus proxy request failed: {} {} ({} ms): {}",
                    request.method(),
                    request.url(),
                    durationMs,
                    e.getMessage(),
                    e);
            // The same exception is rethrown, so callers see the failure exactly as the chain
            // raised it.
            throw e;
        }
    }

    private Request logRequestBody(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return request;
        }

        Buffer buffer = new Buffer();
        // The whole body is copied into memory and decoded as UTF-8, whatever charset the content
        // type declares.
        requestBody.writeTo(buffer);
        String bodyString = buffer.readUtf8();

        log.debug("Plus proxy request body: {}", bodyString);

        // The original body has been consumed, so it is rebuilt from the logged content
        MediaType contentType = requestBody.contentType();
        // The method and content type are kept, so the rebuilt request differs only in its body
        // instance.
        return request.newBuilder()
                .method(request.method(), RequestBody.create(bodyString, contentType))
                .build();
    }
}
