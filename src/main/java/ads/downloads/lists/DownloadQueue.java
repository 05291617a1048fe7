package ads.downloads.lists;

import android.content.Context;
import android.util.Log;

import ads.downloads.DownloadEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The download queue, kept as one serialized object in filesDir/downloads.dat.
 */
public class DownloadQueue implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String FILE_NAME = "downloads.dat";

    public List<DownloadEntry> items = new ArrayList<>();

    /**
     * Writes the whole queue over filesDir/downloads.dat. It is written to a temporary file first
     * and then renamed, so a failed write leaves the previous queue in place.
     */
    public void save(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        File temp = new File(context.getFilesDir(), FILE_NAME + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(this);
        } catch (IOException e) {
            Log.e("DownloadQueue", "could not write " + temp, e);
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            Log.e("DownloadQueue", "could not replace " + file);
            temp.delete();
        }
    }
}
