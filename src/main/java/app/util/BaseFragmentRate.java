/*
 * Builds an AlertDialog from the RatingDialogConfig in its arguments: an optional title, icon and
 * description, a RatingBar of whole stars, a note under it, and up to three buttons. The chosen
 * stars live in the rating field. It starts from the config default or the saved state, is changed
 * by the RatingBar listener, and is saved in onSaveInstanceState. Each change refreshes the note
 * and enables the positive button only at or above minRating. Button colours and the first enable
 * check wait for the show listener, because the buttons are reached through the shown dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ads.tools.util.rating.RatingCallbacks;

/**
 * The star rating dialog. Its arguments hold a RatingDialogConfig under "data"; the answer goes to
 * the target fragment, a RatingCallbacks: the positive button gives the chosen stars, the negative
 * button "negative", and the neutral button, back or a touch outside "neutral".
 */
public class BaseFragmentRate extends DialogFragment {
    public static final String ARG_CONFIG = "data";
    /**
     * Bundle key under which the chosen stars survive recreation, such as a rotation.
     */
    private static final String STATE_RATING = "rating";

    private RatingDialogConfig config;
    private int rating;
    private TextView note;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        config = (RatingDialogConfig) requireArguments().getSerializable(ARG_CONFIG);
        // checkNotNull throws NullPointerException with this message when the arguments hold no
        // config under "data".
        Preconditions.Arguments.checkNotNull(config, "the dialog needs a RatingDialogConfig under \"data\"");
        Context context = requireContext();
        // A restored dialog keeps the stars the user had picked, and a first opening uses
        // defaultRating.
        rating = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_RATING, config.defaultRating) : config.defaultRating;

        AlertDialog.Builder builder = config.themeResId != 0
                ? new AlertDialog.Builder(context, config.themeResId) : new AlertDialog.Builder(context);
        String title = config.title.resolve(context);
        if (title != null) {
            builder.setTitle(colored(context, title, config.titleColorResId));
        }
        if (config.showHeader) {
            // A null headerIconResId falls back to the application's own launcher icon.
            builder.setIcon(config.headerIconResId != null
                    ? config.headerIconResId : context.getApplicationInfo().icon);
        }
        builder.setView(createContent(context));
        String positive = config.positiveButton.resolve(context);
        // The positive button is always added, with the platform's OK text when none resolves. It
        // reports the current rating with an empty string as the second argument.
        builder.setPositiveButton(positive != null ? positive : context.getString(android.R.string.ok), (dialog, which) -> {
            RatingCallbacks callbacks = callbacks();
            if (callbacks != null) {
                callbacks.onRatingAnswered(rating, "");
            }
        });
        String negative = config.negativeButton.resolve(context);
        // The negative and neutral buttons exist only when their Text resolves to non-null.
        if (negative != null) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                RatingCallbacks callbacks = callbacks();
                if (callbacks != null) {
                    callbacks.onRatingNegative();
                }
            });
        }
        String neutral = config.neutralButton.resolve(context);
        if (neutral != null) {
            builder.setNeutralButton(neutral, (dialog, which) -> {
                RatingCallbacks callbacks = callbacks();
                if (callbacks != null) {
                    callbacks.onRatingNeutral();
                }
            });
        }

        final AlertDialog dialog = builder.create();
        // A null cancelable counts as true.
        boolean cancelable = config.cancelable == null || config.cancelable;
        // The fragment passes this on to its dialog.
        setCancelable(cancelable);
        // Touch-outside dismissal needs cancelable and a dismissOnTouch that is null or true.
        dialog.setCanceledOnTouchOutside(cancelable && (config.dismissOnTouch == null || config.dismissOnTouch));
        if (config.windowAnimationResId != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(config.windowAnimationResId);
        }
        // The buttons only exist once the dialog is shown, so colouring and the first enable check
        // run here rather than in createContent.
        dialog.setOnShowListener(shown -> {
            if (config.buttonColorResId != 0) {
                int color = ContextCompat.getColor(context, config.buttonColorResId);
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                        DialogInterface.BUTTON_NEUTRAL}) {
                    Button button = dialog.getButton(which);
                    if (button != null) {
                        button.setTextColor(color);
                    }
                }
            }
            // Sets the starting enable state. For example, defaultRating 0 with minRating 1 leaves
            // the positive button disabled until a star is picked.
            updatePositiveButton();
        });
        return dialog;
    }

    /** The description, the row of stars and the note of the chosen star. */
    private LinearLayout createContent(Context context) {
        // 20dp is used for the side padding and, halved, for the space above the stars.
        int padding = dp(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, dp(context, 8), padding, 0);

        String description = config.descriptionConfig.resolve(context);
        if (description != null) {
            TextView text = new TextView(context);
            text.setText(description);
            if (config.descriptionConfig.maxLines > 0) {
                text.setMaxLines(config.descriptionConfig.maxLines);
            }
            setColor(context, text, config.descriptionColorResId);
            content.addView(text);
        }

        RatingBar stars = new RatingBar(context);
        stars.setNumStars(config.maxRating);
        stars.setMax(config.maxRating);
        // A step of 1 makes the bar snap to whole stars, and setMax matches the star count.
        stars.setStepSize(1f);
        stars.setRating(rating);
        if (config.starColorResId != 0) {
            stars.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, config.starColorResId)));
        }
        LinearLayout.LayoutParams starsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        starsParams.gravity = Gravity.CENTER_HORIZONTAL;
        starsParams.topMargin = padding / 2;
        content.addView(stars, starsParams);

        note = new TextView(context);
        note.setGravity(Gravity.CENTER_HORIZONTAL);
        setColor(context, note, config.noteColorResId);
        content.addView(note, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The note is filled once here for the starting rating, then again on each change.
        updateNote();

        stars.setOnRatingBarChangeListener((bar, value, fromUser) -> {
            // Rounding turns the bar's float into the int rating, e.g. 3.0f becomes 3.
            rating = Math.round(value);
            updateNote();
            updatePositiveButton();
        });
        return content;
    }

    private void updateNote() {
        String text = null;
        // Rating 0 shows the hint. Otherwise rating n shows entry n-1, e.g. 3 stars shows index 2.
        // A rating beyond the list, or a null list, clears the note.
        if (rating == 0) {
            text = config.noteHint.resolve(note.getContext());
        } else if (config.noteDescriptions != null && rating <= config.noteDescriptions.size()) {
            text = config.noteDescriptions.get(rating - 1);
        }
        note.setText(text);
    }

    private void updatePositiveButton() {
        // getDialog is null before the dialog is created, so a star change before then enables
        // nothing.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button positive = dialog != null ? dialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (positive != null) {
            // The button is enabled when rating >= minRating, e.g. with minRating 3, two stars
            // disable it and three enable it.
            positive.setEnabled(rating >= config.minRating);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back and touch outside both cancel the dialog, and both are reported as neutral, like
        // the neutral button.
        super.onCancel(dialog);
        RatingCallbacks callbacks = callbacks();
        if (callbacks != null) {
            callbacks.onRatingNeutral();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_RATING, rating);
    }

    @SuppressWarnings("deprecation")
    private RatingCallbacks callbacks() {
        // Answers go to the target fragment only when it implements RatingCallbacks; otherwise
        // they are dropped.
        Fragment target = getTargetFragment();
        return target instanceof RatingCallbacks ? (RatingCallbacks) target : null;
    }

    /**
     * Colour resource 0 returns the text unchanged; otherwise a single span colours the whole
     * string.
     */
    private static CharSequence colored(Context context, String text, int colorResId) {
        if (colorResId == 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static void setColor(Context context, TextView view, int colorResId) {
        if (colorResId != 0) {
            view.setTextColor(ContextCompat.getColor(context, colorResId));
        }
    }

    /**
     * Converts dp to whole pixels for the screen density, e.g. 20dp at density 2.0 gives 40px.
     */
    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
