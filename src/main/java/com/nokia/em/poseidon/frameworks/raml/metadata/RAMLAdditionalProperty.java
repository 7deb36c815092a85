package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * An additionalProperty element of a meta parameter. Its hiddenCategory attribute names why the
 * parameter is hidden, e.g. "FutureFeature".
 */
public class RAMLAdditionalProperty implements Serializable
{
    private static final long serialVersionUID = 6182310941775216120L;

    private String myHiddenCategory;

    public RAMLAdditionalProperty(Node propertyNode)
    {
        Node attr = propertyNode.getAttributes().getNamedItem("hiddenCategory");
        myHiddenCategory = (attr == null) ? null : attr.getNodeValue();
    }

    /**
     * @return the hidden category, or null when the element has none
     */
    public String getHiddenCategory()
    {
        return myHiddenCategory;
    }
}
