/*
 * Implements AdIdentifier by holding a single string value as given.
 */
package ru.elsator;

public final class StringIdentifier implements AdIdentifier {
    public final String value;

    public StringIdentifier(String value) {
        this.value = value;
    }
}
