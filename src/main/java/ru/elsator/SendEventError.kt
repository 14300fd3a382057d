/*
 * Data class pairing a list of error codes with a count.
 */
package ru.elsator

data class SendEventError(
    val errorCodes: List<Any?>,
    val count: Int
)
