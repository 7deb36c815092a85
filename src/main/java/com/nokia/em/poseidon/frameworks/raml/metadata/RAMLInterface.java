/*
 * Builds a read-only source/target link from a DOM interface element and writes it back out as an
 * interface XML tag. The constructor reads the attributes once, and the getters, toString and
 * toXmlString only report the stored values.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RAMLInterface implements Serializable
{
    private static final long serialVersionUID = 7770990017302497600L;

    private String            mySource;
    private String            myTarget;
    private boolean           myIsBidirectional;

    public RAMLInterface(Node interfaceNode)
    {
        readAttributes(interfaceNode);
    }

    /**
     * The source and target attributes are required: getNamedItem returns null for a missing one,
     * so the following getNodeValue call throws a NullPointerException and the object is never
     * built.
     */
    private void readAttributes(Node interfaceNode)
    {
        NamedNodeMap attributes = interfaceNode.getAttributes();
        mySource = TextUtils.stringIntern(attributes.getNamedItem("source").getNodeValue());
        myTarget = TextUtils.stringIntern(attributes.getNamedItem("target").getNodeValue());

        //deal with optional attribute, default value is "true" if not defined in file
        Node bidirect = attributes.getNamedItem("bidirectional");
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a present
        // attribute such as "yes" or an empty value gives false, while an absent attribute gives
        // true.
        myIsBidirectional = bidirect == null? true : Boolean.parseBoolean(bidirect.getNodeValue());
    }

    public String getSource()
    {
        return mySource;
    }

    public String getTarget()
    {
        return myTarget;
    }

    public boolean isBidirectional()
    {
        return myIsBidirectional;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Interface source: ");
        sb.append(mySource);
        sb.append(" target: ");
        sb.append(myTarget);
        sb.append(" is bidirectional:");
        sb.append(myIsBidirectional);
        return sb.toString();
    }

    /**
     * Emits one self-closing tag followed by a newline, and always includes the bidirectional
     * attribute, even when the input element had none.
     */
    public String toXmlString()
    {
        StringBuilder tagData = new StringBuilder();
        tagData.append("<interface");
        tagData.append(" source=\"");
        tagData.append(mySource);
        tagData.append("\"");
        tagData.append(" target=\"");
        tagData.append(myTarget);
        tagData.append("\"");
        tagData.append(" bidirectional=\"");
        // Writes "true"/"false", which readAttributes parses back to the same flag.
        tagData.append(myIsBidirectional ? "true":"false");
        tagData.append("\"");
        tagData.append("/>");
        tagData.append("\n");
        return tagData.toString();
    }
}
