/*
 * Stand-in for androidx.media3.datasource.cache.CacheWriter, written for this project, doing only
 * what the SDK calls: CacheWriter(CacheDataSource, DataSpec, byte[], ProgressListener), cache(),
 * cancel() and ProgressListener.onProgress.
 *
 * cache() blocks while it fetches the bytes of the DataSpec's uri (http and https through
 * java.net.HttpURLConnection, file: or a bare path from disk) into the SimpleCache folder, as one
 * file named after the key (the uri string; see SimpleCache). The file appears only once complete,
 * so media already cached is not fetched again. Failures throw IOException (an http status outside
 * 2xx, a body shorter than its Content-Length, an unsupported scheme).
 *
 * Progress is reported on the thread calling cache(), as media3 does:
 * onProgress(requestLength, bytesCached, newBytesCached) first with what is already cached, again
 * when the length becomes known, then after each block; requestLength is -1 while unknown.
 *
 * The reading itself runs on a worker thread that cache() waits for, so that cancel(), from any
 * thread, makes a running cache() throw InterruptedIOException at once even while a read is
 * blocked (a later cache() throws it too); the worker then stops at its next block and leaves
 * nothing in the cache. Interrupting the thread in cache() cancels the same way.
 */
package androidx.media3.datasource.cache;

import android.net.Uri;
import androidx.media3.datasource.DataSpec;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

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

    private static final int DEFAULT_BUFFER_SIZE = 128 * 1024;
    // DefaultHttpDataSource's defaults.
    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 8000;
    private static final long LENGTH_UNSET = -1;

    /** Messages from the worker (and from cancel) to the thread in cache(). */
    private static final Object DONE = new Object();
    private static final Object CANCELED = new Object();

    private final Cache cache;
    private final DataSpec dataSpec;
    private final byte[] buffer;
    private final ProgressListener progressListener;

    private volatile boolean canceled;
    private Fetch running;

    public CacheWriter(
            CacheDataSource dataSource,
            DataSpec dataSpec,
            byte[] temporaryBuffer,
            ProgressListener progressListener) {
        this.cache = dataSource.getCache();
        this.dataSpec = dataSpec;
        this.buffer = temporaryBuffer != null ? temporaryBuffer : new byte[DEFAULT_BUFFER_SIZE];
        this.progressListener = progressListener;
    }

    /** Stops a running cache() and any later one, which then throw InterruptedIOException. */
    public void cancel() {
        Fetch fetch;
        synchronized (this) {
            canceled = true;
            fetch = running;
        }
        if (fetch != null) {
            fetch.messages.add(CANCELED);
        }
    }

    /** Fetches the whole media into the cache, blocking until done. */
    public void cache() throws IOException {
        throwIfCanceled();
        if (!(cache instanceof SimpleCache)) {
            throw new IOException("CacheWriter stand-in writes only into a SimpleCache");
        }
        SimpleCache simpleCache = (SimpleCache) cache;
        String key = dataSpec.uri.toString();
        File target = simpleCache.fileFor(key);
        if (target.isFile()) {
            long length = target.length();
            report(length, length, 0);
            return;
        }
        report(LENGTH_UNSET, 0, 0);

        Fetch fetch = new Fetch(simpleCache.ensureDir(), target);
        synchronized (this) {
            throwIfCanceled();
            running = fetch;
        }
        Thread worker = new Thread(fetch, "CacheWriter " + key);
        worker.setDaemon(true);
        worker.start();
        try {
            while (true) {
                Object message;
                try {
                    message = fetch.messages.take();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    cancel();
                    throw new InterruptedIOException("Interrupted while caching " + key);
                }
                if (message == DONE) {
                    return;
                } else if (message == CANCELED) {
                    throw new InterruptedIOException("Caching canceled: " + key);
                } else if (message instanceof long[]) {
                    long[] progress = (long[]) message;
                    report(progress[0], progress[1], progress[2]);
                } else if (message instanceof IOException) {
                    throwIfCanceled();
                    throw (IOException) message;
                } else if (message instanceof RuntimeException) {
                    throw (RuntimeException) message;
                } else {
                    throw (Error) message;
                }
            }
        } finally {
            fetch.stopped = true;
            synchronized (this) {
                running = null;
            }
        }
    }

    private void report(long requestLength, long bytesCached, long newBytesCached) {
        if (progressListener != null) {
            progressListener.onProgress(requestLength, bytesCached, newBytesCached);
        }
    }

    private void throwIfCanceled() throws InterruptedIOException {
        if (canceled) {
            throw new InterruptedIOException("Caching canceled: " + dataSpec.uri);
        }
    }

    /** One fetch of the uri into a partial file, moved to the target once complete. */
    private final class Fetch implements Runnable {
        final LinkedBlockingQueue<Object> messages = new LinkedBlockingQueue<>();
        /** Set once cache() has returned or thrown: the fetch is then of no use. */
        volatile boolean stopped;

        private final File folder;
        private final File target;
        private HttpURLConnection connection;
        private InputStream input;

        Fetch(File folder, File target) {
            this.folder = folder;
            this.target = target;
        }

        @Override
        public void run() {
            File partial = null;
            boolean committed = false;
            OutputStream output = null;
            try {
                partial = File.createTempFile("caching", ".part", folder);
                long length = open(dataSpec.uri);
                if (length != LENGTH_UNSET) {
                    progress(length, 0, 0);
                }
                output = new FileOutputStream(partial);
                long bytesCached = 0;
                while (length == LENGTH_UNSET || bytesCached < length) {
                    if (isStopped()) {
                        return;
                    }
                    int toRead = length == LENGTH_UNSET
                            ? buffer.length
                            : (int) Math.min(buffer.length, length - bytesCached);
                    int read = input.read(buffer, 0, toRead);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                    bytesCached += read;
                    if (bytesCached == length) {
                        // Complete: the file is in place before the listener hears so.
                        output.close();
                        output = null;
                        committed = commit(partial);
                        if (!committed) {
                            return;
                        }
                    }
                    progress(length, bytesCached, read);
                }
                if (length == LENGTH_UNSET || length == 0) {
                    output.close();
                    output = null;
                    committed = commit(partial);
                    if (!committed) {
                        return;
                    }
                    if (length == LENGTH_UNSET) {
                        progress(bytesCached, bytesCached, 0);
                    }
                } else if (!committed) {
                    throw new EOFException("Media ended after " + bytesCached + " of " + length
                            + " bytes: " + dataSpec.uri);
                }
                messages.add(DONE);
            } catch (IOException | RuntimeException | Error e) {
                messages.add(e);
            } finally {
                closeQuietly(output);
                closeQuietly(input);
                if (connection != null) {
                    connection.disconnect();
                }
                if (partial != null && !committed) {
                    partial.delete();
                }
            }
        }

        private boolean isStopped() {
            return stopped || canceled;
        }

        private void progress(long requestLength, long bytesCached, long newBytesCached) {
            messages.add(new long[] {requestLength, bytesCached, newBytesCached});
        }

        /** Moves the partial file into place, unless caching was given up meanwhile. */
        private boolean commit(File partial) throws IOException {
            if (isStopped()) {
                return false;
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Could not move cached media into place: " + target);
            }
            return true;
        }

        /** Opens the uri for reading and returns its length, or -1 when the source does not say. */
        private long open(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                connection.setInstanceFollowRedirects(true);
                // Bytes as stored, so Content-Length is the length written.
                connection.setRequestProperty("Accept-Encoding", "identity");
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("Response code: " + code + " for " + uri);
                }
                input = connection.getInputStream();
                long length = connection.getContentLengthLong();
                return length < 0 ? LENGTH_UNSET : length;
            }
            if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                String path = uri.getPath();
                if (path == null) {
                    throw new IOException("No path in " + uri);
                }
                File file = new File(path);
                input = new FileInputStream(file);
                return file.length();
            }
            throw new IOException("Unsupported scheme: " + uri);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing more can be done with it.
        }
    }
}
