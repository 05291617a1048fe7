/*
 * Handles a tap on a result list by hiding the soft keyboard, removing the list's layout from its
 * parent and reading the tapped AdItem. When a loader is set, the item's index and enabled flag
 * are forwarded, with true, to a call on the loader's enclosing object.
 */
package ad.renderer.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import ad.renderer.video.adsettings.AdItem;

import com.appodeal.ads.al$zUaq8CBNQm6aDktxsZ6;
import com.appodeal.ads.al$zUaq8CBNQm6aDktxsZ6$zUaq8CBNQm6aDktxsZ6;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    public final LinearLayout layout;
    public final HostConfig.Loader loader;

    public SearchResultClickListener(LinearLayout layout, HostConfig.Loader loader) {
        this.layout = layout;
        this.loader = loader;
    }

    /**
     * The keyboard is hidden before the layout is removed, because a detached view has no window
     * token to pass.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ((InputMethodManager) view.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.layout.getWindowToken(),
                0);
        // The layout must still be attached when a tap arrives, since its parent is used without a
        // null check.
        ViewGroup linearLayout = (ViewGroup) this.layout.getParent();
        linearLayout.removeView(layout);
        // The adapter must hold AdItem objects, or this cast throws ClassCastException.
        AdItem item = (AdItem) adapterView.getAdapter().getItem(i);
        HostConfig.Loader loader1 = this.loader;
        if (loader1 != null) {
            int index = item.index;
            boolean enabled = item.enabled;
            // The loader must be this specific nested type, or the cast throws ClassCastException.
            al$zUaq8CBNQm6aDktxsZ6 outer = ((al$zUaq8CBNQm6aDktxsZ6$zUaq8CBNQm6aDktxsZ6) loader1).this$0;
            outer.val$LtM12F6VByNM.Iqv0NZ4uDKwIIuuz4tdaEPS9FgPwQ(outer.val$k5wfaygFKqAwGNfBkFhwkXS, index, enabled, true);
        }
    }
}
