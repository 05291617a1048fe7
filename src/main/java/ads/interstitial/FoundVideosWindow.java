/*
 * Builds a Video from each found resource URL and adds it to videos. The extension and display
 * name are worked out on the calling thread, while the duplicate check, the insert and the adapter
 * notification are posted to the main thread. VideoAdapter draws rows straight from videos and
 * writes each check box change back into that Video's selected field. onChanged lets a subclass
 * react after every insert.
 */
package ads.interstitial;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The list of videos found on the pages of one browser window, shown in its RecyclerView, where
 * each can be selected for the download queue. The list changes only on the main thread.
 */
public abstract class FoundVideosWindow {
    /**
     * Accepted extensions, compared in lower case; a URL whose suffix is not listed, or has none,
     * is saved as mp4.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "m4v", "webm", "mkv",
            "mov", "3gp", "flv", "avi", "wmv", "ogv", "ts", "m3u8", "mpd");

    public Context context;
    public RecyclerView videoList;
    public BrowserFragment fragment;
    public List<Video> videos = new ArrayList<>();
    /**
     * Lets loadPage, which may run on any thread, hand the list work to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FoundVideosWindow(Context context, RecyclerView videoList, BrowserFragment fragment) {
        this.context = context;
        this.videoList = videoList;
        this.fragment = fragment;
        videoList.setAdapter(new VideoAdapter());
        videoList.setLayoutManager(new LinearLayoutManager(context));
    }

    /** Called on the main thread after the list changed. */
    public abstract void onChanged();

    /**
     * Adds the video url, found on the page pageUrl titled title, unless it is listed already.
     * May be called from any thread. The original* values and useCache are not needed here.
     */
    public void loadPage(String originalUrl, String originalPageUrl, String originalTitle, String url,
            String pageUrl, boolean useCache, String title) {
        // A null URL is dropped before anything is posted.
        if (url == null) {
            return;
        }
        final Video video = new Video();
        video.url = url;
        video.referer = pageUrl;
        video.pageUrl = pageUrl;
        video.pageTitle = title;
        video.hasAudio = true;
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null) {
            fileName = "";
        }
        int dot = fileName.lastIndexOf('.');
        String suffix = dot >= 0 ? fileName.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        video.extension = VIDEO_EXTENSIONS.contains(suffix) ? suffix : "mp4";
        if (title != null && !TextUtils.isEmpty(title.trim())) {
            video.name = title.trim();
        } else {
            // dot > 0 keeps a name whose only dot comes first whole, so .mp4 stays .mp4; Clip.MP4
            // gives Clip, and an empty file name gives video.
            String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
            video.name = baseName.isEmpty() ? "video" : baseName;
        }
        // The duplicate check runs inside the posted block, so it sees all earlier posts in order,
        // and the same URL sent twice from different threads is added once.
        mainHandler.post(() -> {
            for (Video listed : videos) {
                if (url.equals(listed.url)) {
                    return;
                }
            }
            videos.add(video);
            RecyclerView.Adapter<?> adapter = videoList.getAdapter();
            if (adapter != null) {
                // The new Video is always last, at size - 1.
                adapter.notifyItemInserted(videos.size() - 1);
            }
            onChanged();
        });
    }

    /** A found video; selected marks it for the download queue. */
    public static class Video {
        public boolean selected;
        public String referer;
        public String extension;
        public String url;
        public String name;
        public String pageTitle;
        public boolean hasAudio;
        public String pageUrl;
    }

    /** Rows of the found videos: a check box for the selection, the name and the page title. */
    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        public VideoAdapter() {
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.acc12_video_item, parent, false);
            final VideoHolder holder = new VideoHolder(row);
            // Set once per holder; it asks for the holder's current position at each change, so a
            // reused holder updates the Video it now shows, and a change without a position is
            // ignored.
            holder.selected.setOnCheckedChangeListener((box, checked) -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && position < videos.size()) {
                    videos.get(position).selected = checked;
                }
            });
            // Tapping anywhere on the row toggles the box, which fires the listener above.
            row.setOnClickListener(v -> holder.selected.toggle());
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            Video video = videos.get(position);
            // Holders are reused, so the box is always reset from the Video.
            holder.selected.setChecked(video.selected);
            holder.name.setText(video.name);
            // Falls back to the page URL when the page had no title.
            holder.pageTitle.setText(video.pageTitle != null ? video.pageTitle : video.pageUrl);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    /**
     * Finds the row's three views once per inflated row rather than at every bind.
     */
    public static final class VideoHolder extends RecyclerView.ViewHolder {
        final CheckBox selected;
        final TextView name;
        final TextView pageTitle;

        VideoHolder(View row) {
            super(row);
            selected = row.findViewById(R.id.acc12_videoItemSelected);
            name = row.findViewById(R.id.acc12_videoItemName);
            pageTitle = row.findViewById(R.id.acc12_videoItemPageTitle);
        }
    }
}
