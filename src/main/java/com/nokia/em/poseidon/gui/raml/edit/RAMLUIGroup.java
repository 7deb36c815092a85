/*
 * Holds one parameter's name, metadata, info widget and the Swing components shown for it. The
 * info widget is either a label or a text field, chosen by constructor, and the setter for the
 * other kind does nothing.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.text.PTextField;

import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.DocumentListener;

public class RAMLUIGroup {

	private String myName;
	private PLabel myInfoLabel;
	private PTextField myInfoTextField;
	private RAMLMetaParameter myMetaData;
	private List<JComponent> myUIComponents;
	
	public RAMLUIGroup(String name,PLabel infoLabel,RAMLMetaParameter metaData) {
		myName = name;
		myInfoLabel = infoLabel;
		myMetaData = metaData;
		myUIComponents = new ArrayList<JComponent>();		
	}
	
	public RAMLUIGroup(String name,PTextField infoTextField,RAMLMetaParameter metaData) {
		myName = name;
		myInfoTextField = infoTextField;
		myMetaData = metaData;
		myUIComponents = new ArrayList<JComponent>();		
	}

	public String getName() {
		return myName;
	}
	
	public void setInfoText(String text) {
		if(myInfoLabel != null) {
			myInfoLabel.setText(text);	
		}		
	}
	
	public void setTextFieldInfo(String text) {
        if(myInfoTextField != null) {
            myInfoTextField.setText(text);  
        }       
    }
	
	public PLabel getInfoLabel() {
		return myInfoLabel;
	}
	
	public PTextField getInfoTextField() {
        return myInfoTextField;
    }
		
	public RAMLMetaParameter getMetaData() {
		return myMetaData;
	}
	
	public List<JComponent> getUIComponents() {
		return myUIComponents;
	}
	
	public void setUIComponents(List<JComponent> components) {
		// Empties the current list before adopting the caller's list itself, so a list obtained
		// earlier from getUIComponents ends up empty.
		myUIComponents.clear();
		myUIComponents = components;
	}
	
	public void addUIComponent(JComponent component) {
		myUIComponents.add(component);
	}
	
	public void clear() {
		myUIComponents.clear();
	}
	
	public void addFocusListener(FocusListener listener){
		// Only valid for groups built with a text field; the label constructor leaves this field
		// null.
		myInfoTextField.addFocusListener(listener);
	}
	
	public void addDoucumentListener(DocumentListener listener){
		// Stores the field on its document so a listener can get back to the field from a document
		// event.
		myInfoTextField.getDocument().putProperty("RAML.Txt.Field", myInfoTextField);
		myInfoTextField.addDocumentListener(listener);
	}
	
}
