/*
 * Serves calendar content URIs from memory so code that writes and checks calendar reminders can
 * run under Robolectric. Each first path segment names a table of ContentValues rows. Query and
 * delete ignore the selection text and compare only the first argument with the event title; with
 * no arguments they take the whole table. install registers one instance under the calendar
 * authority. The reading and writing calls are synchronized so calls from different threads do not
 * interleave on the row lists.
 */
package com.garrilix.walk

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import org.robolectric.Robolectric

/** Test helper: the system calendar (Robolectric has none), rows kept in memory per table, matched by title. */
class CalendarTestProvider : ContentProvider() {
    private val tables = HashMap<String, MutableList<ContentValues>>()

    override fun onCreate() = true

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The table is the URI's first path segment, for example events, and it is created on
        // first insert.
        val rows = tables.getOrPut(uri.pathSegments[0]) { mutableListOf() }
        // The values are copied, so later changes by the caller do not reach the stored row. _id
        // is the list size plus one, so the third row gets 3.
        rows += ContentValues(values).apply { put("_id", rows.size + 1L) }
        // The returned URI ends in the same number that was given as _id.
        return Uri.parse("content://${CalendarContract.AUTHORITY}/${uri.pathSegments[0]}/${rows.size}")
    }

    /**
     * The cursor holds only _id. A table never written gives an empty cursor.
     */
    @Synchronized
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf("_id")).apply { rows(uri, args).forEach { addRow(arrayOf(it.getAsLong("_id"))) } }

    /**
     * Returns how many rows matched and were removed.
     */
    @Synchronized
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
        rows(uri, args).also { tables[uri.pathSegments[0]]?.removeAll(it) }.size

    /**
     * Changes nothing and always reports zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null

    private fun rows(uri: Uri, args: Array<String>?) =
        tables[uri.pathSegments[0]].orEmpty().filter { args == null || it.getAsString(CalendarContract.Events.TITLE) == args[0] }

    companion object {
        fun install() = Robolectric.setupContentProvider(CalendarTestProvider::class.java, CalendarContract.AUTHORITY)
    }
}
