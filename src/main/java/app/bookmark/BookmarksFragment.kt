/*
 * Shows one bookmark folder at a time as a list and lets the user open folders and links and
 * manage rows. loadBookmarks rebuilds the in-memory bookmarks list from the current table of
 * BookmarksDatabase, and BookmarkAdapter draws that list. Each click handler changes the database
 * or the shared BookmarkClipboard, then calls loadBookmarks and notifies the adapter so the list
 * matches the table again. A list position is turned into a 1-based row number by adding one at
 * the root, which has no "..." row. In a subfolder the "..." row already fills position 0, so the
 * position is used as it is.
 */
package app.bookmark

import android.content.Context
import android.content.DialogInterface
import android.database.DatabaseUtils
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.BaseFragment
import app.misc.FolderPickerDialog
import ads.helpers.KeyboardUtils
import app.misc.SpacingItemDecoration
import com.MainActivity
import com.MainApp
import free.all.video.downloader.videoder.playtube.videotube.v9.R

/**
 * Also serves as the back listener. onBack hands control back to the activity's back listener and
 * removes this fragment.
 */
class BookmarksFragment : BaseFragment(), MainActivity.OnBackListener {
    /**
     * Created once in onCreateView. Its table field names the folder being shown, and navigate
     * changes it.
     */
    var database: BookmarksDatabase? = null
    /**
     * Holds a row picked by Copy or Cut until paste calls to advance finish it. isDone tells
     * whether anything is still pending.
     */
    var clipboard: BookmarkClipboard? = null
    /**
     * Appends the pending clipboard row to the end of the current folder. It is shown after Copy
     * or Cut and hidden once the clipboard reports done.
     */
    var pasteButton: TextView? = null
    var rootView: View? = null
    var recyclerView: RecyclerView? = null
    /**
     * Rebuilt from scratch by each loadBookmarks call. The adapter reads it with !!, so it must be
     * loaded before the adapter is attached.
     */
    var bookmarks: MutableList<Bookmark>? = null
    /**
     * Restores the activity's back listener before removing the fragment, so the next back press
     * goes back to the screen underneath.
     */
    override fun onBack() {
        val mainActivity = mainActivity
        mainActivity.backListener.restore()
        fragmentManager!!.beginTransaction().remove(this).commit()
    }

    /**
     * The root is told apart only by its table name matching the root folder string resource.
     * Subfolder tables are that name followed by "_N" parts.
     */
    val isAtRootFolder: Boolean
        get() = database!!.table == resources.getString(R.string.acc12_bookmarks_root_folder)

    /**
     * Replaces the whole list, so callers must notify the adapter afterwards. Outside the root, a
     * synthetic "..." row of type upFolder comes first and has no row in the database.
     */
    fun loadBookmarks() {
        bookmarks = ArrayList()
        if (!isAtRootFolder) {
            val bookmark = Bookmark()
            bookmark.type = "upFolder"
            bookmark.icon = resources.getDrawable(R.drawable.acc12_ic_folder)
            bookmark.title = "..."
            bookmarks?.add(bookmark)
        }
        // Reads every column of every row in the current table with no sort order. List order is
        // whatever order the query returns.
        val cursor = database!!.db.query(
                database!!.table, null,
                null, null, null, null, null
        )
        while (cursor.moveToNext()) {
            val bookmark = Bookmark()
            bookmark.type = cursor.getString(cursor.getColumnIndex("type"))
            bookmark.title = cursor.getString(cursor.getColumnIndex("title"))
            // Folders get the fixed folder icon and keep a null link. Every other type reads the
            // icon blob and link columns.
            if (bookmark.type == "folder") {
                bookmark.icon = resources.getDrawable(R.drawable.acc12_ic_folder)
            } else {
                val iconBytes = cursor.getBlob(cursor.getColumnIndex("icon"))
                // A null blob falls back to the default bookmark icon. A blob that is present is
                // decoded as stored.
                if (iconBytes != null) {
                    val bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.size)
                    bookmark.icon = BitmapDrawable(resources, bitmap)
                } else {
                    bookmark.icon = resources.getDrawable(R.drawable.acc12_ic_bookmark)
                }
                bookmark.link = cursor.getString(cursor.getColumnIndex("link"))
            }
            bookmarks?.add(bookmark)
        }
        cursor.close()
    }

    /**
     * Plain holder for one list row. The type values handled here are "folder", "link" and the
     * synthetic "upFolder".
     */
    class Bookmark {
        var icon: Drawable? = null
        var title: String? = null
        var link: String? = null
        var type: String? = null
    }

    inner class BookmarkAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.acc12_bookmark, parent, false)
            return BookmarkViewHolder(view)
        }

        /**
         * The overflow menu is hidden for the "..." row, because Rename, Copy, Cut, Delete and
         * Paste all need a real table row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as BookmarkViewHolder
            val bookmark = bookmarks!![position]
            holder.icon.setImageDrawable(bookmark.icon)
            holder.title.text = bookmark.title
            if (bookmark.type == "upFolder") {
                holder.itemView.findViewById<View>(R.id.acc12_bookmarkMenu).visibility = View.GONE
            } else {
                holder.itemView.findViewById<View>(R.id.acc12_bookmarkMenu).visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return bookmarks!!.size
        }

        inner class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var icon: ImageView
            var title: TextView
            var menuButton: ImageView

            /**
             * Every action maps adapterPosition to a row number the same way. At the root,
             * position 0 becomes row 1, and in a subfolder position 1, the first row after "...",
             * also becomes row 1.
             */
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            override fun onClick(v: View) {
                if (v === itemView) {
                    when (bookmarks!![adapterPosition].type) {
                        "folder" -> {
                            val database = database!!
                            if (isAtRootFolder) {
                                // A folder's table is its parent's name plus "_" and its row
                                // number. For example, the third row at the root, position 2,
                                // opens the root name followed by "_3".
                                database.navigate(database.table + "_" + (adapterPosition + 1))
                            } else {
                                database.navigate(database.table + "_" + adapterPosition)
                            }
                            loadBookmarks()
                            notifyDataSetChanged()
                        }
                        "link" -> {
                            // Clears the activity's fragments before the link is opened through
                            // the back listener.
                            mainActivity.resetFragments()
                            val mainActivity = mainActivity
                            val bannerFragment = mainActivity.backListener
                            bannerFragment.openUrl(bookmarks!![adapterPosition].link)
                        }
                        "upFolder" -> {
                            val database = database!!
                            // This takes the text before the last underscore, the parent folder.
                            // Nothing happens when the name has no underscore or starts with one.
                            if (database.table.lastIndexOf("_") > 0) {
                                val lastUnderscoreIndex = database.table.lastIndexOf("_")
                                val upperTable = database.table.substring(0, lastUnderscoreIndex)
                                database.navigate(upperTable)
                                loadBookmarks()
                                this@BookmarkAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else if (v === menuButton) {
                    // All items share id 0, so the click listener below picks the action by title.
                    // The order values place Paste, at 3, between Cut and Delete when it is added.
                    val popupMenu = PopupMenu(activity, v, Gravity.END)
                    popupMenu.menu.add(0, 0, 0, "Rename")
                    popupMenu.menu.add(0, 0, 1, "Copy")
                    popupMenu.menu.add(0, 0, 2, "Cut")
                    popupMenu.menu.add(0, 0, 4, "Delete")
                    // Paste is offered on a row only while something is pending and its type
                    // equals that row's type, so a link is never offered for pasting onto a
                    // folder.
                    if (!clipboard!!.isDone()) {
                        val copy = clipboard!!.pendingItem
                        if (copy!!.type == bookmarks!![adapterPosition].type) {
                            popupMenu.menu.add(0, 0, 3, "Paste")
                        }
                    }
                    popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            when (item.title.toString()) {
                                "Delete" -> {
                                    val alertDialog = AlertDialog.Builder(activity!!)
                                    alertDialog.setMessage("Delete?")
                                    alertDialog.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                                        override fun onClick(di: DialogInterface, i: Int) {
                                            // Deletion uses the same position-to-row mapping as
                                            // navigation. After it the list is reloaded, and the
                                            // paste button is hidden if the clipboard now reports
                                            // nothing pending.
                                            if (isAtRootFolder) {
                                                database!!.deleteAt(database!!.table, adapterPosition + 1)
                                            } else {
                                                database!!.deleteAt(database!!.table, adapterPosition)
                                            }
                                            loadBookmarks()
                                            this@BookmarkAdapter.notifyDataSetChanged()
                                            if (clipboard!!.isDone()) {
                                                pasteButton!!.visibility = View.GONE
                                            }
                                        }
                                    })
                                    alertDialog.setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {}
                                    })
                                    alertDialog.create().show()
                                }
                                "Copy" -> {
                                    if (isAtRootFolder) {
                                        // Copy and Cut select the same row. Only loaded tells a
                                        // later paste to move the item instead of duplicating it.
                                        clipboard!!.loadItem(adapterPosition + 1)
                                        clipboard!!.pendingItem!!.loaded = false
                                    } else {
                                        clipboard!!.loadItem(adapterPosition)
                                        clipboard!!.pendingItem!!.loaded = false
                                    }
                                    pasteButton!!.visibility = View.VISIBLE
                                }
                                "Cut" -> {
                                    if (isAtRootFolder) {
                                        clipboard!!.loadItem(adapterPosition + 1)
                                        clipboard!!.pendingItem!!.loaded = true
                                    } else {
                                        clipboard!!.loadItem(adapterPosition)
                                        clipboard!!.pendingItem!!.loaded = true
                                    }
                                    pasteButton!!.visibility = View.VISIBLE
                                }
                                "Paste" -> {
                                    // Pastes relative to the clicked row's number. A false result
                                    // means the source row could not be found, and the list is
                                    // then left unchanged.
                                    val success: Boolean
                                    success = if (isAtRootFolder) {
                                        clipboard!!.advance(adapterPosition + 1)
                                    } else {
                                        clipboard!!.advance(adapterPosition)
                                    }
                                    if (!success) {
                                        Toast.makeText(activity, "Bookmark to move no longer exist", Toast.LENGTH_SHORT).show()
                                    } else {
                                        loadBookmarks()
                                        this@BookmarkAdapter.notifyDataSetChanged()
                                    }
                                    // The clipboard may still hold work after one advance call, so
                                    // the paste button is hidden only once isDone is true.
                                    if (clipboard!!.isDone()) {
                                        pasteButton!!.visibility = View.GONE
                                    }
                                }
                                "Rename" -> {
                                    // Computed when the menu item is picked and used later in the
                                    // WHERE clause on oid. For example, position 3 in a subfolder
                                    // matches oid 3.
                                    val position = if (isAtRootFolder) adapterPosition + 1 else adapterPosition
                                    // The current title is read from the bound TextView to prefill
                                    // the dialog.
                                    val oldName = title.text.toString()
                                    object : FolderPickerDialog(activity!!, oldName) {
                                        public override fun onSubmit(inputText: String?) {
                                            val database = database!!
                                            val newTitle = inputText!!
                                            // The title is passed as a bind argument so quotes in it stay literal
                                            database.db.execSQL("UPDATE " + database.table + " SET title = ?" +
                                                    " WHERE oid" + " = " + position, arrayOf<Any>(newTitle))
                                            // Only the in-memory row and that one item are
                                            // refreshed, with no reload, because rename changes
                                            // just the title.
                                            bookmarks!![adapterPosition].title = newTitle
                                            this@BookmarkAdapter.notifyItemChanged(adapterPosition)
                                        }

                                        // Dismissing the dialog does nothing, so nothing is
                                        // written unless onSubmit runs.
                                        override fun onDismiss(dialog: DialogInterface) {}
                                    }
                                }
                            }
                            // Every item click counts as handled, including titles that match no
                            // branch.
                            return true
                        }
                    })
                    popupMenu.show()
                }
            }

            /**
             * The whole row and the overflow button share this one listener. onClick tells them
             * apart by comparing the clicked view with itemView and menuButton.
             */
            init {
                itemView.setOnClickListener(this)
                icon = itemView.findViewById(R.id.acc12_bookmarkIcon)
                title = itemView.findViewById(R.id.acc12_bookmarkTitle)
                menuButton = itemView.findViewById(R.id.acc12_bookmarkMenu)
                menuButton.setOnClickListener(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Together with the rootView check, the view hierarchy, database, clipboard and listeners
        // are built only once. Later calls return the same cached rootView.
        setRetainInstance(true)
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.acc12_bookmarks, container, false)
            recyclerView = rootView?.findViewById(R.id.acc12_bookmarks)
            database = BookmarksDatabase(activity)
            clipboard = BookmarkClipboard(database!!)
            rootView?.findViewById<View>(R.id.acc12_bookmarksMenuButton)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val activity = activity
                    val drawer = activity!!.findViewById<View>(R.id.drawer) as DrawerLayout
                    drawer.openDrawer(Gravity.START)
                }
            })
            // Registers this instance on the application object so other code can reach it.
            MainApp.instance.bookmarksFragment = this
            // Must run before the adapter is attached, because getItemCount dereferences bookmarks
            // with !!.
            loadBookmarks()
            recyclerView?.adapter = BookmarkAdapter()
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            recyclerView?.setHasFixedSize(true)
            recyclerView?.let {
                val context: Context = activity!!
                val dividerItemDecoration = SpacingItemDecoration(context, context, 1)
                dividerItemDecoration.setDrawable(context.resources.getDrawable(R.drawable.acc12_list_item_divider))
                it.addItemDecoration(dividerItemDecoration)
            }
            rootView?.findViewById<View>(R.id.acc12_bookmarksNewFolder)?.setOnClickListener {
                val folderNameEditText = EditText(activity)
                folderNameEditText.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                AlertDialog
                        .Builder(activity!!)
                        .setMessage(R.string.acc12_bookmarks_folder_new)
                        .setPositiveButton(R.string.ok) { dialog, which ->
                            database!!.createFolder(folderNameEditText.text.toString())
                            loadBookmarks()
                            recyclerView?.adapter!!.notifyDataSetChanged()
                            Toast.makeText(activity, R.string.acc12_bookmarks_folder_saved, Toast.LENGTH_SHORT).show()
                            // Hides the keyboard on both OK and Cancel, using the edit text's
                            // window token.
                            KeyboardUtils.hideKeyboard(activity!!, folderNameEditText.windowToken)
                        }
                        .setNegativeButton(R.string.cancel) { dialog, which ->
                            KeyboardUtils.hideKeyboard(activity!!, folderNameEditText.windowToken)
                        }
                        .setView(folderNameEditText)
                        .create()
                        .show()
            }
            pasteButton = rootView?.findViewById(R.id.acc12_bookmarksPaste)
            pasteButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Pastes after the last row of the current folder, as row count plus one.
                    // Links count the rows of the current table, and other types use the count of
                    // the cursor from queryAll. For example, with 4 rows a link is pasted at 5.
                    val copy = clipboard!!.pendingItem
                    val success: Boolean
                    if (copy!!.type == "link") {
                        val database = clipboard!!.database
                        val entries = DatabaseUtils.queryNumEntries(database.db, database.table).toInt()
                        success = clipboard!!.advance(entries + 1)
                    } else {
                        val cursor = clipboard!!.database.queryAll()
                        success = clipboard!!.advance(cursor.count + 1)
                        cursor.close()
                    }
                    if (!success) {
                        Toast.makeText(activity, "Bookmark to move no longer exist", Toast.LENGTH_SHORT).show()
                    } else {
                        loadBookmarks()
                        recyclerView?.adapter!!.notifyDataSetChanged()
                    }
                    if (clipboard!!.isDone()) {
                        pasteButton?.visibility = View.GONE
                    }
                }
            })
            // Starts hidden because the clipboard is empty when the view is first built.
            pasteButton?.visibility = View.GONE
        }
        return rootView
    }

    /**
     * Adds nothing to the base behaviour. rootView is kept, so a recreated view reuses it through
     * the cache in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
