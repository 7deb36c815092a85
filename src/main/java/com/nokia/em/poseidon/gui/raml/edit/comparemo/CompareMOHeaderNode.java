/*
 * Wraps a RAMLNode as a header and combo item that displays the node name; equality is by
 * reference, so callers compare the nodes from getNode().
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.gui.raml.edit.RAMLNode;

public class CompareMOHeaderNode {
	RAMLNode myNode;
	
	public CompareMOHeaderNode(RAMLNode node){
		super();
		myNode = node;
	}
	@Override
	public String toString() {
		return myNode.getName();
	}
	
	public RAMLNode getNode(){
		return myNode;
	}
	
}
