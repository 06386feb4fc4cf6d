// Stand-in for Anko SQLite (org.jetbrains.anko.db): the builder returned by select().
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class SelectQueryBuilder internal constructor(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val columns: Array<out String>
) {
    private var distinct = false
    private var selection: String? = null
    private val orderBy = ArrayList<String>()
    private var limit: String? = null

    fun distinct(): SelectQueryBuilder {
        distinct = true
        return this
    }

    /** Where clause with {name} placeholders filled from [args] (see applyArguments). */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        selection = applyArguments(select, args)
        return this
    }

    /** Where clause used as given. */
    fun whereArgs(select: String): SelectQueryBuilder {
        selection = select
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy.add(if (direction == SqlOrderDirection.DESC) "$value DESC" else value)
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    fun limit(offset: Int, count: Int): SelectQueryBuilder {
        limit = "$offset, $count"
        return this
    }

    /** Runs the query; the caller closes the cursor. */
    fun exec(): Cursor = db.query(distinct, tableName, columns, selection, null, null, null,
        if (orderBy.isEmpty()) null else orderBy.joinToString(", "), limit)

    /** Runs the query, hands the cursor to [f] and closes it afterwards. */
    fun <T> exec(f: Cursor.() -> T): T = exec().use(f)

    fun <T : Any> parseList(parser: RowParser<T>): List<T> = exec().use { it.parseList(parser) }

    fun <T : Any> parseOpt(parser: RowParser<T>): T? = exec().use { it.parseOpt(parser) }
}
