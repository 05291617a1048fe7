/*
 * Handles the two buttons of the history screen, picking the behaviour from an action code given
 * at construction. Code 1 reruns the search on the target fragment, and code 0 deletes every
 * stored visit and empties the shown list. The target is held as a plain Object and is cast to
 * HistoryFragment on each click.
 */
package app.history;

import kotlin.jvm.internal.Intrinsics;

import ads.history.HistoryHelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class HistoryButtonListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public HistoryButtonListener(int i, Object target) {
        this.action = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                HistoryFragment.searchHistory((HistoryFragment) this.target);
            } else {
                throw null;
            }
        } else {
            HistoryHelper database = ((HistoryFragment) this.target).database;
            Intrinsics.checkNotNull(database);
            database.db.execSQL("DELETE FROM visited_pages");
            // The list is cleared in place rather than replaced, so after notifyDataSetChanged the
            // adapter, which reads fragment.pages on every call, reports zero items.
            List pages = ((HistoryFragment) this.target).pages;
            if (pages != null) {
                pages.clear();
            }
            RecyclerView recyclerView = ((HistoryFragment) this.target).recyclerView;
            RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
            Intrinsics.checkNotNull(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
