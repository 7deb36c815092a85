package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents RAML bit list type. A list item has a textual description and a number. If a list is used for configuring 
 * a parameter value a bit or group of bits is selected from the list. A bit has two states "on" and "off". Numerical 
 * value for most cases is calculated from what bits are selected in "on" state. For instance following bitlist
 * 
 * <pre>
 *     <bit number="0"  text="hello world"  default="1"/>   
 *     <bit number="1"  text="hello mars"   default="0"/>
 *     <bit number="2"  text="hello nokia"  default="1"/>        
 * </pre> 
 * 
 * With bit 1 on and 2 off (others on) we have
 * 
 * value=2^0+2^1=1+2=3
 * 
 * With bit 0 off and 1 and 2 on we have
 * 
 * value=2^1+2^2=2+4=6.
 */
public class RAMLBitList extends RAMLSimpleType {
    private static final long serialVersionUID = 217359305778671053L;
    private List<RAMLBit> myBits;
    private List<RAMLSpecialValue<Long>> mySpecialValues;
    private RAMLDefaultValue<Long> myDefaultValue;

    /**
     * Creates a bit list object.
     * @param simpleTypeNode simple type to be parsed from META XML
     * @param myValueValidator validator class name (optional)
     * @param metaParameter meta parameter
     */
    public RAMLBitList(final Node simpleTypeNode, final String myValueValidator, final RAMLMetaParameter metaParameter) {
        super(simpleTypeNode, myValueValidator, metaParameter);
    }

    @Override
    protected void createDefaultValue(final Node defaultValueNode) {
        NamedNodeMap attributes = defaultValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        // The default is taken as the whole numeric bitlist value, not as a list of bits. A
        // missing value attribute or non-numeric text throws during parsing.
        myDefaultValue = new RAMLDefaultValue<Long>(Long.parseLong(value), createDescriptionFromParentNode(defaultValueNode));
    }

    @Override
    protected void createSpecialValue(final Node specialValueNode) {
        NamedNodeMap attributes = specialValueNode.getAttributes();
        String value = attributes.getNamedItem("value").getNodeValue();
        Node textNode = attributes.getNamedItem("text");
        // A missing text attribute becomes an empty description instead of failing.
        mySpecialValues.add(new RAMLSpecialValue<Long>(Long.parseLong(value), (textNode == null ? "" : textNode.getNodeValue())));
    }

    @Override
    protected void createSpecificChildNode(final Node childNode) {
        // Child nodes other than bit are ignored here, so text and comment nodes between bits do
        // no harm.
        if (childNode.getNodeName().equals("bit")) {
            createBit(childNode);
        }
    }

    private void createBit(final Node childNode) {
        NamedNodeMap attributes = childNode.getAttributes();
        // number, default and text are required attributes; a missing one throws. Only fixed is
        // optional and defaults to false.
        String number = attributes.getNamedItem("number").getNodeValue();
        String defaultVal = attributes.getNamedItem("default").getNodeValue();
        String text = attributes.getNamedItem("text").getNodeValue();
        Node fixed = attributes.getNamedItem("fixed");
        boolean isFixed = (fixed == null ? false : Boolean.parseBoolean(fixed.getNodeValue()));
        // Only the exact string "1" marks the default as on; "true" or "01" count as off.
        myBits.add(new RAMLBit(Long.parseLong(number), text, isFixed, "1".equals(defaultVal)));
    }

    /**
     * Returns list of bits.
     * @return list of bits
     */
    public List<RAMLBit> getBits() {
        return myBits;
    }

    /**
     * Generates bit value for given bit sequence. If sequence contains
     * value 1 then this is same as value of ON in Valid values. Other values are ignored.
     * 
     * If bit sequence is 110 and bits are 0,1,2 then end result would be
     * 
     * value=2^0+2^1=1+2=3
     * 
     * The number of bits in sequence should be same as bits in bit list otherwise
     * bad things can happen. 
     * 
     * @param bits sequence of bits. Does not have generics ... just prefers ints.
     * @return calculated number value for given bit sequence
     */
    public long generateBitValue(final int... bits) {
        long value = 0;
        int i = 0;
        for (int bit : bits) {
            if (bit == 1) {
                // Bits are matched to the sequence by list position, not by bit number, so the
                // sequence must follow the order in which bits were parsed. A sequence longer than
                // the list throws IndexOutOfBoundsException. A shorter one only sums the leading
                // bits.
                final RAMLBit b = myBits.get(i);
                // Adding on values equals OR-ing them while bit numbers are distinct; a duplicate
                // bit number would be counted twice.
                value += b.getOnValue();
            }
            i++;
        }
        return value;
    }

    @Override
    public RAMLDefaultValue<Long> getDefaultValue() {
        return myDefaultValue;
    }

    @Override
    public List<RAMLSpecialValue<Long>> getSpecialValues() {
        return mySpecialValues;
    }

    @Override
    public boolean hasDefaultValue() {
        return myDefaultValue != null;
    }

    @Override
    protected void init() {
        // Called from the superclass constructor before the child nodes are parsed, so the lists
        // must be created here and not in a field initializer, which would run later and wipe the
        // parsed bits.
        myBits = new ArrayList<RAMLBit>();
        mySpecialValues = new ArrayList<RAMLSpecialValue<Long>>();
    }

    @Override
    public String getBaseType() {
        return "bit";
    }

    /**
     * Returns longest text (by size) in bits.
     * @return longest bit text length
     */
    public int getLongestTextLength() {
        int length = 0;
        for (RAMLBit e : myBits) {
            // Starts from the first bit's length, so the result is simply the maximum text length,
            // or 0 for an empty list.
            if (length == 0) {            
                length = e.getText().length();
            } else if (length < e.getText().length()) {
                length = e.getText().length();
            }
        }
        return length;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Bit list bits: ");
        sb.append(myBits);
        sb.append(" special values:");
        sb.append(mySpecialValues);
        sb.append(" ");
        sb.append(" default value:");
        sb.append(myDefaultValue);
        return sb.toString();
    }

}
