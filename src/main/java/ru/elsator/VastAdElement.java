/*
 * Declares getters and setters for a VAST ad's error and impression URL lists, plus a read-only creative list.
 */
package ru.elsator;

import java.util.List;

public interface VastAdElement {
    List<String> getErrorUrls();
    void setErrorUrls(List<String> list);
    List<String> getImpressionUrls();
    void setImpressionUrls(List<String> list);
    List<Creative> getCreativeList();
}
