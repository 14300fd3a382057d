/*
 * Immutable wrapper carrying an ad id string.
 */
package ru.elsator

internal class AdIdHolder(val id: String)
