/*
 * Keeps analytics events as text files in a subdirectory of the app cache directory, so they can
 * be stored and read back later. saveEvent writes each event as "<id>-<millis>.txt", creating the
 * directory on demand and evicting files once the file count reaches the limit. getCachedFiles and
 * readText let a caller read events back, and deleteExpiredFiles removes files past the age limit.
 * One Mutex serializes saving, listing and deleting. readText is not locked itself, but
 * deleteFileAsync, which it calls, takes the lock. Failures are logged and forwarded through
 * reportCacheError, with flags that keep reports from repeating.
 */
package ru.elsator

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class EventFileCache(private val context: Context) {
    private val mutex = Mutex()
    private val maxFiles = 30
    /**
     * Reset at the start of each saveEvent and set on the first limit hit, so each save sends at
     * most one cacheLimit report and one freeCache report across both attempts.
     */
    private var limitErrorReported = false
    internal val maxAgeDays: Long = 14

    /**
     * Never creates the directory, unlike writeEventFile. It returns null when the path is missing
     * or is a regular file. The `return null` inside the inline runCatching returns from
     * getEventDir itself.
     */
    fun getEventDir(): File? {
        return File(context.cacheDir, "elsator_events").runCatching {
            if(!exists()) return null
            if(isDirectory) this else null
        }
            .onFailure {
                Logger.log(Log.DEBUG, "AnalyticsAds", throwable = it)
                reportCacheError(it, mapOf("source" to "getDir"))
            }
            .getOrNull()
    }

    /**
     * File.listFiles returns null when the directory cannot be read, and that null is turned into
     * an exception so it is logged and, if requested, reported.
     */
    fun listFiles(dir: File, reportError: Boolean): Array<File>? =
        dir.runCatching { listFiles() ?: error("Directory $path cannot be read") }
            .onFailure {
                Logger.log(Log.DEBUG, "AnalyticsAds", throwable = it)
                if(reportError) reportCacheError(
                    it,
                    mapOf(
                        "source" to "getFiles",
                        "details" to "dir permissions: ${describePermissions(dir)}"
                    )
                )
            }
            .getOrNull()

    /**
     * Any exception from the permission checks yields "unknown", so building an error report never
     * throws.
     */
    fun describePermissions(file: File): String =
        runCatching {
            "read=${file.canRead()}, write=${file.canWrite()}"
        }.getOrElse { "unknown" }

    fun deleteFile(file: File, reportError: Boolean): Boolean {
        try {
            // A failed delete still counts as success when the file is already gone. It is an
            // error only if the file remains.
            if(!file.delete() && file.exists()) throw IOException("File still exists and could not be deleted")
            return true
        } catch(e: Throwable) {
            Logger.log(Log.DEBUG, "AnalyticsAds", throwable = e)
            if(reportError) reportCacheError(
                e,
                mapOf(
                    "source" to "deleteFile",
                    "details" to "file permissions: ${describePermissions(file)}; dir permissions: ${file.parentFile?.let { describePermissions(it) }}"
                )
            )
        }
        return false
    }

    /**
     * Takes the Mutex, which is not reentrant, so this must not be called from code already
     * holding the lock.
     */
    suspend fun deleteFileAsync(file: File) = mutex.withLock {
        val success = deleteFile(file, true)
        Logger.log(Log.DEBUG, "AnalyticsAds", "File deleted: success=$success, name=${file.name}")
    }

    suspend fun saveEvent(id: String, content: String): Boolean = mutex.withLock {
        // Cleared here so that one report is allowed per save call.
        limitErrorReported = false
        // Two attempts are made and only the second one reports errors, so a failure that succeeds
        // on retry is logged but not reported.
        repeat(2) { attempt ->
            if (writeEventFile(id, content, attempt == 1)) {
                Logger.log(Log.DEBUG, "AnalyticsAds", "Event saved to file: id=$id, attempt=${attempt + 1}")
                return true
            }
        }
        Logger.log(Log.DEBUG, "AnalyticsAds", "Failed to save event to file: id=$id")
        return false
    }

    suspend fun getCachedFiles(): Array<File>? = mutex.withLock {
        val dir = getEventDir() ?: return null
        return listFiles(dir, true)
    }

    suspend fun readText(file: File): String? {
        var text: String? = null
        runCatching { file.readText() }
            .onSuccess { result -> text = result }
            .onFailure {
                Logger.log(Log.DEBUG, "AnalyticsAds", throwable = it)
                // A FileNotFoundException for a file that no longer exists means it was already
                // removed, so nothing is reported or deleted. Other errors, or a file that still
                // exists, lead to a report and deletion of the unreadable file.
                val shouldCleanup = if(it !is FileNotFoundException) true else {
                    runCatching { file.exists() }.getOrDefault(false)
                }
                if(shouldCleanup) {
                    reportCacheError(
                        it,
                        mapOf(
                            "source" to "readFile",
                            "details" to "file permissions: ${describePermissions(file)}"
                        )
                    )
                    // Safe to call here because readText holds no lock; deleteFileAsync takes the
                    // Mutex itself.
                    deleteFileAsync(file)
                }
            }

        if(text == null) Logger.log(Log.DEBUG, "AnalyticsAds", "Failed to read file: name=${file.name}")
        return text
    }

    suspend fun deleteExpiredFiles(): Unit = mutex.withLock {
        Logger.log(Log.DEBUG, "AnalyticsAds", "Deleting expired files is started")
        val dir = getEventDir() ?: run {
            Logger.log(Log.DEBUG, "AnalyticsAds", "Deleting expired files is finished: no dir")
            return
        }
        // For example, with 14 days the cutoff is now minus 1,209,600,000 ms, and files last
        // modified before that are removed.
        val minModifiedTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(maxAgeDays)
        val filesToDelete = listFiles(dir, true)
            ?.filter { it.lastModified() < minModifiedTime }
        if(filesToDelete.isNullOrEmpty()) {
            Logger.log(Log.DEBUG, "AnalyticsAds", "Deleting expired files is finished: no expired files")
            return
        }
        // Per-file errors are not reported; a single aggregate report covers all failures.
        val notDeletedCount = filesToDelete.count { !deleteFile(it, false) }
        if(notDeletedCount > 0) reportCacheError(
            IOException("Failed to delete expired cache files"),
            mapOf(
                "source" to "deleteExpiredFiles",
                "details" to "$notDeletedCount/${filesToDelete.size} are not deleted"
            )
        )
        Logger.log(
            Log.DEBUG,
            "AnalyticsAds",
            "Deleting expired files is finished: ${filesToDelete.size-notDeletedCount}/${filesToDelete.size} deleted"
        )
    }

    /**
     * Unlike getEventDir, this replaces a regular file at the cache path with a directory. It
     * returns false on any failure so saveEvent can retry.
     */
    private fun writeEventFile(id: String, content: String, reportError: Boolean): Boolean {
        val eventDir = File(context.cacheDir, "elsator_events")
        val dir = eventDir.runCatching {
            // If file exists, but it is not a directory, try to remove it
            if (exists() && !isDirectory && !delete()) throw IOException("Failed to delete file at $path to create cache directory")
            // If file not exists, try to create it as directory
            if (!exists() && !mkdirs()) throw IOException("Failed to create cache directory: $path")
            this
        }.onFailure {
            Logger.log(Log.DEBUG, "AnalyticsAds", throwable = it)
            if(reportError) reportCacheError(
                it,
                mapOf(
                    "source" to "createDir",
                    "details" to "parent file permissions: ${eventDir.parentFile?.let { parent -> describePermissions(parent) }}"
                )
            )
        }.getOrNull()
            ?: return false

        val files = listFiles(dir, reportError) ?: return false
        if(files.size >= maxFiles) {
            // Frees room for the new file: with 30 files and a limit of 30 it deletes 1, leaving
            // 29 before the write; with 32 files it deletes 3.
            val filesToDeleteCount = files.size - maxFiles + 1
            var notDeletedCount = 0
            Logger.log(Log.DEBUG, "AnalyticsAds", "File cache limit exceeded: ${files.size}")
            val captureErrorReport = !limitErrorReported
            limitErrorReported = true
            if(captureErrorReport) reportCacheError(
                IllegalStateException("Cache limit exceeded: too many files"),
                mapOf(
                    "source" to "cacheLimit",
                    "details" to "${files.size} files present, max allowed is $maxFiles"
                )
            )
            // Files are deleted in FileAgeComparator order, taking just as many as are needed.
            files
                .sortedWith(FileAgeComparator())
                .take(filesToDeleteCount)
                .forEach {
                    if(!deleteFile(it, false)) notDeletedCount++
                }

            if(notDeletedCount > 0) {
                Logger.log(Log.DEBUG, "AnalyticsAds", "Failed to free space in file cache: $notDeletedCount not deleted")
                if(captureErrorReport) reportCacheError(
                    IOException("Failed to delete cache files"),
                    mapOf(
                        "source" to "freeCache",
                        "details" to "$notDeletedCount/$filesToDeleteCount are not deleted"
                    )
                )
            }
            else Logger.log(Log.DEBUG, "AnalyticsAds", "File cache freed space: $filesToDeleteCount deleted")
            // If any eviction failed, nothing is written, so the file count does not grow past the
            // limit.
            if(notDeletedCount != 0) return false
        }
        runCatching {
            // The name joins the id with the current time in milliseconds, so two saves of the
            // same id in the same millisecond write to the same file.
            File(dir, "$id-${System.currentTimeMillis()}.txt").writeText(content)
        }.onSuccess {
            // A non-local return from writeEventFile through the inline onSuccess.
            return true
        } .onFailure {
            Logger.log(Log.DEBUG, "AnalyticsAds", throwable = it)
            if(reportError) {
                // If the directory vanished between listing and writing, the write error is not
                // reported.
                if(it is FileNotFoundException) {
                    val exists = runCatching { dir.exists() }.getOrDefault(false)
                    if (!exists) return false
                }
                reportCacheError(
                    it,
                    mapOf(
                        "source" to "writeText"
                    )
                )
            }
        }
        return false
    }

    // Logs the cache error and sends it as an error event when a reporter is available
    private fun reportCacheError(throwable: Throwable, properties: Map<String, String>) {
        Logger.log(
            Log.DEBUG,
            "ElsatorAds",
            "Reporting error event: cacheError, $properties, ${throwable.stackTraceToString()}"
        )
        // When no reporter is set, the error is only logged. Otherwise sending is launched on the
        // reporter's scope, so the caller does not wait for it.
        Analytics.tracker?.let { reporter ->
            reporter.scope.launch { reporter.sendErrorEvent(throwable, "cacheError", properties) }
        }
    }
}
