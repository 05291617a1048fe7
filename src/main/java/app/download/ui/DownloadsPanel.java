package app.download.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.downloads.DownloadEntry;
import ads.downloads.lists.DownloadQueue;

import app.util.AppUtilsKt;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The download queue (filesDir/downloads.dat, filled by the browser): downloads its head on a
 * worker thread into the download folder, then QueueDrainer moves it to the completed list and
 * the next one starts.
 */
public class DownloadsPanel extends Fragment {
    public List<DownloadEntry> queue;
    public TextView statusView;
    /** The DownloadsFragment holding this panel. */
    public Fragment listener;
    /** The CompletedFragment beside this panel. */
    public Fragment completedFragment;
    private DownloadQueue saved = new DownloadQueue();
    private QueueAdapter adapter;
    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = requireContext().getApplicationContext();
        File file = new File(context.getFilesDir(), DownloadQueue.FILE_NAME);
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            saved = (DownloadQueue) input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Nothing queued yet, or an unreadable file: the queue starts empty.
        }
        queue = saved.items;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloads_panel, container, false);
        statusView = view.findViewById(R.id.downloadsStatus);
        RecyclerView list = view.findViewById(R.id.downloadsQueue);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new QueueAdapter();
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        scheduleDrain();
    }

    public QueueAdapter adapter() {
        return adapter;
    }

    public void persistQueue() {
        saved.save(context);
    }

    /** Starts the download of the head of the queue, while this screen is shown. */
    public void scheduleDrain() {
        if (!isAdded()) {
            return;
        }
        if (queue.isEmpty()) {
            adapter.running = false;
            statusView.setText(R.string.downloads_none);
            ((DownloadsFragment) listener).refreshCounts();
            return;
        }
        new PanelStarter(this).run();
        adapter.notifyItemChanged(0);
        DownloadEntry head = queue.get(0);
        new Thread(() -> mainHandler.post(download(head) ? new QueueDrainer(this) : this::dropHead)).start();
    }

    /** A video that could not be loaded leaves the queue without joining the completed list. */
    private void dropHead() {
        queue.remove(0);
        adapter.notifyItemRemoved(0);
        persistQueue();
        scheduleDrain();
    }

    /**
     * Writes the video, as name.extension, into the granted document folder from Android 10,
     * else into the public Downloads folder. Runs on a worker thread.
     */
    private boolean download(DownloadEntry entry) {
        String fileName = entry.name + "." + entry.extension;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(entry.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Referer", entry.referer);
            // A URL that fails to load throws here, before any file is made.
            try (InputStream input = connection.getInputStream()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(AppUtilsKt.getSafAccessUri(context)));
                    DocumentFile file = folder.createFile("application/octet-stream", fileName);
                    try (OutputStream output = context.getContentResolver().openOutputStream(file.getUri())) {
                        FileUtils.copy(input, output);
                    }
                } else {
                    AppUtilsKt.copyStreamToFile(input, new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName));
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e("DownloadsPanel", "could not download " + entry.url, e);
            return false;
        }
    }

    /** The queued videos; while running, the first one shows as downloading. */
    public class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public boolean running;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.downloads_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DownloadEntry entry = queue.get(position);
            ((TextView) holder.itemView.findViewById(R.id.downloadsItemName)).setText(entry.name + "." + entry.extension);
            holder.itemView.findViewById(R.id.downloadsItemProgress)
                    .setVisibility(running && position == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return queue.size();
        }
    }
}
