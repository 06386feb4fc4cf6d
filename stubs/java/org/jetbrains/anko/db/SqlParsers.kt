// Stand-in for Anko SQLite (org.jetbrains.anko.db): row parsers and Cursor.parseList/parseOpt.
@file:JvmName("SqlParsersKt")

package org.jetbrains.anko.db

import android.database.Cursor

/** Turns one row, given as its column values in query order, into a T. */
interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

private class SingleColumnParser<out T> : RowParser<T> {
    @Suppress("UNCHECKED_CAST")
    override fun parseRow(columns: Array<Any?>): T {
        if (columns.size != 1) throw IllegalStateException("Expected one column, got ${columns.size}")
        return columns[0] as T
    }
}

/** Parses a one-column row holding text. */
val StringParser: RowParser<String> = SingleColumnParser()

/** Every row of the cursor, from the first, parsed with [parser]. */
fun <T : Any> Cursor.parseList(parser: RowParser<T>): List<T> {
    val list = ArrayList<T>(count)
    if (moveToFirst()) {
        do {
            list.add(parser.parseRow(readRow()))
        } while (moveToNext())
    }
    return list
}

/** The cursor's only row parsed with [parser], or null when it has none; more than one throws. */
fun <T : Any> Cursor.parseOpt(parser: RowParser<T>): T? {
    if (count > 1) throw IllegalStateException("parseOpt expects at most one row, the cursor has $count")
    if (!moveToFirst()) return null
    return parser.parseRow(readRow())
}

internal fun Cursor.readRow(): Array<Any?> = Array(columnCount) { i ->
    when (getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> getString(i)
    }
}
