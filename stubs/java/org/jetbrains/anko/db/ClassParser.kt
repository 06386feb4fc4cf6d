// Stand-in for Anko SQLite (org.jetbrains.anko.db): classParser, a RowParser that passes the
// row's columns, in order, to a constructor of the class.
@file:JvmName("ClassParserKt")

package org.jetbrains.anko.db

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier

inline fun <reified T : Any> classParser(): RowParser<T> = classParser(T::class.java)

/**
 * Parser building [clazz] from a row through its public constructor with as many parameters as
 * the row has columns. SQLite gives Long, Double, String, ByteArray or null; each value is
 * converted to the parameter's type (Long to Int/Short/Byte/Boolean, Double to Float, a number to
 * String or text to a number as needed).
 */
fun <T : Any> classParser(clazz: Class<T>): RowParser<T> {
    @Suppress("UNCHECKED_CAST")
    val constructors = clazz.constructors
        .filter { !it.isSynthetic && Modifier.isPublic(it.modifiers) } as List<Constructor<T>>
    if (constructors.isEmpty()) throw IllegalArgumentException("${clazz.name} has no public constructor")
    return object : RowParser<T> {
        override fun parseRow(columns: Array<Any?>): T {
            val constructor = constructors.firstOrNull { it.parameterTypes.size == columns.size }
                ?: throw IllegalStateException("${clazz.name} has no public constructor taking ${columns.size} values")
            val types = constructor.parameterTypes
            val args = Array(columns.size) { i -> convert(columns[i], types[i], clazz, i) }
            return constructor.newInstance(*args)
        }
    }
}

private fun convert(value: Any?, type: Class<*>, clazz: Class<*>, index: Int): Any? {
    if (value == null) {
        if (type.isPrimitive) throw IllegalStateException("Column $index is null, but ${clazz.name} takes a $type there")
        return null
    }
    val number: Number? = value as? Number ?: (value as? String)?.let { it.toLongOrNull() ?: it.toDoubleOrNull() }
    return when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> number?.toInt()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> number?.toLong()
        Short::class.javaPrimitiveType, Short::class.javaObjectType -> number?.toShort()
        Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> number?.toByte()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> number?.toDouble()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> number?.toFloat()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> number?.let { it.toLong() != 0L }
        String::class.java, CharSequence::class.java -> if (value is ByteArray) null else value.toString()
        else -> value.takeIf { type.isInstance(it) }
    } ?: throw IllegalStateException("Column $index holds a ${value.javaClass.simpleName}, which ${clazz.name} can't take as $type")
}
