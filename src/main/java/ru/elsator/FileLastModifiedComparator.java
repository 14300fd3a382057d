/*
 * Orders File objects by last-modified time, oldest first.
 */
package ru.elsator;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FileLastModifiedComparator implements Comparator {
    public final int compare(Object first, Object second) {
        // compareValues compares the boxed longs, so a file modified at 100 sorts before one
        // modified at 200.
        return ComparisonsKt.compareValues(Long.valueOf(((File) first).lastModified()), Long.valueOf(((File) second).lastModified()));
    }
}
