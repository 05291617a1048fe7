/*
 * A serializable holder for a list of download entries that starts empty.
 */
package app.download.data;

import ads.downloads.DownloadEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CompletedList implements Serializable {
    public final List<DownloadEntry> items = new ArrayList<>();
}
