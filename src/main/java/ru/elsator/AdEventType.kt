/*
 * The tracked ad events whose URL lists AdEventTracker sends.
 */
package ru.elsator

enum class AdEventType { LOAD, IMPRESSION, CLICK }
