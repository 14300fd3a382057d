/*
 * A response error whose message AdRequestLoader2 maps to AdError.ResponseError.
 */
package ru.elsator

class ResponseException(message: String) : Exception(message)
