/*
 * Exception that carries a type string alongside its message.
 */
package ru.elsator

class TypedException(
    val type: String,
    message: String,
) :
    Exception(message)
