package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import java.io.Serializable;

/**
 * Represents a single bit of a bitlist.
 */
public class RAMLBit implements Serializable {
    private static final long serialVersionUID = -4025409025984966158L;

    private long myNumber;
    private boolean myIsFixed;
    private String myText;
    private boolean myDefault;
    private long myOnValue;

    /**
     * Creates a bit. Only called by {@link RAMLBitList}
     * @param number bit number
     * @param text description
     * @param fixed if bit is fixed to its default value or not
     * @param defaultVal if bit's default is on
     */
    public RAMLBit(final long number, final String text, final boolean fixed, final boolean defaultVal) {
        this.myNumber = number;
        this.myText = text;
        this.myIsFixed = fixed;
        this.myDefault = defaultVal;
        // The on value is 2 to the power of the bit number, e.g. bit 3 gives 8. Java masks a long
        // shift count to its low six bits, so bit 64 gives 1 like bit 0, and bit 63 gives the sign
        // bit, a negative value.
        this.myOnValue = 1L << (int) myNumber;
    }

    /**
     * Checks if given number has this bit in on state. 
     * @param value number to be checked
     * @return true if it has this bit on or false if bit is off
     */
    public boolean isBitOn(final long value) {
        // True only when the bit is set in value; other bits of value are ignored, so 7 has bit 1
        // on and 4 does not.
        return (myOnValue == (myOnValue & value));
    }

    /**
     * Checks if this bit's default value is on.
     * @return true if it has default value of on or false if it is off
     */
    public boolean isDefaultOn() {
        return myDefault;
    }

    /**
     * Returns bit number.
     * @return number of this bit
     */
    public long getNumber() {
        return myNumber;
    }

    /**
     * Returns on value of this bit. It returns a number which represents 
     * this bit in on state. Useful when calculating a number representation 
     * for bitlist.
     * 
     * @return on value for this bit
     */
    public long getOnValue() {
        return myOnValue;
    }

    /**
     * Checks if bit is fixed to its default value or not. If fixed then the bit is not editable.
     * @return true it it is fixed or false if it is not fixed
     */
    public boolean isFixed() {
        return myIsFixed;
    }

    /**
     * Checks if default value of this bit is on or off.
     * @return true if default value is on or false if it is off
     */
    public boolean isDefaultValueOn() {
        return myDefault;
    }

    /**
     * Return bit's text
     * @return bit description
     */
    public String getText() {
        return myText;
    }

    /**
     * Only for debugging output; the on value is not printed because it follows from the bit
     * number.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Bit number: ");
        sb.append(myNumber);
        sb.append(" text: ");
        sb.append(myText);
        sb.append(" is fixed:");
        sb.append(myIsFixed);
        sb.append(" default:");
        sb.append(myDefault);
        return sb.toString();
    }
}
