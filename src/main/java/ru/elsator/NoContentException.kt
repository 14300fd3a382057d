/*
 * Exception with the fixed message No content and no cause.
 */
package ru.elsator

internal class NoContentException : Exception("No content")
