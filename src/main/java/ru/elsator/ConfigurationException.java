/*
 * Checked exception carrying only a message.
 */
package ru.elsator;

public final class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
