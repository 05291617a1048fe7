/*
 * Holds a fixed list of four ad network identifiers as a shared constant.
 */
package app.ads;

import java.util.Arrays;
import java.util.List;

public class AdNetworks {
    public static final List<String> NETWORKS = Arrays.asList("admob", "fan", "appodeal", "startapp");
}
