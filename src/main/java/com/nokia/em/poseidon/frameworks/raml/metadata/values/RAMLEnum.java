/*
 * Holds the metadata of an enumerated parameter value read from a DOM node: a list of integer
 * index and text pairs, optional special values and an optional integer default. init creates the
 * lists that createEnum and createSpecialValue append to, so it has to run before any child node
 * is parsed. createSpecificChildNode handles only "enumeration" children. After loading, the
 * lookup methods search the entries in document order, and RAMLEnumValidator reads getTexts,
 * getIndexes and getSpecialValues to check a parameter value.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RAMLEnum extends RAMLSimpleType {

    private static final long serialVersionUID = 8461429391431674989L;

    /**
     * Stays null until a default node is parsed, and hasDefaultValue relies on that.
     */
    private RAMLDefaultValue<Integer> myDefaultValue;
    private List<RAMLSpecialValue<Integer>> mySpecialValues;

    /**
     * createEnum fills this list and myTextValues together, so position i in each refers to the
     * same enumeration element.
     */
    private List<EnumEntry> myEntries;
    private List<String> myTextValues;

    public RAMLEnum(Node simpleTypeNode, String valueValidator, RAMLMetaParameter metaParameter) {
        super(simpleTypeNode, valueValidator, metaParameter);
    }

    @Override
    protected void createDefaultValue(Node defaultValueNode) {
        NamedNodeMap attributes = defaultValueNode.getAttributes();
        // The value attribute is required: if it is missing, getNamedItem returns null and the
        // call throws; a non-integer value throws NumberFormatException.
        String value = attributes.getNamedItem("value").getNodeValue();
        myDefaultValue = new RAMLDefaultValue<Integer>(Integer.parseInt(value),
                createDescriptionFromParentNode(defaultValueNode));
    }

    @Override
    protected void createSpecialValue(Node specialValueNode) {
        NamedNodeMap attributes = specialValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        // The text attribute is optional and becomes an empty string when absent.
        Node textNode = attributes.getNamedItem("text");
        mySpecialValues
                .add(new RAMLSpecialValue<Integer>(Integer.valueOf(Integer.parseInt(value)),
                        textNode == null ? "" : textNode.getNodeValue()));
    }

    @Override
    protected void createSpecificChildNode(Node childNode) {
        // Child nodes with any other name are ignored here.
        if (childNode.getNodeName().equals("enumeration")) {
            createEnum(childNode);
        }
    }

    private void createEnum(Node childNode) {
        NamedNodeMap attributes = childNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        Node text = attributes.getNamedItem("text");
        String textValue = text == null ? "" : text.getNodeValue();

        // Duplicates are not filtered: a repeated index or text adds a second entry, and the
        // lookups below return whichever comes first.
        EnumEntry enumE = new EnumEntry(Integer.parseInt(value), textValue);
        myEntries.add(enumE);
        myTextValues.add(TextUtils.stringIntern(textValue));

    }

    @Override
    public RAMLDefaultValue<Integer> getDefaultValue() {
        return myDefaultValue;
    }

    @Override
    public List<RAMLSpecialValue<Integer>> getSpecialValues() {
        return mySpecialValues;
    }

    @Override
    public boolean hasDefaultValue() {
        return getDefaultValue() != null;
    }

    @Override
    protected void init() {
        // Only the lists are created here; myDefaultValue is left null, so hasDefaultValue is
        // false until a default node is read.
        myEntries = new ArrayList<EnumEntry>();
        myTextValues = new ArrayList<String>();
        mySpecialValues = new ArrayList<RAMLSpecialValue<Integer>>();
    }

    /**
     * Returns indexes in document order; for example, entries 0 off and 1 on give {0, 1}, and an
     * enum with no entries gives an empty array.
     */
    public int[] getIndexes() {
        int[] indexs = new int[myEntries.size()];
        for (int i = 0; i < myEntries.size(); i++) {
            EnumEntry e = myEntries.get(i);
            indexs[i] = e.getIndex();
        }
        return indexs;
    }

    public List<String> getTexts() {
        // A copy is returned so callers cannot change the enum's own list.
        return new ArrayList<String>(myTextValues);
    }

    public Map<Integer, String> getTextsAsMap() {

        // A repeated index keeps the text of its last entry, because put overwrites the earlier
        // one.
        Map<Integer, String> texts = new HashMap<Integer, String>();
        for (EnumEntry e : myEntries) {
            texts.put(e.getIndex(), e.getText());
        }
        return texts;
    }

    /**
     * Computes the maximum text length; for example, texts off and on give 3, and no entries or
     * only empty texts give 0.
     */
    public int getLongestTextLength() {
        int length = 0;
        for (EnumEntry e : myEntries) {
            if (length == 0) {
                length = e.getText().length();
            } else if (length < e.getText().length()) {
                length = e.getText().length();
            }
        }
        return length;
    }

    /**
     * Uses a linear search and returns the text of the first entry with this index, or null when
     * no entry has it.
     */
    public String getText(int index) {
        for (EnumEntry e : myEntries) {
            if (e.getIndex() == index) {
                return e.getText();
            }
        }
        return null;
    }

    /**
     * Returns -1 when no text matches; text must not be null, since equals is called on it.
     */
    public int getIndex(String text) {
        for (EnumEntry e : myEntries) {
            if (text.equals(e.getText())) {
                return e.getIndex();
            }
        }
        return -1;
    }

    @Override
    public String getBaseType() {
        return "enumeration";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Enum entries: ");
        sb.append(myEntries);
        sb.append(" special values:");
        sb.append(getSpecialValues());
        sb.append(" ");
        sb.append(getDefaultValue());
        return sb.toString();
    }

    /**
     * Pairs one enumeration index with its display text; neither is changed after construction.
     */
    private static final class EnumEntry implements Serializable {

        private int myIndex;
        private String myText;

        private EnumEntry(int index, String text) {
            super();
            myIndex = index;
            myText = text;
        }

        public int getIndex() {
            return myIndex;
        }

        public String getText() {
            return myText;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("key: ");
            sb.append(myIndex);
            sb.append(" text: ");
            sb.append(myText);
            return sb.toString();
        }
    }

}
