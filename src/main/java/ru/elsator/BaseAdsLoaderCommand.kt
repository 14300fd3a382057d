/*
 * Why a loader's running load is cancelled.
 */
package ru.elsator

enum class BaseAdsLoaderCommand { DESTROY, TIMEOUT }
