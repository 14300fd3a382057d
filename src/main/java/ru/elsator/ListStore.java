/*
 * Declares getters and setters for recent and favorite lists, plus a read-only history list.
 */
package ru.elsator;

import java.util.List;

public interface ListStore {
    List getRecent();
    void setRecent(List list);
    List getFavorites();
    void setFavorites(List list);
    List getHistory();
}
