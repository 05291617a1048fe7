/*
 * Builds a dialog that shows a page's title and URL, lets the user pick a destination folder, and
 * saves the page as a bookmark there. The current folder lives in BookmarksDatabase.table: tapping
 * folder rows calls navigate, which changes it, and then loadFolders re-reads the names for the
 * list. The folder adapter and its view holders read the dialog's folderNames and views directly,
 * so each navigation must be followed by loadFolders and a full notifyDataSetChanged. On save, the
 * favicon is encoded to PNG bytes and stored with the title and URL under whatever table is
 * current at that moment.
 */
package app.bookmark

import android.app.Dialog
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.misc.FolderPickerDialog
import ads.helpers.KeyboardUtils
import free.all.video.downloader.videoder.playtube.videotube.v9.R
import java.io.ByteArrayOutputStream

/**
 * Every view and database field is null until onCreate runs, so onClick and the adapter rely on
 * onCreate having finished first.
 */
class AddBookmarkDialog(
        val activity: FragmentActivity,
        val bookmark: PageInfo
) : Dialog(activity), View.OnClickListener {

    // list of folders
    var folderNames: MutableList<String>? = null
    // database instance
    var database: BookmarksDatabase? = null
    // database cursor (folders)
    var folderCursor: Cursor? = null
    // UI
    var titleView: TextView? = null
    /**
     * Shows the name of the folder the bookmark will be saved into, and is rewritten on every
     * navigation.
     */
    var destFolderView: TextView? = null
    var foldersList: RecyclerView? = null
    var saveButton: TextView? = null
    var newFolderButton: TextView? = null
    var renameTitleButton: ImageView? = null

    /**
     * The order matters: the database must exist before loadFolders reads it, and folderNames must
     * be filled before the adapter is attached, because getItemCount dereferences it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val mainView = View.inflate(activity, R.layout.acc12_add_bookmark_dialog, null)
        setTitle(R.string.acc12_bookmarks_dialog_title)
        setContentView(mainView)
        window?.run {
            // The dialog spans the full window width, and its height follows its content.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // create database instance
        database = BookmarksDatabase(activity)
        // control IDs
        titleView = mainView.findViewById(R.id.acc12_addBookmarkTitle)
        val urlView = mainView.findViewById<TextView>(R.id.acc12_addBookmarkURL)
        destFolderView = mainView.findViewById(R.id.acc12_addBookmarkDestFolder)
        foldersList = mainView.findViewById(R.id.acc12_addBookmarkFoldersList)
        saveButton = mainView.findViewById(R.id.acc12_addBookmarkSave)
        newFolderButton = mainView.findViewById(R.id.acc12_addBookmarkNewFolder)
        renameTitleButton = mainView.findViewById(R.id.acc12_addBookmarkRenameTitle)
        // title
        titleView?.text = bookmark.title
        // url
        urlView.text = bookmark.url
        // setup list of folders and set adapter
        destFolderView?.text = activity.resources.getString(R.string.acc12_bookmarks_root_folder)
        loadFolders()
        foldersList?.adapter = FolderAdapter()
        foldersList?.layoutManager = LinearLayoutManager(activity)
        // setup buttons
        saveButton?.setOnClickListener(this)
        newFolderButton?.setOnClickListener(this)
        renameTitleButton?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            // The clicked view is matched by equality against the stored buttons, so a view that
            // is none of them does nothing.
            saveButton -> {
                // save bookmark to database
                val bos = ByteArrayOutputStream()
                // The icon stays null when the page has no favicon or when PNG compression
                // (quality 100) fails, so the bookmark is then saved without an icon.
                val icon = bookmark.favicon?.run {
                    if (compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                        bos.toByteArray()
                    } else {
                        null
                    }
                }
                // The bookmark goes into whichever folder is current in database.table, which
                // tapping folder rows changes.
                database!!.saveBookmark(
                        folderId = database!!.table,
                        recordIcon = icon,
                        recordTitle = bookmark.title,
                        recordURL = bookmark.url
                )
                // close this dialog and display a Toast
                dismiss()
                // The toast uses the activity context, so it still shows after this dialog is
                // dismissed.
                Toast.makeText(activity, R.string.acc12_bookmarks_toast_saved, Toast.LENGTH_SHORT).show()
            }
            newFolderButton -> {
                // create Input dialog
                val input = EditText(activity).apply {
                    layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                // The typed text is passed to createFolder exactly as entered, even when it is
                // empty or repeats an existing name.
                AlertDialog.Builder(activity)
                        .setMessage(R.string.acc12_bookmarks_folder_new)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            // create new folder
                            database!!.createFolder(input.text.toString())
                            // reload folder list
                            loadFolders()
                            // loadFolders swaps in a brand-new list, and the adapter reads
                            // folderNames on every bind, so the whole list is refreshed.
                            foldersList!!.adapter!!.notifyDataSetChanged()
                            // notify user
                            Toast.makeText(activity, R.string.acc12_bookmarks_folder_saved, Toast.LENGTH_SHORT).show()
                            // hide keyboard
                            KeyboardUtils.hideKeyboard(activity, input.windowToken)
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->
                            KeyboardUtils.hideKeyboard(activity, input.windowToken)
                        }
                        .setView(input)
                        .create()
                        .show()
            }
            // Builds a picker pre-filled with the bookmark's current title. Its callback replaces
            // the title both in the PageInfo and on screen, and that title is what Save stores.
            renameTitleButton -> {
                // create dialog
                object : FolderPickerDialog(
                        context = activity,
                        selectedFolderName = bookmark.title
                ) {
                    override fun onFolderSelected(folderName: String) {
                        // set title
                        bookmark.title = folderName
                        titleView!!.text = folderName
                    }

                    /**
                     * The empty body means closing the picker changes nothing in this dialog.
                     */
                    override fun onDismiss(dialog: DialogInterface) {
                    }
                }
            }
        }
    }

    /**
     * Rebuilds folderNames for the current table from a fresh database.folders cursor, then closes
     * it, so every call queries the database again.
     */
    fun loadFolders() {
        folderCursor = database!!.folders
        folderNames = mutableListOf()
        // Outside the root, row 0 is the "..." entry for moving up, which shifts every real folder
        // down by one position.
        if (database!!.table != activity.resources.getString(R.string.acc12_bookmarks_root_folder)) {
            folderNames?.add("...")
        }
        while (folderCursor!!.moveToNext()) {
            // Folder names come from the "title" column, in the order the cursor returns them.
            folderNames?.add(folderCursor!!.getString(folderCursor!!.getColumnIndex("title")))
        }
        folderCursor!!.close()
    }

    /**
     * An inner class, so it reads the dialog's current folderNames instead of holding a copy of
     * its own.
     */
    inner class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(activity).inflate(
                    R.layout.acc12_add_bookmark_folders_list_item, parent, false)
            return FolderViewHolder(v)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as FolderViewHolder
            val folderName = folderNames!![position]
            itemHolder.titleView.text = folderName
        }

        override fun getItemCount() = folderNames!!.size

        inner class FolderViewHolder(itemView: View) :
                RecyclerView.ViewHolder(itemView), View.OnClickListener {

            val titleView: TextView = itemView.findViewById(R.id.acc12_addBookmarkFolderName)

            init {
                itemView.setOnClickListener(this)
            }

            /**
             * A tap navigates in one of three ways: down from the root, up through "...", or down
             * from a subfolder.
             */
            override fun onClick(v: View) {
                when {
                    database!!.table == activity.resources.getString(R.string.acc12_bookmarks_root_folder) -> {
                        // The root has no "..." row, so row 0 maps to suffix 1: tapping row 2 in
                        // "<root>" navigates to "<root>_3".
                        database!!.navigate("${database!!.table}_${adapterPosition + 1}")
                        destFolderView!!.text = titleView.text
                        // reload folders list
                        loadFolders()
                        foldersList!!.adapter!!.notifyDataSetChanged()
                    }
                    // Outside the root, row 0 is always the "..." entry, so tapping it moves to
                    // the parent folder.
                    adapterPosition == 0 -> {
                        // The parent id is the text before the last "_". An id without "_" has no
                        // parent, so the tap does nothing.
                        if (database!!.table.lastIndexOf("_") > 0) {
                            // subtract from database.table
                            val nextFolderId = database!!.table.substring(0,
                                    database!!.table.lastIndexOf("_"))
                            // change database.folders
                            database!!.navigate(nextFolderId)
                            // reload
                            loadFolders()
                            foldersList!!.adapter!!.notifyDataSetChanged()
                            // set title
                            if (nextFolderId == activity.resources.getString(R.string.acc12_bookmarks_root_folder)) {
                                // Back at the root, the root's own id string is shown as the
                                // folder name.
                                destFolderView!!.text = nextFolderId
                            } else {
                                // "<root>_3_2" is row 2 of the table "<root>_3".
                                val folderOID = nextFolderId.substring(nextFolderId.lastIndexOf("_") + 1, nextFolderId.length)
                                var folderNewTitle: String? = null
                                if (nextFolderId.lastIndexOf("_") > 0) {
                                    val folderPosition = nextFolderId.substring(0, nextFolderId.lastIndexOf("_"))
                                    // Looks up the folder's display name in its parent table by
                                    // oid, for example table "<root>_3" where oid = 2.
                                    val cursor = database!!.db.query(folderPosition,
                                            arrayOf("title"),
                                            "oid = " + folderOID, null, null, null, null
                                    )
                                    // The result of moveToNext is not checked, so this assumes a
                                    // row with that oid exists.
                                    cursor.moveToNext()
                                    folderNewTitle = cursor.getString(cursor.getColumnIndex("title"))
                                    cursor.close()
                                    destFolderView!!.text = folderNewTitle
                                }
                            }
                        }
                    }
                    else -> {
                        // Because "..." takes row 0, row n maps straight to suffix n: tapping row
                        // 2 in "<root>_3" navigates to "<root>_3_2".
                        database!!.navigate("${database!!.table}_$adapterPosition")
                        // set title
                        destFolderView!!.text = titleView.text
                        // reload folders list
                        loadFolders()
                        foldersList!!.adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
