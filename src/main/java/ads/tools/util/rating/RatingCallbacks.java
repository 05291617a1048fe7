package ads.tools.util.rating;

/**
 * Receives the answer of the star rating dialog (app.util.BaseFragmentRate): exactly one of these
 * is called each time the dialog closes.
 */
public interface RatingCallbacks {
    /** The positive button, with the chosen number of stars. */
    void onRatingAnswered(int rating, String promoCode);

    /** Closed without an answer: back, a touch outside or the neutral button. */
    void onRatingNeutral();

    /** The negative button. */
    void onRatingNegative();
}
