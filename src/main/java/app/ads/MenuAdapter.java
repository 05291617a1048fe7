/*
 * Supplies rows for a string menu list by reusing the standard ArrayAdapter row and recoloring its
 * text with the app's menu button color.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

public class MenuAdapter extends ArrayAdapter<String> {

    public final MainActivity activity;

    public MenuAdapter(MainActivity activity, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.activity = activity;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The row layout passed as resource must contain a TextView with id android.R.id.text1;
        // otherwise findViewById returns null and setTextColor throws.
        TextView text = view.findViewById(android.R.id.text1);
        // The color is set on every call, so recycled rows passed in as convertView get it again
        // as well.
        text.setTextColor(ContextCompat.getColor(activity, R.color.menuButton));
        return view;
    }
}
