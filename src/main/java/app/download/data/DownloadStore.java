/*
 * Keeps a list of completed file names and writes the whole object with Java serialization to
 * completed.dat in the app's private files directory. Each save replaces the earlier file
 * contents.
 */
package app.download.data;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DownloadStore implements Serializable {
    public final List<String> names = new ArrayList<>();

    public final void save(Context context) {
        try {
            File file = new File(context.getFilesDir(), "completed.dat");
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.close();
            fos.close();
        } catch (IOException e) {
            // Failures are only printed, so callers get no signal that the file was not written.
            e.printStackTrace();
        }
    }
}
