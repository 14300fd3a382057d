/*
 * Initializer of the lazily created AdServiceHolder of AdsComponentsImpl.
 */
package ru.elsator

internal object LazyCollectorFactory : () -> AdServiceHolder {
    override fun invoke(): AdServiceHolder = AdServiceHolder()
}
