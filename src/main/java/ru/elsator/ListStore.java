/*
 * Declares getters and setters for recent and favorite lists, plus a read-only history list.
 */
package ru.elsator;

import java.util.List;

public interface ListStore {
    List<String> getRecent();
    void setRecent(List<String> list);
    List<String> getFavorites();
    void setFavorites(List<String> list);
    List<Creative> getHistory();
}
