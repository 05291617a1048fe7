/*
 * Builds one list of ad sources from a request manager: its precache units are converted with true
 * and added first, then its ad units with false.
 */
package ad.renderer.video;

import java.util.ArrayList;

public final class AdSourceList extends ArrayList<AdSettingsHolder.AdSource> {

    public final AdRequestManager source;

    public AdSourceList(AdRequestManager source) {
        this.source = source;

        addAll(HostConfig.toSources(source.precacheUnits, true));
        addAll(HostConfig.toSources(source.adUnits, false));
    }
}
