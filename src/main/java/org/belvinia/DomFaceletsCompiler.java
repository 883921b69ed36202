/*
 * Compiles XML templates into Facelet objects that render by walking the parsed DOM, evaluating
 * every attribute value and text node as an EL expression against a per-render context object,
 * then serializing the result to markup. Compiled facelets are cached by file name, so parsing
 * happens once per key while each render builds fresh output. Elements in a configured custom
 * namespace are handed to their custom tag, which receives the Render for evaluation and child
 * compilation and this compiler for serialization. Other elements are copied shallowly and their
 * children compiled recursively.
 */
package org.belvinia;

import java.io.*;
import java.util.*;
import javax.el.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;
import org.xml.sax.*;

public class DomFaceletsCompiler implements FaceletsCompiler, CustomTag.Renderer {

    private final Configuration config;

    public DomFaceletsCompiler(Configuration config) {
        this.config = config;
    }

    public Facelet compile(String file) throws IOException {
        return compile(file, null);
    }

    public Facelet compile(String file, String source) throws IOException {
        // The cache key is the file name alone, so a facelet compiled from an explicit source is
        // returned for later calls with that name whatever source they pass.
        Facelet facelet = config.getCache().get(file);
        if (facelet == null) {
            facelet = source == null ? compile(config.getResourceReader().read(file)) : parse(new InputSource(new StringReader(source)));
            config.getCache().put(file, facelet);
        }
        return facelet;
    }

    public Facelet compile(InputStream in) throws IOException {
        // The stream is closed after parsing, including when parsing throws.
        try (in) {
            return parse(new InputSource(in));
        }
    }

    Facelet parse(InputSource source) throws IOException {
        try {
            Document document = config.createDocumentBuilder().parse(source);
            // The document is parsed once, outside the lambda; each call creates a new Render with
            // its own target document, so renders do not share output nodes.
            return context -> {
                Render render = new Render();
                render.context = context;
                render.compileChildren(document).forEach(render.target::appendChild);
                return html(render.target);
            };
        } catch (SAXException e) {
            // Parse errors surface as IOException, the only checked exception compile declares.
            throw new IOException(e);
        }
    }

    public String html(Node node) {
        StringWriter out = new StringWriter();
        try {
            config.createDocumentTransformer().transform(new DOMSource(node), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /**
     * EL context for one render; it holds that render's context object and the document that
     * receives the compiled nodes.
     */
    class Render extends ELContext implements CustomTag.Processor {

        Object context;
        Document target = config.createDocumentBuilder().newDocument();
        ELResolver resolver = new CompositeELResolver() {
            {
                add(config.getELResolver());
            }

            public Object getValue(ELContext elContext, Object base, Object property) {
                // A null base marks a top-level identifier, so ${name} reads property name from
                // the render's context object.
                return super.getValue(elContext, base == null ? context : base, property);
            }
        };

        public ELResolver getELResolver() {
            return resolver;
        }

        public FunctionMapper getFunctionMapper() {
            return config.getFunctionMapper();
        }

        public VariableMapper getVariableMapper() {
            return null;
        }

        <T> T eval(String expression, Class<T> type) {
            return (T) config.getExpressionFactory().createValueExpression(this, expression, type).getValue(this);
        }

        public <T> T attr(Element el, String name, Class<T> type) {
            // An absent attribute yields null without evaluation; a present one is evaluated even
            // if empty.
            return el.hasAttribute(name) ? eval(el.getAttribute(name), type) : null;
        }

        public <T> T requiredAttr(Element el, String name, Class<T> type) {
            if (!el.hasAttribute(name)) {
                throw new IllegalArgumentException(el.getTagName() + " needs " + name);
            }
            return attr(el, name, type);
        }

        public List<Node> compileChildren(Node parent) {
            List<Node> nodes = new ArrayList<>();
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                nodes.addAll(copy(node));
            }
            return nodes;
        }

        List<Node> copy(Node node) {
            if (node instanceof Text) {
                return text(node.getNodeValue(), false);
            }
            // Nodes that are neither text nor element, such as comments or processing
            // instructions, are dropped.
            if (!(node instanceof Element element)) {
                return List.of();
            }
            for (Namespace namespace : config.getCustomNamespaces()) {
                // The first namespace whose URI matches wins, and the nodes its tag returns
                // replace the element.
                if (namespace.getUri().equals(element.getNamespaceURI())) {
                    return namespace.getCustomTag(element.getLocalName()).process(element, this, DomFaceletsCompiler.this);
                }
            }
            // The import copies the element and its attributes but not its children, which are
            // compiled separately so their expressions get evaluated.
            Node copy = target.importNode(element, false);
            NamedNodeMap attributes = copy.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                attributes.item(i).setNodeValue(eval(attributes.item(i).getNodeValue(), String.class));
            }
            compileChildren(element).forEach(copy::appendChild);
            return List.of(copy);
        }

        public List<Node> text(String content, boolean hadExtraWhitespace) {
            // With hadExtraWhitespace, content "a" is evaluated as " a ", one space added on each
            // side.
            return List.of(target.createTextNode(eval(hadExtraWhitespace ? " " + content + " " : content, String.class)));
        }

        public Document getTargetDocument() {
            return target;
        }
    }
}
