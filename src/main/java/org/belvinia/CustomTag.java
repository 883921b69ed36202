/*
 * Defines a handler that turns one source element into output nodes, using a processor for
 * attributes, children, text and the target document, and a renderer for HTML.
 */
package org.belvinia;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface CustomTag {

    List<Node> process(Element element, Processor processor, Renderer renderer);

    public interface Processor {

        <T> T attr(Element el, String name, Class<T> type);

        <T> T requiredAttr(Element el, String name, Class<T> type);

        List<Node> compileChildren(Node parent);

        List<Node> text(String content, boolean hadExtraWhitespace);

        Document getTargetDocument();
    }

    public interface Renderer {

        String html(Node node);
    }
}
