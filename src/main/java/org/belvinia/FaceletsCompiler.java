/*
 * Compiles a template into a facelet from a file name, a file name with its source, or a stream.
 */
package org.belvinia;

import java.io.IOException;
import java.io.InputStream;

public interface FaceletsCompiler {

    public Facelet compile(String file) throws IOException;

    public Facelet compile(String file, String source) throws IOException;

    public Facelet compile(InputStream in) throws IOException;
}
