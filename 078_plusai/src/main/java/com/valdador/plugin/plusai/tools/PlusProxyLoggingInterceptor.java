/*
 * An OkHttp interceptor that logs each outgoing call at debug level (method, URL, headers and
 * body), then the status code, headers and elapsed time of the response. Because logging the body
 * reads it, the request is rebuilt before it is passed down the chain. A transport failure is
 * logged at error level with its duration and rethrown unchanged.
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
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The start time is taken before the body is read, so the logged duration includes the
        // time spent copying the body.
        long startedAt = System.currentTimeMillis();
        log.debug("Plus proxy request: {} {}", request.method(), request.url());
        log.debug("Plus proxy request headers: {}", request.headers());
        // The rebuilt request must replace the original before proceed is called, and the later
        // log lines use it as well.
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
            throw e;
        }
    }

    /**
     * Reads the request body for logging and returns a request rebuilt with an equivalent body,
     * since the original body has been consumed.
     */
    private Request logRequestBody(Request request) throws IOException {
        RequestBody requestBody = request.body();

        if (requestBody == null) {
            return request;
        }

        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        // The body is decoded as UTF-8 whatever its content type, and that decoded text is what
        // gets sent on.
        String bodyString = buffer.readUtf8();
        log.debug("Plus proxy request body: {}", bodyString);
        MediaType contentType = requestBody.contentType();

        return request.newBuilder().method(
                request.method(),
                RequestBody.create(bodyString, contentType)
        ).build();
    }
}
