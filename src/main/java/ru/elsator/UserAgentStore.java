/*
 * Declares an empty marker type with no methods, for the holder of the user agent.
 */
package ru.elsator;

public interface UserAgentStore {
}
