package app.ads;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

/**
 * The home grid of site shortcuts; a tap opens the site in the browser.
 */
public final class SiteListAdapter extends RecyclerView.Adapter<SiteListAdapter.SiteHolder> {
    public final MainActivity activity;
    private final String[] sites;

    public SiteListAdapter(MainActivity activity) {
        this.activity = activity;
        // Read once at construction; the array's order is the grid order and its length the item
        // count.
        this.sites = activity.getResources().getStringArray(R.array.home_sites);
    }

    @NonNull
    @Override
    public SiteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SiteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_site, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SiteHolder holder, int position) {
        String url = sites[position];
        ((TextView) holder.itemView).setText(Uri.parse(url).getHost().replaceFirst("^www\\.", ""));
        // loadUrl opens a new window each time, so tapping the same site twice gives two windows.
        holder.itemView.setOnClickListener(v -> activity.backListener.loadUrl(url));
    }

    @Override
    public int getItemCount() {
        return sites.length;
    }

    static final class SiteHolder extends RecyclerView.ViewHolder {
        SiteHolder(View itemView) {
            super(itemView);
        }
    }
}
