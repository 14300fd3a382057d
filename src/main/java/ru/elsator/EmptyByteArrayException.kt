/*
 * IOException raised when a byte array turns out to be empty.
 */
package ru.elsator

import java.io.IOException

class EmptyByteArrayException : IOException("ByteArray is empty")
