/*
 * Stand-in for androidx.media3.datasource.cache.CacheWriter, written for this project, doing only
 * what the SDK calls: CacheWriter(CacheDataSource, DataSpec, byte[], ProgressListener), cache(),
 * cancel() and ProgressListener.onProgress.
 *
 * cache() blocks while it fetches the bytes of the DataSpec's uri (through java.net.URL, so http,
 * https or file:) into the SimpleCache folder, as one file named after the key (the uri string;
 * see SimpleCache). The file appears only once complete, so media already cached is not fetched
 * again. Failures throw IOException (e.g. an http error status, or a body shorter than its
 * Content-Length); nothing is then left in the cache.
 *
 * Progress is reported on the thread calling cache(), as media3 does:
 * onProgress(requestLength, bytesCached, newBytesCached) first with what is already cached, again
 * when the length becomes known, then after each block; requestLength is -1 while unknown.
 *
 * cancel(), from any thread, makes a running cache() throw InterruptedIOException before its next
 * block is written (a later cache() throws it too).
 */
package androidx.media3.datasource.cache;

import androidx.media3.datasource.DataSpec;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class CacheWriter {

    /** Told how far caching has come. */
    public interface ProgressListener {
        /**
         * @param requestLength the length of the media, or -1 while unknown
         * @param bytesCached how many bytes of it are cached so far
         * @param newBytesCached how many of those were added since the last call
         */
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    // DefaultHttpDataSource's default connect and read timeout.
    private static final int TIMEOUT_MS = 8000;

    private final SimpleCache cache;
    private final DataSpec dataSpec;
    private final ProgressListener progressListener;
    private volatile boolean canceled;

    /** The SDK passes no buffer; this stand-in uses its own. */
    public CacheWriter(
            CacheDataSource dataSource,
            DataSpec dataSpec,
            byte[] temporaryBuffer,
            ProgressListener progressListener) {
        this.cache = (SimpleCache) dataSource.cache;
        this.dataSpec = dataSpec;
        this.progressListener = progressListener;
    }

    /** Stops a running cache() and any later one, which then throw InterruptedIOException. */
    public void cancel() {
        canceled = true;
    }

    /** Fetches the whole media into the cache, blocking until done. */
    public void cache() throws IOException {
        throwIfCanceled();
        File target = cache.fileFor(dataSpec.uri.toString());
        if (target.isFile()) {
            progressListener.onProgress(target.length(), target.length(), 0);
            return;
        }
        progressListener.onProgress(-1, 0, 0);
        target.getParentFile().mkdirs();
        File partial = File.createTempFile("caching", ".part", target.getParentFile());
        try {
            URLConnection connection = new URL(dataSpec.uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            long bytesCached = 0;
            long length;
            try (InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(partial)) {
                length = connection.getContentLengthLong();
                if (length != -1) {
                    progressListener.onProgress(length, 0, 0);
                }
                byte[] buffer = new byte[128 * 1024];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    throwIfCanceled();
                    output.write(buffer, 0, read);
                    bytesCached += read;
                    progressListener.onProgress(length, bytesCached, read);
                }
            }
            if (length != -1 && bytesCached != length) {
                throw new EOFException("Media ended after " + bytesCached + " of " + length
                        + " bytes: " + dataSpec.uri);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Could not move cached media into place: " + target);
            }
            if (length == -1) {
                progressListener.onProgress(bytesCached, bytesCached, 0);
            }
        } finally {
            partial.delete();
        }
    }

    private void throwIfCanceled() throws InterruptedIOException {
        if (canceled) {
            throw new InterruptedIOException("Caching canceled: " + dataSpec.uri);
        }
    }
}
