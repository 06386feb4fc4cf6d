// Stand-in for Anko SQLite (org.jetbrains.anko.db): ManagedSQLiteOpenHelper and the
// SQLiteDatabase helpers (createTable, insert, select, update, delete, transaction).
@file:JvmName("DatabaseKt")

package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

enum class SqlOrderDirection { ASC, DESC }

/**
 * An open helper whose database stays open while any [use] call is running and is closed when
 * the last one returns.
 */
abstract class ManagedSQLiteOpenHelper(
    ctx: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory? = null,
    version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private var openCount = 0
    private var db: SQLiteDatabase? = null

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        try {
            return openDatabase().f()
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (openCount++ == 0 || db == null) {
            db = writableDatabase
        }
        return db!!
    }

    @Synchronized
    private fun closeDatabase() {
        if (--openCount == 0) {
            db?.close()
            db = null
        }
    }
}

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val escapedName = tableName.replace("`", "``")
    val ifNotExistsText = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL(columns.joinToString(", ", "CREATE TABLE $ifNotExistsText`$escapedName`(", ");") { (name, type) ->
        listOfNotNull(name, type.name, type.modifier).joinToString(" ")
    })
}

/** Inserts one row; returns its row id, or -1 on failure. */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
    insert(tableName, null, values.toContentValues())

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, columns)

fun SQLiteDatabase.update(tableName: String, vararg values: Pair<String, Any?>): UpdateQueryBuilder =
    UpdateQueryBuilder(this, tableName, values)

/** Deletes the rows matching [whereClause] (all rows when it is empty); returns their count. */
fun SQLiteDatabase.delete(tableName: String, whereClause: String = "", vararg args: Pair<String, Any>): Int =
    delete(tableName, if (whereClause.isEmpty()) null else applyArguments(whereClause, args), null)

/** Runs [code] in a transaction, committed only if [code] returns normally. */
fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    beginTransaction()
    try {
        code()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

internal fun Array<out Pair<String, Any?>>.toContentValues(): ContentValues {
    val values = ContentValues()
    for ((key, value) in this) {
        when (value) {
            null -> values.putNull(key)
            is Boolean -> values.put(key, value)
            is Byte -> values.put(key, value)
            is Short -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Float -> values.put(key, value)
            is Double -> values.put(key, value)
            is String -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            else -> throw IllegalArgumentException("Unsupported value type for column $key: ${value.javaClass.name}")
        }
    }
    return values
}

private val placeholder = Regex("\\{([^}]+)\\}")

/**
 * Replaces each {name} in [whereClause] with the value paired with name: strings single-quoted
 * with their quotes doubled, booleans as 1/0, null as NULL, numbers as they print.
 */
internal fun applyArguments(whereClause: String, args: Array<out Pair<String, Any?>>): String {
    if (args.isEmpty()) return whereClause
    val values = args.toMap()
    return placeholder.replace(whereClause) { match ->
        val name = match.groupValues[1]
        if (!values.containsKey(name)) throw IllegalStateException("No value for {$name} in \"$whereClause\"")
        when (val value = values[name]) {
            null -> "NULL"
            is Boolean -> if (value) "1" else "0"
            is Number -> value.toString()
            else -> "'" + value.toString().replace("'", "''") + "'"
        }
    }
}
