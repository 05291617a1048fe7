/*
 * Lists the names of completed downloads in a plain RecyclerView. The names are read once, in
 * onCreate, from a DownloadStore deserialized from the app's files folder. The adapter reads the
 * store's own names list, so onCreate must run before the view is built.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.data.DownloadStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * The completed downloads, newest first, as "name.extension", kept in completed.dat.
 */
public class CompletedFragment extends Fragment {

    /** Told when a download has joined the list. */
    public interface Listener {
        /**
         * DownloadsFragment implements this and refreshes its completed count in response.
         */
        void onQueueChanged();
    }

    public DownloadStore store;
    public List<String> names;
    public RecyclerView recycler;
    public Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh store is made first, so a missing or unreadable file still leaves a store to
        // take names from.
        store = new DownloadStore();
        File file = new File(requireContext().getFilesDir(), "completed.dat");
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            store = (DownloadStore) input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Nothing completed yet, or an unreadable file: the list starts empty.
        }
        // names is the store's own list, not a copy, so anything added to store.names shows in the
        // adapter once it is notified.
        names = store.names;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is the fragment's whole view; no layout file is inflated.
        recycler = new RecyclerView(inflater.getContext());
        recycler.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is the platform's single-TextView layout, which is why onBindViewHolder
                // can cast itemView to TextView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names.get(position));
            }

            @Override
            public int getItemCount() {
                // Read live from names on each call, so the row count follows the list as it
                // grows.
                return names.size();
            }
        });
        return recycler;
    }
}
