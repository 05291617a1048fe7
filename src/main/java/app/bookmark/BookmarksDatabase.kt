package app.bookmark

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import free.all.video.downloader.videoder.playtube.videotube.v9.R

/**
 * The bookmarks: one table per folder, its rows (oid, type "folder"/"link", icon, title, link)
 * numbered 1, 2, … in order. The table of the folder at oid n of table t is "t_n"; the root's is
 * named by R.string.acc12_bookmarks_root_folder. A folder's table is made when it is first opened.
 */
class BookmarksDatabase(context: Context?) {

    /** Told when a row moves from oldDepth to newDepth (its oid); newDepth is 0 when it is gone. */
    interface ItemListener {
        fun updateDepth(oldDepth: Int, newDepth: Int)
    }

    @JvmField
    val db: SQLiteDatabase = object : SQLiteOpenHelper(context, "bookmarks.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {}
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.writableDatabase

    /** The current folder's table. */
    @JvmField
    var table: String = ""

    @JvmField
    var listener: ItemListener? = null

    init {
        navigate(context!!.getString(R.string.acc12_bookmarks_root_folder))
    }

    /** The folder rows of the current table. */
    val folders: Cursor
        get() = db.query(quote(table), null, "type = ?", arrayOf("folder"), null, null, "oid")

    /** Makes table the current folder. */
    fun navigate(table: String) {
        create(table)
        this.table = table
    }

    fun queryAll(): Cursor = db.query(quote(table), null, null, null, null, null, "oid")

    fun createFolder(name: String) = insert(table, count(table) + 1, "folder", null, name, null)

    fun saveBookmark(folderId: String, recordIcon: ByteArray?, recordTitle: String?, recordURL: String?) =
            insert(folderId, count(folderId) + 1, "link", recordIcon, recordTitle, recordURL)

    /** Puts a row at oid in the current table; the rows from there on move down one. */
    fun insertItem(oid: Int, type: String?, icon: ByteArray?, title: String?, link: String?) =
            insert(table, oid, type, icon, title, link)

    /** Removes the row at oid, with its folder's tables; the rows after it move up one. */
    fun deleteAt(table: String, oid: Int) {
        tablesOf(table + "_" + oid).forEach { db.execSQL("DROP TABLE ${quote(it)}") }
        db.delete(quote(table), "oid = ?", arrayOf(oid.toString()))
        listener?.updateDepth(oid, 0)
        for (n in oid + 1..count(table) + 1) renumber(table, n, n - 1)
    }

    /** Copies the tables of folder fromKey ("table_oid") and below to folder toKey. */
    fun linkFolder(fromKey: String, toKey: String) {
        for (name in tablesOf(fromKey)) {
            val copy = toKey + name.substring(fromKey.length)
            create(copy)
            db.execSQL("INSERT INTO ${quote(copy)} SELECT * FROM ${quote(name)}")
        }
    }

    private fun create(table: String) = db.execSQL("CREATE TABLE IF NOT EXISTS ${quote(table)} " +
            "(oid INTEGER PRIMARY KEY, type TEXT, icon BLOB, title TEXT, link TEXT)")

    private fun insert(table: String, oid: Int, type: String?, icon: ByteArray?, title: String?, link: String?) {
        for (n in count(table) downTo oid) renumber(table, n, n + 1)
        db.execSQL("INSERT INTO ${quote(table)} (oid, type, icon, title, link) VALUES (?, ?, ?, ?, ?)",
                arrayOf(oid, type, icon, title, link))
    }

    /** Moves row from to oid to, with its folder's tables (and the current folder when among them). */
    private fun renumber(table: String, from: Int, to: Int) {
        val key = table + "_" + from
        tablesOf(key).forEach {
            db.execSQL("ALTER TABLE ${quote(it)} RENAME TO ${quote(table + "_" + to + it.substring(key.length))}")
        }
        if (this.table == key || this.table.startsWith(key + "_")) this.table = table + "_" + to + this.table.substring(key.length)
        db.execSQL("UPDATE ${quote(table)} SET oid = ? WHERE oid = ?", arrayOf(to, from))
        listener?.updateDepth(from, to)
    }

    private fun count(table: String) = DatabaseUtils.queryNumEntries(db, quote(table)).toInt()

    /** The table key and those of the folders below it. */
    private fun tablesOf(key: String): List<String> {
        val names = ArrayList<String>()
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use {
            while (it.moveToNext()) {
                val name = it.getString(0)
                if (name == key || name.startsWith(key + "_")) names.add(name)
            }
        }
        return names
    }

    private fun quote(name: String) = "\"" + name.replace("\"", "\"\"") + "\""
}
