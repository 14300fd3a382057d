/*
 * Internal exception that carries only a message and no cause.
 */
package ru.elsator

internal class AdException2(message: String) :
    Exception(message)
