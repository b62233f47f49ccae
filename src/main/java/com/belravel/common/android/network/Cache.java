/*
 * Stores response bodies and the time each was written in three on-disk DiskLruCache stores, kept
 * in the responses, largecache and timestamps subdirectories of one directory. Every entry is
 * keyed by the MD5 hex of the full URL string, so callers must pass the same URL to put,
 * putTimestamp, get and getTimestamp for the body and its time to line up. put and get pick the
 * small or large body store by a flag, while timestamps always go to their own fixed 1 MiB store.
 * Only the body bytes are kept; status, headers and media type are not.
 */
package com.belravel.common.android.network;

import com.belravel.common.android.util.DLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.io.FileSystem;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 Disk cache for network responses
 */
public class Cache
{
    /**
     * Holds bodies when isLargeCache is false; largeCache holds them when it is true, and
     * timestampCache holds one 8-byte long per key.
     */
    private DiskLruCache responseCache;
    private DiskLruCache largeCache;
    private DiskLruCache timestampCache;

    private static final String TAG = Cache.class.getSimpleName();

    /**
     * Each entry has exactly one value (ENTRY_COUNT), always read and written at slot INDEX.
     */
    private static final int INDEX = 0;
    private static final int ENTRY_COUNT = 1;
    /**
     * Passed to DiskLruCache as the app version, which discards a store on disk that was written
     * under a different version.
     */
    private static final int VERSION = 1;

    /**
     * 1 MiB, independent of the sizes given to the constructor.
     */
    private static final int TIMESTAMP_CACHE_SIZE = 1024 * 1024;

    /**
     * Returned by getTimestamp on a miss or a failed read; a stored timestamp of -1 reads back the
     * same way.
     */
    static final int TIME_UNKNOWN = -1;


    /**
     Construct a new instance of the cache object
     @param directory File to the location to use for the cache
     @param size Max size of the disk cache => useful for clients to pass in free disk space
     @param largeItemCacheSize Max size of the disk cache for large items
     */
    public Cache(File directory, long size, long largeItemCacheSize) {

        int appVersion = VERSION;

        // Each store gets its own subdirectory, so their journals and size limits do not affect
        // each other.
        responseCache = new DiskLruCache(FileSystem.SYSTEM, new File(directory, "responses"),
                appVersion, ENTRY_COUNT, size, TaskRunner.INSTANCE);

        timestampCache = new DiskLruCache(FileSystem.SYSTEM, new File(directory, "timestamps"),
                appVersion, ENTRY_COUNT, TIMESTAMP_CACHE_SIZE, TaskRunner.INSTANCE);

        largeCache = new DiskLruCache(FileSystem.SYSTEM, new File(directory, "largecache"),
                appVersion, ENTRY_COUNT, largeItemCacheSize, TaskRunner.INSTANCE);

        printStats();
    }

    /**
     Get md5 unique key for each request url
     @param url HttpUrl
     @return md5 key
     */
    private static String key(HttpUrl url) {
        // Any difference in the URL string, even the order of query parameters, gives a different
        // 32-character key.
        return ByteString.encodeUtf8(url.toString()).md5().hex();
    }

    private void printStats()
    {
        DLog.d(TAG, String.format(Locale.getDefault(),"Small cache:%s", getUsage(responseCache)));
        DLog.d(TAG, String.format(Locale.getDefault(),"Large cache:%s", getUsage(largeCache)));
        DLog.d(TAG, String.format(Locale.getDefault(),"Timestamp cache:%s", getUsage(timestampCache)));
    }


    /**
     * Yields an empty string for a null store or any failure.
     */
    private String getUsage(DiskLruCache cache)
    {
        if (cache == null)
        {
            return "";
        }

        // Integer division: 5,242,880 used of 10,485,760 gives 50%. A max size of zero throws
        // ArithmeticException, which is caught below.
        try { return String.format(Locale.getDefault(), "%d%% used (%d of %d bytes)", 100 * cache.size()/ cache.getMaxSize(),
                cache.size(), cache.getMaxSize()); }

        catch (Exception ignored) { }
        return "";
    }

    /**
     Get max size of the cache.
     */
    long getMaxSize() {
        // Sum is a long, so caches with max sizes adding up past about 2 GB are totalled without
        // overflow.
        long size = TIMESTAMP_CACHE_SIZE;

        if (responseCache != null) {
            size += responseCache.getMaxSize();
        }
        if (largeCache != null) {
            size += largeCache.getMaxSize();
        }
        return size;
    }

    /**
     * Path of the responses subdirectory, not the directory passed to the constructor.
     */
    String getDirectory() {
        if (responseCache != null) {
            return responseCache.getDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     Initialise the cache. Can throw IOException
     */
    public void initialize() throws IOException {
        if (responseCache != null) {
            responseCache.initialize();
        }
        if (timestampCache != null) {
            timestampCache.initialize();
        }
        if (largeCache != null) {
            largeCache.initialize();
        }
    }


    /**
     * Looks up the body stored for url in the chosen store and wraps it in a new Response; returns
     * null on a miss or any open or read error.
     */
    public Response get(HttpUrl url, Request request, boolean isLargeCache) {
        String key = key(url);

        DLog.v(TAG, String.format(Locale.getDefault(),"Get thread:%d response %s", Thread.currentThread().getId(), url.toString()));

        DiskLruCache.Snapshot snapshot;
        try
        {
            DiskLruCache cache = isLargeCache ? largeCache : responseCache;
            snapshot = cache.get(key);
        }
        catch (IOException e)
        {
            DLog.e(TAG, "Exception opening cache for read:" + e.getMessage());
            return null;
        }

        if (snapshot == null) {
            return null;
        }

        // Status, message and protocol are fixed, so every hit reports 200 OK over HTTP/1.1
        // whatever the original response was.
        Response.Builder builder = new Response.Builder()
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .request(request);

        try (BufferedSource source = Okio.buffer(snapshot.getSource(INDEX)))
        {
            // Reads the whole entry into memory and labels it as generic binary.
            builder.body(ResponseBody.create(MediaType.parse("application/octet-stream"), source.readByteString()));
        }
        catch (Exception e) {
            DLog.e(TAG, "Error reading response from cache:" + e.getMessage());
            return null;
        }
        finally {
            // Runs after the source is closed, on both the success and the error path.
            closeQuietly(snapshot);
        }
        return builder.build();
    }


    /**
     * Writes the full response body under url's key; returns false for non-GET requests, bodiless
     * responses, a busy key or a write error.
     */
    @SuppressWarnings("SameReturnValue")
    public boolean put(Response response, HttpUrl url, boolean isLargeCache) {

        if (response.body() == null || !"GET".equals(response.request().method())) {
            return false;
        }

        String key = key(url);

        DLog.v(TAG, String.format(Locale.getDefault(),"Put thread:%d key:%s response %s", Thread.currentThread().getId(), key, url.toString()));

        DiskLruCache.Editor editor = null;
        try {
            DiskLruCache cache = isLargeCache ? largeCache : responseCache;
            // A null editor means the entry cannot be edited right now, for example because
            // another edit of the same key has not finished.
            editor = cache.edit(key);
            if (editor == null) {
                DLog.e(TAG,"Error opening cache for write(commonly due to concurrent same key write)");
                return false;
            }
        } catch (IOException e) {
            DLog.e(TAG, "Exception opening cache for write:" + e.getMessage());
            return false;
        }

        try (BufferedSink sink = Okio.buffer(editor.newSink(INDEX)))
        {
            BufferedSource source = response.body().source();
            // Loads the whole body into the source's buffer; snapshot copies those bytes without
            // consuming them, so the caller can still read the body afterwards.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            sink.write(buffer.snapshot());
            sink.flush();
            // Commit comes only after flush; any failure aborts the edit instead, so a
            // half-written body is never committed.
            editor.commit();
        }
        catch (Exception e) {
            DLog.e(TAG, "Error writing response to cache:" + e.getMessage());
            abortQuietly(editor);
            return false;
        }
        return true;
    }

    /**
     * Records timestamp for url in the timestamp store; a null url is ignored and failures are
     * only logged.
     */
    public void putTimestamp(HttpUrl url, long timestamp) {
        if (url == null)
        {
            return;
        }
        String key = key(url);

        DLog.v(TAG, String.format(Locale.getDefault(),"Put thread:%d key:%s timestamp %s", Thread.currentThread().getId(), key, url.toString()));

        DiskLruCache.Editor editor = null;
        try
        {
            editor = timestampCache.edit(key);
            if (editor == null)
            {
                DLog.e(TAG,"Error opening cache for write ts(commonly due to concurrent same key write)");
                return;
            }
        }
        catch (IOException e)
        {
            DLog.e(TAG, "Exception opening cache for write ts:" + e.getMessage());
            return;
        }

        try (BufferedSink sink = Okio.buffer(editor.newSink(Cache.INDEX)))
        {
            // Stored as 8 big-endian bytes.
            sink.writeLong(timestamp);
            sink.flush();
            editor.commit();
        }
        catch (Exception e) {
            DLog.e(TAG, "Error writing timestamp to cache ts:" + e.getMessage());
            abortQuietly(editor);
        }
    }

    /**
     Get the timestamp associated with this url
     @param url HttpUrl
     @return timestamp or TIME_UNKNOWN
     */
    public long getTimestamp(HttpUrl url) {
        // Reads back the long written by putTimestamp for url.
        String key = key(url);

        DLog.v(TAG, String.format(Locale.getDefault(), "Thread:%d Get timestamp %s:", Thread.currentThread().getId(), url.toString()));

        DiskLruCache.Snapshot snapshot;
        try
        {
            snapshot = timestampCache.get(key);
        }
        catch (IOException e)
        {
            DLog.e(TAG, "Exception opening cache for read ts:" + e.getMessage());
            return TIME_UNKNOWN;
        }

        if (snapshot == null)
        {
            return TIME_UNKNOWN;
        }

        try (BufferedSource source = Okio.buffer(snapshot.getSource(Cache.INDEX))) {
            // An entry shorter than 8 bytes throws EOFException, which the catch turns into
            // TIME_UNKNOWN.
            return source.readLong();
        }
        catch (Exception e) {
            DLog.e(TAG, "Error reading timestamp from cache ts:" + e.getMessage());
            return TIME_UNKNOWN;
        }
        finally {
            closeQuietly(snapshot);
        }
    }

    /**
     * Discards an unfinished edit, ignoring any error.
     */
    private void abortQuietly(DiskLruCache.Editor editor) {
        if (editor == null) {
            return;
        }
        try {
            editor.abort();
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Closes a snapshot or stream, ignoring a null argument and any error.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        }
        catch (Exception ignored) {
        }
    }
}
