package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <code>RAMLStringEnum</code> maps the XML Schema string enumeration simpletype for PoseidonRAML elements.
 */
public class RAMLStringEnum extends RAMLSimpleType {
    private RAMLDefaultValue <String> myDefaultValue;
    private List <RAMLSpecialValue <String>> mySpecialValues;
    private List <StringEnumEntry > myEntries;

    /**
     * Constructor.
     * @param simpleTypeNode it's the DOM Node with the information for the range
     * @param valueValidator the name of ValueValidator that will be used to validate
     *        possible values.
     * @param metaParameter new Parameter created from these information
     */
    public RAMLStringEnum(Node simpleTypeNode, String valueValidator, RAMLMetaParameter metaParameter) {
    	super(simpleTypeNode, valueValidator, metaParameter);
    }
    
    /**
     * Reads the mandatory "value" attribute; a default node without it throws
     * NullPointerException.
     */
    @Override
    protected void createDefaultValue(Node defaultValueNode) {
        NamedNodeMap attributes = defaultValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();

        myDefaultValue = new RAMLDefaultValue <String> (value, createDescriptionFromParentNode(defaultValueNode));
    }
     
    /**
     * Appends to the list created in init(), so init() must have run before any special value is
     * parsed.
     */
    @Override
    protected void createSpecialValue(Node specialValueNode) {
        NamedNodeMap attributes = specialValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        Node textNode = attributes.getNamedItem("text");
        // A missing "text" attribute is stored as an empty string, not null.
        mySpecialValues.add(new RAMLSpecialValue <String> (value, (textNode == null ? "" : textNode.getNodeValue())));
    }

    /**
     * Create the enum.
     * @param childNode information for the enum
     */
    @Override
    protected void createSpecificChildNode(Node childNode) {
        // Only "enumeration" children become entries; other child nodes are ignored here.
        if (childNode.getNodeName().equals("enumeration")) {
            createStringEnum(childNode);
        }
    }

    /**
     * Entries keep document order, and duplicate values are all kept.
     */
    private void createStringEnum(Node childNode) {
        NamedNodeMap attributes = childNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        Node textNode = attributes.getNamedItem("text");
        String text = textNode == null ? null : textNode.getNodeValue();
        // Entry text is never null, so getTexts() and getLongestTextLength() can use it without
        // checks.
        StringEnumEntry enumE = new StringEnumEntry(value, (text == null ? "" : text));
        myEntries.add(enumE);
    }
    
    /*
     * Return default value
     * 
     */
    @Override
    public RAMLDefaultValue <String> getDefaultValue() {
    	return myDefaultValue;
    }

    /*
     * Return special values
     * 
     */
    @Override
    public List <RAMLSpecialValue <String>> getSpecialValues() {
    	return mySpecialValues;
    }
    
    /*
     * Check if the record has a default value
     * @see com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType#hasDefaultValue()
     */
    @Override
    public boolean hasDefaultValue() {
    	// A default exists only after createDefaultValue() has parsed a default node.
    	return (getDefaultValue() != null);
    }
    
    
    /**
     * Init values
     */
    @Override
	protected void init() {
    	// These lists are only created here, so the create* methods fail if they run before
    	// init().
    	myEntries = new ArrayList<StringEnumEntry>();
    	mySpecialValues = new ArrayList <RAMLSpecialValue <String>>();
	}

    /*
     * Return a list of available enum values.
     */
    public String[] getKeys() {
        // The array order follows document order, so index i matches getTexts().get(i).
        String[] indexs = new String[myEntries.size()]; 
        for (int i = 0; i < myEntries.size(); i++) {
            StringEnumEntry e = myEntries.get(i);
            indexs[i] = e.getKey();
        }
        return indexs;
    }
    
    /*
     * Return a list of available enum args.
     */
    public List <String> getTexts() {
        List <String> texts = new ArrayList <String>(myEntries.size()); 
        for (StringEnumEntry e : myEntries) {
            texts.add(e.getText());
        }
        return texts;
    }

    /*
     * Return the length of longest string, in number of characters.
     */
    public int getLongestTextLength() {
        // Returns 0 when there are no entries. Example: texts "ab" and "abcd" give 4.
        int length = 0;
        for (StringEnumEntry e : myEntries) {
            if (length == 0) {
                length = e.getText().length();
            } else if (length < e.getText().length()) {
                length = e.getText().length();
            }
        }
        return length;
    }

    /**
     * Returns the text fo the key or null if not found.
     * @param key the *index* value of string
     * @return enum argument from string enum
     */
    public String getText(String key) {
        // Returns the first match when keys repeat; a null key throws NullPointerException from
        // compareTo.
        for (StringEnumEntry e : myEntries) {
            if (e.getKey().compareTo(key) == 0) {
            	return e.getText();
            }
        }
        return null;
    }
    
    /**
     * Gets the key based on the argument or null if not found.
     * @param text text that will be used to find the index
     * @return key of one String Enum entry
     */
    public String getKey(String text) {
        // Returns the first match when texts repeat; a null text throws NullPointerException.
        for (StringEnumEntry e : myEntries) {
            if (text.equals(e.getText())) {
            	return e.getKey();
            }
        }
        return null;
    }
    
    /*
     * @return the type of the value associated with this parameter 
     * 
     * @see com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType#getBaseType()
     */
    @Override
    public String getBaseType() {
    	return "enumeration";
    }
    
    @Override
    public String toString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("String enum entries: ");
    	sb.append(myEntries);
    	sb.append(" special values:");
    	sb.append(getSpecialValues());
    	sb.append(" ");
    	sb.append(getDefaultValue());
    	return sb.toString();
    }
    
    /**
     * Holds one enumeration value and its display text; both are fixed once built.
     */
    private class StringEnumEntry{
    	private String myKey;
    	private String myText;
    	
    	private StringEnumEntry(String key, String text){
    		myKey = key;
    		myText = text;
    	}

    	public String getKey(){
    		return myKey;
    	}

    	public String getText(){
    		return myText;
    	}
    	
    	@Override
    	public String toString(){
    		StringBuilder sb = new StringBuilder();
    		sb.append("key: ");
    		sb.append(myKey);
    		sb.append(" text: ");
    		sb.append(myText);
    		return sb.toString();
    	}
    }
}
