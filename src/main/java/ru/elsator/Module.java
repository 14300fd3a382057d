/*
 * Declares no members, so it serves only as a type tag for implementers.
 */
package ru.elsator;

public interface Module {
}
