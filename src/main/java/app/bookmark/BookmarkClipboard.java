/*
 * Keeps one pending bookmark row and pastes it into the current table through advance. loadItem
 * reads a row by oid from the current table into pendingItem. When loaded is false, advance
 * inserts a copy and keeps the item for further pastes; when it is true, advance moves the row by
 * re-reading, inserting and deleting it. The clipboard registers as the database's item listener
 * so updateDepth can keep the pending row's depth current as rows shift.
 */
package app.bookmark;

import android.database.Cursor;

public final class BookmarkClipboard implements BookmarksDatabase.ItemListener {

    public final class Item {

        public String type;
        public byte[] icon = {};
        public String title;
        public String link;
        public String parent;
        public int depth;
        public boolean loaded;
    }

    public final BookmarksDatabase database;
    public Item pendingItem;

    public BookmarkClipboard(BookmarksDatabase db) {
        this.database = db;
        // Registering here replaces any listener the database already had.
        this.database.listener = this;
    }

    /**
     * Returns true when an item was pending, whether it was copied or moved; a copy leaves
     * pendingItem set.
     */
    public final boolean advance(int newDepth) {

        if (pendingItem != null) {

            if (!pendingItem.loaded) {
                database.insertItem(newDepth, pendingItem.type, pendingItem.icon, pendingItem.title, pendingItem.link);
                if (pendingItem.type.equals("folder")) {
                    // Folders link their child table, named table_depth, from the source position
                    // to the new one.
                    database.linkFolder(pendingItem.parent + "_" + pendingItem.depth, database.table + "_" + newDepth);
                }
            } else {
                String sourceTable = pendingItem.parent;
                int sourceDepth = pendingItem.depth;

                // The source row is read again from the database rather than taken from the stored
                // fields.
                Cursor c = database.db.query(sourceTable, null, "oid = " + sourceDepth, null, null, null, null);
                c.moveToNext();
                database.insertItem(newDepth, c.getString(c.getColumnIndex("type")), c.getBlob(c.getColumnIndex("icon")), c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("link")));

                if ((sourceTable.equals(database.table)) && (sourceDepth >= newDepth)) {
                    // Inserting at or above the source in the same table shifts the source down by one.
                    if (c.getString(c.getColumnIndex("type")).equals("folder")) {
                        database.linkFolder(sourceTable + "_" + (sourceDepth + 1), database.table + "_" + newDepth);
                    }
                    // Example: source oid 5 with newDepth 3 means the source now sits at 6, so row
                    // 6 is deleted.
                    database.deleteAt(sourceTable, ++sourceDepth);
                } else {
                    if (c.getString(c.getColumnIndex("type")).equals("folder")) {
                        database.linkFolder(sourceTable + "_" + sourceDepth, database.table + "_" + newDepth);
                    }
                    database.deleteAt(sourceTable, sourceDepth);
                }
                c.close();

                // Clearing after a move makes isDone return true.
                pendingItem = null;
            }

            return true;
        }

        return false;
    }

    @Override
    public void updateDepth(int oldDepth, int newDepth) {
        // Only rows in the current table shift, so an item from another table is left alone.
        if (pendingItem != null && pendingItem.parent.equals(database.table)) {
            if (pendingItem.depth == oldDepth) {
                if (newDepth > 0) {
                    pendingItem.depth = newDepth;
                } else {
                    // A depth of zero or less drops the pending item.
                    pendingItem = null;
                }
            }
        }
    }

    public final boolean isDone() {
        return (pendingItem == null);
    }

    public final void loadItem(int depth) {
        // Assumes a row with this oid exists in the current table.
        Cursor c = database.db.query(database.table, null, "oid = " + depth, null, null, null, null);
        c.moveToNext();
        // Replaces any earlier pending item; loaded stays false, so advance will copy it.
        pendingItem = new Item();
        pendingItem.parent = database.table;
        pendingItem.depth = depth;
        pendingItem.type = c.getString(c.getColumnIndex("type"));
        pendingItem.icon = c.getBlob(c.getColumnIndex("icon"));
        pendingItem.title = c.getString(c.getColumnIndex("title"));
        pendingItem.link = c.getString(c.getColumnIndex("link"));
        c.close();
    }
}
