package ads.downloads;

import java.io.Serializable;

/**
 * One video waiting in the download queue. The name is the file name without the extension,
 * which is kept in its own field.
 */
public class DownloadEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String name;
    public String pageTitle;
    public String referer;
    public String extension;
    public boolean hasAudio;
    public String pageUrl;

    public DownloadEntry() {
    }
}
