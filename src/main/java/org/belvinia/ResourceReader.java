/*
 * Opens a named file as a byte stream and may throw IOException.
 */
package org.belvinia;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceReader {

    public InputStream read(String file) throws IOException;
}
