/*
 * Resolves a requested type to an object produced by calling a no-argument method on one of the
 * registered modules. At construction, every method declared on each module becomes a
 * "returnType:methodName:moduleClassName" entry. getProperty finds an entry whose return type
 * equals the requested class name, then invokes that method on the matching module instance. Every
 * failure is logged and passed to the optional error reporter before being rethrown.
 */
package ru.elsator

import android.util.Log
import kotlin.reflect.KClass
import kotlinx.coroutines.launch

class ModuleRegistry(vararg module: Module) {
    /**
     * Lazily captures everything before the first colon, which is the return-type part of an
     * entry.
     */
    private val classNamePattern = Regex("(.*?)(?=:)")
    private val modules: Set<Module> = setOf(*module)
    /**
     * Must stay below modules, because property initializers run in order and
     * collectMethodSignatures reads modules.
     */
    private val methodSignatures: HashSet<String> = collectMethodSignatures()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getProperty(clazz: KClass<T>): T = try {
        val targetClass = clazz.javaObjectType.name
        // Only the first match in hash-set iteration order is used, so when two methods return the
        // same type, which one is chosen is not defined.
        methodSignatures.firstOrNull {
            classNamePattern.find(it)?.value == targetClass
        }?.let { signature ->
            val (_, methodName, className) = signature.split(':')
            modules.firstOrNull { it.javaClass.name == className }
                ?.run {
                    // getMethod finds only public methods with no parameters, so a matching entry
                    // for a non-public method or one with parameters throws NoSuchMethodException,
                    // which the catch below reports.
                    javaClass.getMethod(methodName)
                        .invoke(this)
                        .also { dependency ->
                            // A type mismatch is only reported, the dependency is still returned
                            if (!clazz.javaObjectType.isAssignableFrom(dependency.javaClass)) {
                                val castError = ClassCastException(
                                    "$targetClass cannot be cast to ${dependency.javaClass.name}"
                                )
                                Logger.log(
                                    Log.DEBUG,
                                    "ElsatorAds",
                                    "Reporting error event: getPropertyClassCast, null, ${castError.stackTraceToString()}"
                                )
                                // With no reporter only the log line is written; sending runs in
                                // the reporter's scope, so getProperty does not wait for it.
                                Analytics.tracker?.let { reporter ->
                                    reporter.scope.launch {
                                        reporter.sendErrorEvent(castError, "getPropertyClassCast", null)
                                    }
                                }
                            }
                        } as T
                } ?: throw NoSuchElementException("Dependency failed. No such module/dependency $targetClass")
        } ?: throw NoSuchElementException("Dependency failed. No such dependency $targetClass")
    } catch (e: Exception) {
        // The same exception is rethrown, including both NoSuchElementException cases above, after
        // being reported.
        throw e.also {
            Logger.log(
                Log.DEBUG,
                "ElsatorAds",
                "Reporting error event: getProperty, null, ${e.stackTraceToString()}"
            )
            Analytics.tracker?.let { reporter ->
                reporter.scope.launch {
                    reporter.sendErrorEvent(e, "getProperty", null)
                }
            }
        }
    }

    // Entries look like "boxedReturnType:methodName:moduleClassName"
    private fun collectMethodSignatures(): HashSet<String> =
        modules.map { module ->
            val moduleName = module.javaClass.name
            // declaredMethods leaves out inherited methods, so only methods declared directly on
            // the module class can be resolved.
            module.javaClass.declaredMethods.map { method ->
                "${method.returnType.name.javaBoxedName()}:${method.name}:$moduleName"
            }
        }.flatten().toHashSet()

    /**
     * Turns primitive type names into wrapper class names, so a method returning int is stored as
     * "java.lang.Integer:…"; other names pass through unchanged.
     */
    private fun String.javaBoxedName() = when (this) {
        "int" -> Integer::class.java.name
        "long" -> java.lang.Long::class.java.name
        "double" -> java.lang.Double::class.java.name
        "float" -> java.lang.Float::class.java.name
        "boolean" -> java.lang.Boolean::class.java.name
        "short" -> java.lang.Short::class.java.name
        "byte" -> java.lang.Byte::class.java.name
        "char" -> Character::class.java.name
        "void" -> java.lang.Void::class.java.name
        else -> this
    }
}
