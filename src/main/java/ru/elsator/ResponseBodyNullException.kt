/*
 * IOException thrown when a response arrives without a body.
 */
package ru.elsator

import java.io.IOException

internal class ResponseBodyNullException : IOException("Response body is null")
