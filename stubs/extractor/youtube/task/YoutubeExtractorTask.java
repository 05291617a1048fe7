// Stand-in for an outside YouTube extraction library (extractor.youtube.task.YoutubeExtractorTask), which talks to YouTube and can't be had here: it extracts nothing.
package extractor.youtube.task;

import android.content.Context;

/**
 * The library's task takes watch-page URLs and fetches their streams from YouTube in the
 * background. This stand-in keeps its shape, sends nothing over the network and finds no streams.
 */
public class YoutubeExtractorTask {
    /** Set by the caller for a task run in the background; the stand-in does not read it. */
    public boolean background;

    /** The library reads its cache and settings through the context; the stand-in has none. */
    public YoutubeExtractorTask(Context context) {
    }

    /** Would extract the streams of the given watch pages; the stand-in finds none. */
    public void execute(String... urls) {
    }
}
