package app.bookmark

import android.graphics.Bitmap

/**
 * The page that the browser's bookmark button hands to AddBookmarkDialog.
 */
class PageInfo {
    var favicon: Bitmap? = null
    var title: String? = null
    var url: String? = null
}
