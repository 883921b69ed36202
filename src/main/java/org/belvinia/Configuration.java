/*
 * Bundles the services a template compiler needs: resource reading, custom tag namespaces, XML
 * parsing and transformation, expression language support, and a store of compiled facelets.
 */
package org.belvinia;

import java.util.List;
import java.util.Map;

import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;

public interface Configuration {

    ResourceReader getResourceReader();

    List<Namespace> getCustomNamespaces();

    DocumentBuilder createDocumentBuilder();

    Transformer createDocumentTransformer();

    ExpressionFactory getExpressionFactory();

    ELResolver getELResolver();

    FunctionMapper getFunctionMapper();

    /**
     * Maps string keys to compiled facelets.
     */
    Map<String, Facelet> getCache();
}
