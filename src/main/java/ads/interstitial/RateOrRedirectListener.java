/*
 * Handles a dialog button press by choosing between two follow-up dialogs based on the fragment's
 * state. When the fragment holds an app redirect and the main activity has not disabled redirects,
 * it shows a fixed, non-cancelable alert whose title and text come from the activity's settings
 * JSON. Its OK button hands off to OpenStoreClickListener. Without a redirect, and only if the
 * SETTINGS preferences lack a true RATED flag, it builds a RatingDialogConfig step by step. It
 * then passes that config in a Bundle to a BaseFragmentRate dialog targeted at the fragment.
 */
package ads.interstitial;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.MainActivity;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import app.util.BaseFragmentRate;
import app.util.Preconditions;
import app.util.RatingDialogConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RateOrRedirectListener implements DialogInterface.OnClickListener {
    public final BrowserFragment fragment;

    public RateOrRedirectListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.fragment.appRedirect != null) {
            if (this.fragment.getActivity() != null) {
                MainActivity myActivity = this.fragment.getMainActivity();
                // The redirect is checked again together with the activity flag, so a disabled
                // redirect yields no dialog at all, not the rating dialog.
                if (!myActivity.redirectDisabled && this.fragment.appRedirect != null) {
                    FragmentActivity activity = this.fragment.getActivity();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    MainActivity myActivity2 = this.fragment.getMainActivity();
                    builder.setTitle(myActivity2.settingsJson.optString("redirect_app_title"));
                    MainActivity myActivity3 = this.fragment.getMainActivity();
                    builder.setMessage(myActivity3.settingsJson.optString("redirect_app_txt"));
                    // With cancel disabled, the OK button is the way out, so dismissing the alert
                    // always goes through the store hand-off.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new OpenStoreClickListener(this.fragment));
                    builder.create().show();
                }
            }
        } else if (!this.fragment.getActivity().getSharedPreferences("SETTINGS", 0).getBoolean("RATED", false)) {
            String string = this.fragment.getString(R.string.rating_dialog_text);
            // With rateIncrement set, the incentive text from settings follows a blank line; an
            // absent key gives optString's empty string, leaving only the trailing newlines.
            if (this.fragment.rateIncrement) {
                StringBuilder sb = new StringBuilder();
                sb.append(string);
                sb.append("\n\n");
                MainActivity myActivity4 = this.fragment.getMainActivity();
                sb.append(myActivity4.settingsJson.optString("rating_dialog_text_incentivation"));
                string = sb.toString();
            }
            // Built from zero, null and false arguments, then filled in field by field below.
            RatingDialogConfig ratingDialogConfig = new RatingDialogConfig(0, 0, null, null, null, null, null, null, null, false, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, 2097151);
            // forceRt picks a default rating of 5 and keeps the config's negative button;
            // otherwise the default is 3 and the negative button gets its own label.
            if (this.fragment.forceRt) {
                int maxRating = ratingDialogConfig.maxRating;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("default rating value should be between 0 and ");
                sb2.append(ratingDialogConfig.maxRating);
                // Fails before the assignment if the config's maxRating is below 5.
                Preconditions.Arguments.checkArgument(5 <= maxRating, sb2.toString());
                ratingDialogConfig.defaultRating = 5;
            } else {
                int maxRating = ratingDialogConfig.maxRating;
                StringBuilder sb3 = new StringBuilder();
                sb3.append("default rating value should be between 0 and ");
                sb3.append(ratingDialogConfig.maxRating);
                Preconditions.Arguments.checkArgument(3 <= maxRating, sb3.toString());
                ratingDialogConfig.defaultRating = 3;
                ratingDialogConfig.negativeButton.textResId = R.string.rating_dialog_negative_btn;
                // A null text after setting textResId leaves the resource id as the label source.
                ratingDialogConfig.negativeButton.setText(null);
            }
            ratingDialogConfig.title.textResId = R.string.rating_dialog;
            ratingDialogConfig.title.setText(null);
            // Even with an empty rating_dialog_text string, the incentive branch can make this
            // non-empty because of the added newlines.
            boolean descriptionNotEmpty = !TextUtils.isEmpty(string);
            String descriptionError = "description cannot be empty";
            Preconditions.Arguments.checkArgument(descriptionNotEmpty, descriptionError);
            ratingDialogConfig.descriptionConfig.text = string;
            ratingDialogConfig.descriptionConfig.setMaxLines(0);
            ratingDialogConfig.positiveButton.textResId = R.string.rating_dialog_positive_btn;
            ratingDialogConfig.positiveButton.setText(null);
            ratingDialogConfig.showHeader = false;
            ratingDialogConfig.dismissOnTouch = Boolean.FALSE;
            // The five entries, one per star, hold the size within the limit checked below.
            List asList = Arrays.asList(new String[]{this.fragment.getString(R.string.rating_dialog_1_star), this.fragment.getString(R.string.rating_dialog_2_star), this.fragment.getString(R.string.rating_dialog_3_star), this.fragment.getString(R.string.rating_dialog_4_star), this.fragment.getString(R.string.rating_dialog_5_star)});
            String nullListError = "list cannot be null";
            Preconditions.Arguments.checkNotNull(asList, nullListError);
            String emptyListError = "list cannot be empty";
            Preconditions.Arguments.checkArgument(!asList.isEmpty(), emptyListError);
            String listSizeError = "size of the list can be maximally 6";
            Preconditions.Arguments.checkArgument(asList.size() <= 6, listSizeError);
            // Arrays.asList returns a fixed-size list, so the note descriptions get a separate
            // resizable ArrayList copy.
            ratingDialogConfig.noteDescriptions = new ArrayList<>(asList);
            FragmentActivity myActivity5 = this.fragment.getMainActivity();
            Preconditions.Arguments.checkNotNull(myActivity5, "FragmentActivity cannot be null");
            BrowserFragment browserFragment = this.fragment;
            BaseFragmentRate navigationBarDisplayFragment = new BaseFragmentRate();
            Bundle bundle = new Bundle();
            // The whole config travels under the "data" key, so the dialog must read it back from
            // its arguments with that key.
            bundle.putSerializable("data", ratingDialogConfig);
            navigationBarDisplayFragment.setArguments(bundle);
            // Request code 0 links the dialog to the browser fragment as its target fragment.
            navigationBarDisplayFragment.setTargetFragment(browserFragment, 0);
            navigationBarDisplayFragment.show(myActivity5.getSupportFragmentManager(), "");
        }
    }
}
