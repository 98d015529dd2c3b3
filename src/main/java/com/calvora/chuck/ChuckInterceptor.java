/*
 * OkHttp interceptor that records every exchange by filling one ContentValues row in steps.
 * Request data is captured first, then the call proceeds. On an IOException only the duration and
 * error are added, while a response adds its status, headers and buffered body. The row is
 * inserted through the content resolver into ChuckContentProvider either way, so the list screens
 * see it through change notification.
 */
package com.calvora.chuck;

import android.content.ContentValues;
import android.content.Context;

import com.calvora.chuck.internal.data.ChuckContentProvider;
import com.calvora.chuck.internal.data.HttpTransaction;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * OkHttp interceptor that records each exchange (request, response or failure) in {@link ChuckContentProvider}.
 */
public final class ChuckInterceptor implements Interceptor {
    /**
     * Cap in bytes on the body text stored per request or response. The recorded content length is
     * still the full size.
     */
    private static final long MAX_BODY_LENGTH = 250000L;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context mContext;

    public ChuckInterceptor(Context context) {
        // Keeps the application context, not the caller's context, since the interceptor lives as
        // long as the client that holds it.
        mContext = context.getApplicationContext();
    }

    /** This build posts no notification of its own, whatever the caller asks. */
    public ChuckInterceptor showNotification(boolean show) {
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ContentValues values = new ContentValues();
        long start = System.currentTimeMillis();
        values.put(HttpTransaction.REQUEST_DATE, start);
        values.put(HttpTransaction.METHOD, request.method());
        values.put(HttpTransaction.URL, request.url().toString());
        String query = request.url().encodedQuery();
        // Stores the encoded path plus the query when there is one. For example,
        // /api/items?page=2, or just /api/items when there is no query.
        values.put(HttpTransaction.PATH, request.url().encodedPath() + (query == null ? "" : "?" + query));
        values.put(HttpTransaction.REQUEST_HEADERS, request.headers().toString());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer so its bytes can be measured and read as
            // text.
            requestBody.writeTo(buffer);
            // Full byte count, taken before readText consumes the buffer.
            values.put(HttpTransaction.REQUEST_CONTENT_LENGTH, buffer.size());
            values.put(HttpTransaction.REQUEST_BODY, readText(buffer, requestBody.contentType()));
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            values.put(HttpTransaction.TOOK_MS, System.currentTimeMillis() - start);
            values.put(HttpTransaction.ERROR, e.toString());
            save(values);
            throw e;
        }
        values.put(HttpTransaction.TOOK_MS, System.currentTimeMillis() - start);
        values.put(HttpTransaction.PROTOCOL, response.protocol().toString());
        values.put(HttpTransaction.RESPONSE_CODE, response.code());
        values.put(HttpTransaction.RESPONSE_MESSAGE, response.message());
        values.put(HttpTransaction.RESPONSE_HEADERS, response.headers().toString());
        ResponseBody body = response.body();
        if (body != null) {
            BufferedSource source = body.source();
            // Pulls the whole response body into the source's buffer so it can be measured and
            // copied.
            source.request(Long.MAX_VALUE);
            values.put(HttpTransaction.RESPONSE_CONTENT_LENGTH, source.buffer().size());
            // Reads text from a clone, so the buffer the caller will read from keeps all its
            // bytes.
            values.put(HttpTransaction.RESPONSE_BODY, readText(source.buffer().clone(), body.contentType()));
        }
        save(values);
        return response;
    }

    private static String readText(Buffer buffer, MediaType type) throws IOException {
        // Uses the charset parameter of the content type, falling back to UTF-8 when the type or
        // its charset is absent.
        Charset charset = type == null ? UTF8 : type.charset(UTF8);
        // Reads at most MAX_BODY_LENGTH bytes. A 300000-byte body yields its first 250000 bytes as
        // text, while a 100-byte body is read whole.
        return buffer.readString(Math.min(buffer.size(), MAX_BODY_LENGTH), charset);
    }

    private void save(ContentValues values) {
        // Goes through the resolver rather than the database, so the provider's change
        // notification fires.
        mContext.getContentResolver().insert(ChuckContentProvider.TRANSACTION_URI, values);
    }
}
