/*
 * Initializer of the lazily created AdServiceHolder of AdsComponentsImpl.
 */
package ru.elsator

internal object ServiceHolderFactory : () -> AdServiceHolder {
    override fun invoke(): AdServiceHolder = AdServiceHolder()
}
