/*
 * Wraps a plain block so it can be called from a suspending context.
 */
package ru.elsator

class InvokeBlockLambda(private val block: () -> Unit) {
    suspend fun invokeStatic() = block()
}
