/*
 * Holds a bookmark's title, link and an icon that starts unset.
 */
package app.bookmark;

import android.graphics.Bitmap;

public final class Acc12Bookmark {
    public String title;
    public String link;

    public Bitmap icon = null;
}
