/*
 * Internal exception that carries only a message and no cause.
 */
package ru.elsator

internal class AdLoadException(message: String) :
    Exception(message)
