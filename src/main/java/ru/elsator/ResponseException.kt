/*
 * A response error whose message BaseAdsLoader maps to AdError.ResponseError.
 */
package ru.elsator

class ResponseException(message: String) : Exception(message)
