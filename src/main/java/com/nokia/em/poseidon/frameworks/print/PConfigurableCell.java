/*
 * A table cell that holds a text value and an integer alignment; toString gives the value alone,
 * so a cell prints as its text.
 */
package com.nokia.em.poseidon.frameworks.print;

public class PConfigurableCell {

	private String myValue;
	private int myAlignment;
	

	public PConfigurableCell (String value, int alignment) {
		myValue = value;
		myAlignment = alignment;
	}
	
	public String getValue () {
		return myValue;
	}
	
	public void setValue (String value) {
		myValue = value;
	}
	
	public int getAlignment () {
		return myAlignment;
	}
	
	/**
	 * This is the only way to change the alignment after construction.
	 */
	public void setAlignmet (int alignmet) {
		myAlignment = alignmet;
	}
	
	@Override
	public String toString () {
		return myValue;
	}
}
