/*
 * Handles clicks on one history row, picking the behaviour from an action code. Code 0 opens the
 * row's link through the main activity, and code 1 deletes the row from the database and from the
 * shown list. The target is the row's view holder, which leads to the adapter and from there to
 * the fragment's database and pages. The row is found by the holder's adapter position, read at
 * click time.
 */
package app.history;

import kotlin.jvm.internal.Intrinsics;

import ads.history.HistoryHelper;
import ads.interstitial.BannerFragment;

import app.bookmark.Acc12Bookmark;

import android.view.View;

import com.MainActivity;

import java.util.List;

public final class HistoryItemListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public HistoryItemListener(int i, Object target) {
        this.action = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                HistoryHelper database = ((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).adapter.fragment.database;
                Intrinsics.checkNotNull(database);
                List pages = ((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).adapter.fragment.pages;
                Intrinsics.checkNotNull(pages);
                String str = ((Acc12Bookmark) pages.get(((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).getAdapterPosition())).link;
                Intrinsics.checkNotNull(str);
                Intrinsics.checkNotNullParameter(str, "link");
                // The delete matches by link, so every stored visit with the same link is removed,
                // including rows hidden by the current search, while only this one entry leaves
                // pages.
                database.db.delete(database.table, "link = ?", new String[]{str});
                List currentPages = ((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).adapter.fragment.pages;
                if (currentPages != null) {
                    // The list entry is removed before notifyItemRemoved, so getItemCount already
                    // reports one fewer item when RecyclerView is notified.
                    currentPages.remove(((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).getAdapterPosition());
                }
                HistoryFragment.HistoryAdapter.HistoryViewHolder historyViewHolder = (HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target;
                historyViewHolder.adapter.notifyItemRemoved(historyViewHolder.getAdapterPosition());
                return;
            }
            throw null;
        }
        ((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).adapter.fragment.getMainActivity().resetFragments();
        MainActivity myActivity = ((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).adapter.fragment.getMainActivity();
        Intrinsics.checkNotNullExpressionValue(myActivity, "myActivity");
        BannerFragment backListener = myActivity.backListener;
        List pages2 = ((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).adapter.fragment.pages;
        Intrinsics.checkNotNull(pages2);
        backListener.openLink(((Acc12Bookmark) pages2.get(((HistoryFragment.HistoryAdapter.HistoryViewHolder) this.target).getAdapterPosition())).link);
    }
}
