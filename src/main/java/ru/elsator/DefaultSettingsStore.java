/*
 * Implements SettingsStore with no fields or methods.
 */
package ru.elsator;

public final class DefaultSettingsStore implements SettingsStore {
}
