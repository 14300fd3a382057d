/*
 * Singleton factory function that returns a new MediationNativeAdHelperImpl on every call.
 */
package ru.elsator

internal object MediationNativeAdHelperFactory : () -> MediationNativeAdHelperImpl {
    override fun invoke(): MediationNativeAdHelperImpl {
        return MediationNativeAdHelperImpl()
    }
}
