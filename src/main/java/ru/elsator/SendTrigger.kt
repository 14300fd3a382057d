/*
 * What made the error-report cache try to send: SDK init, an activity resume or a new event.
 */
package ru.elsator

enum class SendTrigger { INIT, RESUME, EVENT }
