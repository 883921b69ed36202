/*
 * Ties a URI to custom tags looked up by local name, plus a resource reader.
 */
package org.belvinia;

public interface Namespace {

    String getUri();

    CustomTag getCustomTag(String localName);

    ResourceReader getResourceReader();
}
