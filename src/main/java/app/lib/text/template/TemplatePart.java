package app.lib.text.template;

import java.io.IOException;

/**
 * One part of a text template: an offset, scaled, followed by a suffix.
 */
public interface TemplatePart {
    int getScaledOffset() throws IOException;

    String getSuffix() throws IOException;
}
