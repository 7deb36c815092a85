package com.nokia.em.poseidon.services.cl;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers shared by the CL message parsers.
 */
public final class CLCommunicationUtils
{
    private CLCommunicationUtils()
    {
    }

    /**
     * Returns the text of the first child element of the given name, or null when there is none.
     * Any node may be given, a text node simply has no such child.
     * @param theParent node whose children are searched
     * @param theChildName name of the child element
     * @return the child text or null
     */
    public static String getNodeValue(Node theParent, String theChildName)
    {
        NodeList children = theParent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Only direct element children are matched, never deeper descendants.
            if (child.getNodeType() == Node.ELEMENT_NODE && theChildName.equals(child.getNodeName()))
            {
                // The text includes that of any nested elements and is not trimmed.
                return child.getTextContent();
            }
        }
        return null;
    }
}
