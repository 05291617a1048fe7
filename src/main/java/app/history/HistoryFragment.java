/*
 * Shows browsing history stored through HistoryHelper as a list, with a search box, a search icon,
 * a clear-all button, and open and delete actions on each row. onCreateView builds the view once,
 * opens the helper and loads every row into pages, newest first. The inner adapter keeps no copy
 * of its own and reads pages on every call, so any code that replaces or edits pages must then
 * notify the adapter. Searching swaps pages for a filtered list, and the two listener classes edit
 * the same database, pages and recyclerView fields. Going back removes this fragment after calling
 * pendingReload on the main activity's backListener.
 */
package app.history;

import kotlin.jvm.internal.Intrinsics;

import ads.history.HistoryHelper;

import app.ads.BaseFragment;
import app.bookmark.Acc12Bookmark;
import ads.helpers.KeyboardUtils;
import app.misc.SpacingItemDecoration;
import app.util2.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MainActivity;
import com.MainApp;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.util.ArrayList;
import java.util.List;

public final class HistoryFragment extends BaseFragment implements MainActivity.OnBackListener {
    public EditText searchField;
    /**
     * Set in onCreateView; searchHistory and the clear action expect it to already hold an
     * adapter.
     */
    public RecyclerView recyclerView;
    public HistoryHelper database;
    /**
     * Rows currently shown, in the order of the last query; adapter positions index straight into
     * this list.
     */
    public List<Acc12Bookmark> pages;

    public View rootView;

    /**
     * Hides the keyboard, then reloads pages with the rows whose title contains the search text,
     * newest first. If no view of the activity has focus, nothing happens, so tapping the icon
     * with nothing focused runs no search. The checkNotNull calls throw if the fragment is
     * detached or onCreateView has not yet set database, searchField and recyclerView.
     */
    public static final void searchHistory(final HistoryFragment historyFragment) {
        FragmentActivity activity = historyFragment.getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        if (activity.getCurrentFocus() != null) {
            FragmentActivity activity2 = historyFragment.getActivity();
            Intrinsics.checkNotNull(activity2);
            Intrinsics.checkNotNullExpressionValue(activity2, "activity!!");
            Activity activity3 = historyFragment.getActivity();
            Intrinsics.checkNotNull(activity3);
            Intrinsics.checkNotNullExpressionValue(activity3, "activity!!");
            View currentFocus = activity3.getCurrentFocus();
            Intrinsics.checkNotNull(currentFocus);
            Intrinsics.checkNotNullExpressionValue(currentFocus, "activity!!.currentFocus!!");
            KeyboardUtils.hideKeyboard(activity2, currentFocus.getWindowToken());
            HistoryHelper historyDatabase = historyFragment.database;
            Intrinsics.checkNotNull(historyDatabase);
            EditText editText = historyFragment.searchField;
            Intrinsics.checkNotNull(editText);
            String keyword = editText.getText().toString();
            Intrinsics.checkNotNullParameter(keyword, "keyword");
            // the keyword is passed as a bound argument, not spliced into the SQL
            Cursor query = historyDatabase.db.query(historyDatabase.table, new String[]{"title", "link"}, "title LIKE ?", new String[]{StringUtils.concatThree("%", keyword, "%")}, null, null, "time DESC");
            ArrayList arrayList = new ArrayList();
            while (query.moveToNext()) {
                // Each row becomes a bookmark holding only title and link, and the columns are
                // looked up by name on every row.
                Acc12Bookmark bookmark = new Acc12Bookmark();
                bookmark.title = query.getString(query.getColumnIndex("title"));
                bookmark.link = query.getString(query.getColumnIndex("link"));
                arrayList.add(bookmark);
            }
            query.close();
            // pages is replaced with a new list; once notified, the adapter shows the filtered
            // rows because it reads this field on every call.
            historyFragment.pages = arrayList;
            RecyclerView recyclerView2 = historyFragment.recyclerView;
            Intrinsics.checkNotNull(recyclerView2);
            RecyclerView.Adapter adapter = recyclerView2.getAdapter();
            Intrinsics.checkNotNull(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBack() {
        MainActivity myActivity = getMainActivity();
        Intrinsics.checkNotNullExpressionValue(myActivity, "myActivity");
        // pendingReload runs before the removal, and the remove transaction is not added to the
        // back stack.
        myActivity.backListener.pendingReload();
        FragmentManager fragmentManager = getFragmentManager();
        Intrinsics.checkNotNull(fragmentManager);
        fragmentManager.beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LayoutInflater inflater = layoutInflater;
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The fragment is retained across configuration changes, and with the rootView check
        // below, the views, helper and listeners are built only on the first call. Later calls
        // return the same rootView.
        setRetainInstance(true);
        if (this.rootView == null) {
            MainActivity mainActivity = getMainActivity();
            // Calling getClass() on the result makes a null activity throw here.
            mainActivity.getClass();
            // Stores this fragment on the shared MainApp instance.
            MainApp.instance.historyFragment = this;
            this.rootView = inflater.inflate(R.layout.acc12_history, viewGroup, false);
            ImageView imageView = null;
            // Each lookup tolerates a null rootView, and a view missing from the layout leaves its
            // field null.
            EditText editText2 = this.rootView != null ? (EditText) this.rootView.findViewById(R.id.acc12_historySearchText) : null;
            this.searchField = editText2;
            if (this.rootView != null) {
                imageView = (ImageView) this.rootView.findViewById(R.id.acc12_historySearchIcon);
            }
            RecyclerView recyclerView3 = this.rootView != null ? (RecyclerView) this.rootView.findViewById(R.id.acc12_visitedPages) : null;
            this.recyclerView = recyclerView3;
            TextView textView2 = this.rootView != null ? (TextView) this.rootView.findViewById(R.id.acc12_clearHistory) : null;
            // A new helper is opened on the first build and kept in database, where the listeners
            // and searchHistory use it.
            HistoryHelper historyDatabase = new HistoryHelper(getActivity());
            this.database = historyDatabase;
            Intrinsics.checkNotNull(historyDatabase);
            // With no selection, every stored row is loaded, newest first by time.
            Cursor query = historyDatabase.db.query(historyDatabase.table, new String[]{"title", "link"}, null, null, null, null, "time DESC");
            ArrayList arrayList = new ArrayList();
            while (query.moveToNext()) {
                Acc12Bookmark bookmark = new Acc12Bookmark();
                bookmark.title = query.getString(query.getColumnIndex("title"));
                bookmark.link = query.getString(query.getColumnIndex("link"));
                arrayList.add(bookmark);
            }
            query.close();
            this.pages = arrayList;
            RecyclerView recyclerView4 = this.recyclerView;
            // The adapter and layout manager are set only if the list view was found, so a missing
            // list view leaves pages loaded but not shown.
            if (recyclerView4 != null) {
                recyclerView4.setAdapter(new HistoryAdapter());
            }
            RecyclerView recyclerView5 = this.recyclerView;
            if (recyclerView5 != null) {
                recyclerView5.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            RecyclerView recyclerView2 = this.recyclerView;
            if (recyclerView2 != null) {
                Context activity = getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                Intrinsics.checkNotNullParameter(activity, "context");
                // Adds a divider between rows, drawn with the list-item divider drawable.
                DividerItemDecoration spacingItemDecoration = new SpacingItemDecoration(activity, activity, 1);
                spacingItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.acc12_list_item_divider));
                recyclerView2.addItemDecoration(spacingItemDecoration);
            }
            if (textView2 != null) {
                // Action code 0 makes the clear text delete every stored visit.
                textView2.setOnClickListener(new HistoryButtonListener(0, this));
            }
            EditText editText3 = this.searchField;
            if (editText3 != null) {
                // Any editor action, such as the keyboard's search or enter key, runs the search;
                // returning false leaves the action unconsumed.
                editText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        HistoryFragment.searchHistory(HistoryFragment.this);
                        return false;
                    }
                });
            }
            if (imageView != null) {
                // Action code 1 makes the icon run the same search as the keyboard.
                imageView.setOnClickListener(new HistoryButtonListener(1, this));
            }
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Binds the fragment's pages to rows by position, showing only each bookmark's title.
     */
    public final class HistoryAdapter extends RecyclerView.Adapter {
        // outer fragment, reached by the item click listener
        final HistoryFragment fragment = HistoryFragment.this;

        /**
         * Holds a row's title view and wires the row's two click actions.
         */
        public final class HistoryViewHolder extends RecyclerView.ViewHolder {
            // owning adapter, reached by the item click listener
            final HistoryAdapter adapter = HistoryAdapter.this;
            public final TextView titleView;

            public HistoryViewHolder(View view) {
                super(view);
                Intrinsics.checkNotNullParameter(view, "itemView");
                View findViewById = view.findViewById(R.id.acc12_visitedPageTitle);
                Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.acc12_visitedPageTitle)");
                this.titleView = (TextView) findViewById;
                // Action 0 on the whole row opens its link, and action 1 on the delete view
                // removes it; both find the row by its adapter position at click time.
                view.setOnClickListener(new HistoryItemListener(0, this));
                view.findViewById(R.id.acc12_visitedPageDelete).setOnClickListener(new HistoryItemListener(1, this));
            }
        }

        @Override
        public int getItemCount() {
            List pages = HistoryFragment.this.pages;
            // Throws if pages has not been loaded, which onCreateView does before setting this
            // adapter.
            Intrinsics.checkNotNull(pages);
            return pages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
            Intrinsics.checkNotNullParameter(historyViewHolder, "holder");
            List pages = HistoryFragment.this.pages;
            Intrinsics.checkNotNull(pages);
            // Position i indexes straight into pages, so every change to pages must be matched by
            // a notify call.
            Acc12Bookmark acc12Bookmark = (Acc12Bookmark) pages.get(i);
            Intrinsics.checkNotNullParameter(acc12Bookmark, "pageAcc12");
            historyViewHolder.titleView.setText(acc12Bookmark.title);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            // The parent supplies layout params, but the row is not attached here because
            // RecyclerView attaches it itself.
            View inflate = LayoutInflater.from(HistoryFragment.this.getActivity()).inflate(R.layout.acc12_history_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…tory_item, parent, false)");
            return new HistoryViewHolder(inflate);
        }
    }
}
