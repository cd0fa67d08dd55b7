/*
 * Uploads a log file as a multipart POST and interprets the JSON reply. uploadFile first checks
 * the file, then wraps it in ProgressRequestBody so that each written chunk reports progress. It
 * resolves the upload path against the log SDK client's base URL and enqueues the call on one
 * shared OkHttpClient. The listener then receives progress calls followed by onSuccess or onError,
 * all on OkHttp's threads rather than the caller's.
 */
package com.branoro.cons;

import android.text.TextUtils;

import com.branoro.log.sdk.util.RetrofitClient;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a zipped log file to the log server (the host of the log SDK's RetrofitClient) as the
 * multipart part "file". The server answers {"code":"0","data":{"fileUrl":...}}; the listener hears
 * the progress and then the file's url, or the error, on OkHttp's thread.
 */
public class MLoggerUploadHelper {

    public static final String TAG = "MLoggerUploadHelper";

    /**
     * A relative path: resolve() replaces whatever follows the last slash of the base URL with
     * this path.
     */
    private static final String URL_UPLOAD_FILE = "appCarshLog/file/upload";

    /**
     * A single client is shared by all uploads, so its connection pool and dispatcher threads are
     * reused.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface UploadListener {
        void onSuccess(String filePath);

        void onError(String msg);

        void onProgress(long hasUpload, long total);
    }

    public static void uploadFile(final File file, final UploadListener listener) {
        // A null file, a missing file or a directory fails at once on the caller's thread, before
        // any request is made. The listener must be non-null even on this path.
        if (file == null || !file.isFile()) {
            listener.onError("Log file not found: " + file);
            return;
        }
        RequestBody fileBody = new ProgressRequestBody(file, MediaType.parse("application/zip"), listener);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(RetrofitClient.INSTANCE.getRetrofit().baseUrl().resolve(URL_UPLOAD_FILE))
                .post(body)
                .build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the whole body as a string consumes and closes it. This happens before
                // the status check, so the error paths also release the body.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    listener.onError("Upload failed, httpCode=" + response.code());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    // A missing data object or a missing fileUrl gives null, and the check below
                    // treats that as failure. The code is compared as text, so a numeric
                    // {"code":0} passes because optString turns it into "0".
                    String fileUrl = json.optJSONObject("data") == null ? null
                            : json.optJSONObject("data").optString("fileUrl", null);
                    if (!"0".equals(json.optString("code")) || TextUtils.isEmpty(fileUrl)) {
                        listener.onError("Upload failed, code=" + json.optString("code") + " " + json.optString("msg"));
                        return;
                    }
                    listener.onSuccess(fileUrl);
                } catch (Exception e) {
                    listener.onError("Upload failed, bad answer: " + text);
                }
            }
        });
    }

    /**
     * The file as a request body that reports the bytes written so far.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final File mFile;
        private final MediaType mMediaType;
        private final UploadListener mListener;

        ProgressRequestBody(File file, MediaType mediaType, UploadListener listener) {
            mFile = file;
            mMediaType = mediaType;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mMediaType;
        }

        @Override
        public long contentLength() {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is the file size at the moment writing starts.
            long total = contentLength();
            long written = 0;
            // try-with-resources closes the file source even if a read or flush throws.
            try (Source source = Okio.source(mFile)) {
                long read;
                // Reads up to 8192 bytes straight into the sink's buffer and flushes each chunk,
                // so progress counts bytes passed to the network layer. For example, a 20000-byte
                // file read in full chunks reports 8192, 16384 and then 20000.
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    sink.flush();
                    written += read;
                    mListener.onProgress(written, total);
                }
            }
        }
    }
}
