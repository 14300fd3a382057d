/*
 * Declares an empty marker type with no methods.
 */
package ru.elsator;

public interface AdCache {
}
