package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;

import org.w3c.dom.Node;

/**
 * Creates instances of  RAMLSimpleType based on the CAML type of given parameter and the node. RAMLSimpleType consist always
 * of simple type and optional list of values.
 */
public interface RAMLSimpleTypeCreator
{
    /**
     * Creates a RAMLSimpleType instances based on the CAML type of given parameter and the node. RAMLSimpleType consist always
     * of simple type and optional list of values.
     * @param parameter Parameter to used in creation. Parameter determines the basic type and the format value of RAMLSimpleType instance.
     * @param simpleTypeNameNode Node that defines the name of the base type
     * @param valueNode Node that defines the possible values
     * @return Instance of RAMLSimpleType
     */
    public RAMLSimpleType createSimpleTypeValue(RAMLMetaParameter parameter,
                                                Node simpleTypeNameNode,
                                                Node valueNode);

}
