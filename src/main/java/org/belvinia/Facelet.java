/*
 * Represents a compiled template that renders a context object to a string.
 */
package org.belvinia;

public interface Facelet {

    String render(Object context);
}
