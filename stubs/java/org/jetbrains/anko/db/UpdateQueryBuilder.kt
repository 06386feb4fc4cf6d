// Stand-in for Anko SQLite (org.jetbrains.anko.db): the builder returned by update().
package org.jetbrains.anko.db

import android.database.sqlite.SQLiteDatabase

class UpdateQueryBuilder internal constructor(
    private val db: SQLiteDatabase,
    private val tableName: String,
    private val values: Array<out Pair<String, Any?>>
) {
    private var selection: String? = null
    private var selectionArgs: Array<out String>? = null

    /** Where clause with {name} placeholders filled from [args] (see applyArguments). */
    fun whereArgs(select: String, vararg args: Pair<String, Any>): UpdateQueryBuilder {
        selection = applyArguments(select, args)
        selectionArgs = null
        return this
    }

    /** Where clause used as given. */
    fun whereArgs(select: String): UpdateQueryBuilder {
        selection = select
        selectionArgs = null
        return this
    }

    /** Where clause with ? placeholders bound to [args]. */
    fun whereSimple(select: String, vararg args: String): UpdateQueryBuilder {
        selection = select
        selectionArgs = args
        return this
    }

    /** Runs the update; returns the number of rows changed. */
    fun exec(): Int = db.update(tableName, values.toContentValues(), selection, selectionArgs)
}
