/*
 * Implements XmlParseResult by holding a single string value as given.
 */
package ru.elsator;

public final class VastErrorResult implements XmlParseResult {
    public final String value;

    public VastErrorResult(String value) {
        this.value = value;
    }
}
