/*
 * Error type for mediation failures, optionally wrapping an underlying Exception as its cause.
 */
package ru.elsator.mediation

import androidx.annotation.Keep

@Keep
public class MediationException(message: String, e: Exception? = null) : Exception(message, e)
