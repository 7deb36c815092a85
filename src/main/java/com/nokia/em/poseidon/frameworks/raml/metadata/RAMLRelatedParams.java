/*
 * Parses a relatedParameters DOM node into a list of RAMLRelatedParameter objects, one per pRef
 * child, plus an optional group description. Each pRef is built from its class, name and hidden
 * attributes and then given the description from its own pRefDesc child, if it has one.
 * toXmlString renders the parameters in read order followed by the group description, whatever
 * order they had in the input.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class represents a relatedParam element within a RAML file.
 */
public class RAMLRelatedParams implements Serializable
{
    private static final long serialVersionUID = -1130278006989780121L;

    private List<RAMLRelatedParameter> myRelatedParams = new ArrayList<RAMLRelatedParameter>();
    private RAMLDescription myDescription = null;

    /**
     * Appends to the existing list, so repeated calls accumulate parameters; children other than
     * description and pRef, such as whitespace text nodes, are ignored.
     */
    public void readRelatedParameters(Node relatedParameters)
    {
        NodeList childNodes = relatedParameters.getChildNodes();
        Node childNode = null;
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            childNode = childNodes.item(i);
            if (childNode.getNodeName().equals("description"))
            {
                // If several description children appear, the last one read replaces the earlier
                // ones.
                myDescription = new RAMLDescription(childNode);
            }
            else if (childNode.getNodeName().equals("pRef"))
            {
                NamedNodeMap attributes = childNode.getAttributes();
                // The class, name and hidden attributes are all required; if one is missing,
                // getNamedItem returns null and this line throws NullPointerException.
                String className = attributes.getNamedItem("class").getNodeValue();
                String pName = attributes.getNamedItem("name").getNodeValue();
                String pHidden = attributes.getNamedItem("hidden").getNodeValue();
                
                RAMLRelatedParameter rp = new RAMLRelatedParameter(className,pName,pHidden);
                setRelatedParamDesc(childNode,rp);
                myRelatedParams.add(rp);
            }
        }
    }
    
    private void setRelatedParamDesc(Node relatedParamNode, RAMLRelatedParameter relatedParam)
    {
        NodeList childNodes = relatedParamNode.getChildNodes();
        Node childNode = null;
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            childNode = childNodes.item(i);
            String nodeName = childNode.getNodeName();
            // Every pRefDesc child is turned into a description, so when there is more than one,
            // the last one wins.
            if (nodeName.equals("pRefDesc"))
            {
                relatedParam.setDescription(new RAMLDescription(childNode));
            }
        }
    }
    
    public List<RAMLRelatedParameter> getRelatedParams()
    {
        return myRelatedParams;
    }

    public RAMLDescription getDescription()
    {
        return myDescription;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Related params description: ");
        sb.append(myDescription);
        sb.append(" params: ");
        sb.append(myRelatedParams);
        return sb.toString();
    }

    public String toXmlString()
    {
        StringBuilder tagData = new StringBuilder();
        tagData.append("<relatedParameters>");
        tagData.append("\n");

        for (RAMLRelatedParameter p : myRelatedParams)
        {
            tagData.append(p.toXmlString());
        }

        // The group description is written after the parameters even if it came first in the
        // source.
        if (myDescription != null)
        {
            tagData.append(myDescription.toXmlString());
        }
        tagData.append("</relatedParameters>");
        tagData.append("\n");
        return tagData.toString();
    }
}
