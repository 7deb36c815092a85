package com.nokia.em.poseidon.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The string tokenizer class allows an application to break a string into tokens.
 *
 * This class differs from StringTokenizer in two ways. First, it's reusable: new data can be given by calling init().
 *
 * Second, StringTokenizer doesn't allow empty fields without either doing hacky single character checks (which __really__ sucks in case same character also
 * happens to be delimeter) or splitting up the string manually. This class on the other hand handles this, so that 2 immediately following delimiters
 * will yield empty column between the delimiters.
 *
 * This class doesn't handle strings beginning or ending with delimiters very well.
 *
 *
 */
public class ReusableStringTokenizer implements Enumeration<Object>
{
    /** The string which was given to tokenize. **/
    private String myData;

    /** The separator char which was given. **/
    private char mySeparatorChar;

    /** The current pointer in this object. **/
    private int myCurrentPos;

    /** The length of myData, is recalculated when you call init(). **/
    private int myLength;

    /**
     * Empty constructor, allows the use of this class ilke StringBuffer - without giving string or char as argument. These can be given later by calling
     * init(String, char) method. If tokenizer is used before init() is called, will return 0 tokens and throws an exception on calls to nextToken() and
     * nextElement()
     */
    public ReusableStringTokenizer()
    {
        init("", ' ');
    }


    /**
     * Constructs a tokenizer witch parses the given string and breaks it into tokens by the given separator char.
     *
     * @param data
     *            string which is read in.
     * @param separatorChar
     *            The character by which string is split into tokens.
     */
    public ReusableStringTokenizer(String data, char separatorChar)
    {
        init(data, separatorChar);
    }


    /**
     * Initializes this tokenizer with new data and splitter chars. All previous data on this tokenizer is dropped.
     *
     * @param data
     *            string which is read in.
     * @param separatorChar
     *            The character by which string is split into tokens.
     */
    public void init(String data, char separatorChar)
    {
        myData = data;
        mySeparatorChar = separatorChar;
        myLength = myData.length();
        myCurrentPos = 0;
    }


    /**
     * Returns true if one or more tokens are left.
     *
     * @return true if more tokens in this string.
     */
    public boolean hasMoreTokens()
    {
        boolean retVal = false;
        // the separator char can't be first char in the string, otherwise would return node which consists of nothing

        // scan the string if there are more tokens
        for (int i = myCurrentPos; i < myLength - 1; i++)
        {
            if (myData.charAt(i) == mySeparatorChar)
            {
                retVal = true;
                break;
            }
        }
        // since the last char can't be separator, we need to check more stuff
        if (!retVal && myCurrentPos < myLength) // there is something left to parse
        {
            retVal = true;
        }
        return retVal;
    }


    /**
     * Returns the next token in the string.
     *
     * @return the next token.
     * @exception java.util.NoSuchElementException
     *                if no more tokens.
     */
    public String nextToken() throws NoSuchElementException
    {
        int startPos = myCurrentPos;
        int counter = myCurrentPos;
        while (counter < myLength && myData.charAt(counter) != mySeparatorChar)
        {
            counter++; // just parse
        }
        // update the myCurrentPos
        myCurrentPos = counter;

        // if nothing is left to parse
        if (startPos >= myLength)
        {
            throw new NoSuchElementException("String " + myData + " does not have more tokens");
        }
        else
        {
            // The post-increment skips the separator so the next call starts on the following
            // token. Two separators in a row give an empty token.
            return myData.substring(startPos, myCurrentPos++);
        }
    }


    /**
     * Calculates the total number of tokens in the string. The current position is not used nor advanced.
     *
     * @return the number of tokens in the string.
     */
    public int countTokens()
    {
        int count = 0;
        if (myData.length() > 0)
        {
            // Counts separators before the last character plus one; for example "a,,b" gives 3
            // tokens and "a,b," gives 2.
            for (int i = 0; i < myLength - 1; i++)
            {
                if (myData.charAt(i) == mySeparatorChar)
                {
                    count++;
                }
            }
            // add last token
            count++;
        }
        return count;
    }


    /**
     * Returns same value as hasMoreTokens()
     *
     * @return same as hasMoreTokens()
     */
    @Override
    public boolean hasMoreElements() throws NoSuchElementException
    {
        return hasMoreTokens();
    }


    /**
     * Returns same value as nextToken().
     *
     * @return same as nextToken()
     * @exception java.util.NoSuchElementException
     *                if no more tokens.
     */
    @Override
    public Object nextElement()
    {
        return nextToken();
    }

}
