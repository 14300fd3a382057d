/*
 * Orders File objects by last-modified time, oldest first.
 */
package ru.elsator;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileAgeComparator implements Comparator {
    public final int compare(Object first, Object second) {
        // File.lastModified returns 0 for a missing file, so such files sort before existing ones.
        return ComparisonsKt.compareValues(Long.valueOf(((File) first).lastModified()), Long.valueOf(((File) second).lastModified()));
    }
}
