/*
 * Marks the ad contents that AdResponseMapper reads from the creatives of an ad server entry.
 */
package ru.elsator

interface AdContent
