package app.util;

import android.content.Context;

import free.all.video.downloader.videoder.playtube.videotube.v9.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the star rating dialog (BaseFragmentRate) shows. It travels in the dialog's arguments,
 * so every field stays serializable.
 */
public final class RatingDialogConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Number of stars. */
    public int maxRating;
    /** Stars chosen when the dialog opens, 0 for none. */
    public int defaultRating;
    /** Always shown; answers with the chosen stars. */
    public Text positiveButton;
    /** Shown when set; answers "negative". */
    public Text negativeButton;
    /** Shown when set; answers "neutral". */
    public Text neutralButton;
    public Text title;
    public Text descriptionConfig;
    /** Shown under the stars while no star is chosen. */
    public Text noteHint;
    /** Icon beside the title when showHeader is set; null for the app's icon. */
    public Integer headerIconResId;
    public boolean showHeader;
    /** AlertDialog theme, 0 for the activity's. */
    public int themeResId;
    /** Colour resources, 0 to keep the theme's. */
    public int starColorResId;
    public int titleColorResId;
    public int descriptionColorResId;
    public int noteColorResId;
    public int buttonColorResId;
    /** The positive button is enabled only from this many stars on. */
    public int minRating;
    /** Window animations style, 0 for the theme's. */
    public int windowAnimationResId;
    /** One text per star, from one star up, shown under the stars; null for none. */
    public ArrayList<String> noteDescriptions;
    /** Whether back closes the dialog; null means yes. */
    public Boolean cancelable;
    /** Whether a touch outside closes the dialog (only while cancelable); null means yes. */
    public Boolean dismissOnTouch;

    /**
     * Each set bit i of defaultsMask (bit 0 for maxRating, in argument order) replaces argument i
     * by its default; 2097151 takes every default.
     */
    public RatingDialogConfig(int maxRating, int defaultRating, Text positiveButton, Text negativeButton,
            Text neutralButton, Text title, Text descriptionConfig, Text noteHint, Integer headerIconResId,
            boolean showHeader, int themeResId, int starColorResId, int titleColorResId,
            int descriptionColorResId, int noteColorResId, int buttonColorResId, int minRating,
            int windowAnimationResId, ArrayList<String> noteDescriptions, Boolean cancelable,
            Boolean dismissOnTouch, int defaultsMask) {
        this.maxRating = isDefault(defaultsMask, 0) ? 5 : maxRating;
        this.defaultRating = isDefault(defaultsMask, 1) ? 0 : defaultRating;
        this.positiveButton = isDefault(defaultsMask, 2) ? new Text(android.R.string.ok) : positiveButton;
        this.negativeButton = isDefault(defaultsMask, 3) ? new Text() : negativeButton;
        this.neutralButton = isDefault(defaultsMask, 4) ? new Text() : neutralButton;
        this.title = isDefault(defaultsMask, 5) ? new Text() : title;
        this.descriptionConfig = isDefault(defaultsMask, 6) ? new Text() : descriptionConfig;
        this.noteHint = isDefault(defaultsMask, 7) ? new Text(R.string.rating_dialog_choose_stars) : noteHint;
        this.headerIconResId = isDefault(defaultsMask, 8) ? null : headerIconResId;
        this.showHeader = isDefault(defaultsMask, 9) || showHeader;
        this.themeResId = isDefault(defaultsMask, 10) ? 0 : themeResId;
        this.starColorResId = isDefault(defaultsMask, 11) ? 0 : starColorResId;
        this.titleColorResId = isDefault(defaultsMask, 12) ? 0 : titleColorResId;
        this.descriptionColorResId = isDefault(defaultsMask, 13) ? 0 : descriptionColorResId;
        this.noteColorResId = isDefault(defaultsMask, 14) ? 0 : noteColorResId;
        this.buttonColorResId = isDefault(defaultsMask, 15) ? 0 : buttonColorResId;
        this.minRating = isDefault(defaultsMask, 16) ? 1 : minRating;
        this.windowAnimationResId = isDefault(defaultsMask, 17) ? 0 : windowAnimationResId;
        this.noteDescriptions = isDefault(defaultsMask, 18) ? null : noteDescriptions;
        this.cancelable = isDefault(defaultsMask, 19) ? null : cancelable;
        this.dismissOnTouch = isDefault(defaultsMask, 20) ? null : dismissOnTouch;
        Preconditions.Arguments.checkArgument(this.maxRating > 0, "max rating should be positive");
        Preconditions.Arguments.checkArgument(this.defaultRating >= 0 && this.defaultRating <= this.maxRating,
                "default rating value should be between 0 and " + this.maxRating);
    }

    private static boolean isDefault(int mask, int argument) {
        return (mask & (1 << argument)) != 0;
    }

    /** A text given as literal text or as a string resource; the literal text wins. */
    public static final class Text implements Serializable {
        private static final long serialVersionUID = 1L;

        public int textResId;
        public String text;
        /** Most lines shown, 0 for no limit. */
        public int maxLines;

        public Text() {
        }

        public Text(int textResId) {
            this.textResId = textResId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }

        /** The text to show, or null when none is set. */
        public String resolve(Context context) {
            if (text != null && !text.isEmpty()) {
                return text;
            }
            return textResId != 0 ? context.getString(textResId) : null;
        }
    }
}
