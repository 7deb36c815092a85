// Stands in for the outside widget library.
package com.nokia.widgets.text;

import java.util.EventObject;

import javax.swing.text.Document;

public class PValidationEvent extends EventObject
{
	private final Document myDocument;

	public PValidationEvent(Object source, Document document)
	{
		super(source);
		myDocument = document;
	}

	public Document getDocument()
	{
		return myDocument;
	}
}
