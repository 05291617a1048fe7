/*
 * Serializable holder that pairs a title with a string list, which starts empty.
 */
package ads.interstitial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class StringListHolder implements Serializable {
    public List<String> items = new ArrayList<>();
    public String title;
}
