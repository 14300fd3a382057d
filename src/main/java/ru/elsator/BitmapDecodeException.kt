/*
 * IOException raised when BitmapFactory cannot decode an image's bytes.
 */
package ru.elsator

import java.io.IOException

internal class BitmapDecodeException : IOException("BitmapFactory.decodeByteArray: image could not be decoded")
