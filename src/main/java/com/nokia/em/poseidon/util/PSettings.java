package com.nokia.em.poseidon.util;

import com.nokia.em.poseidon.util.file.IOUtils;
import com.nokia.em.poseidon.util.file.PFileOutputStream;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * A class to save/restore settings from/to a Java Properties file.
 */
public class PSettings
{
    /** Default file extension. **/
    public static final String DEFAULT_FILE_EXTENSION = ".properties";

    /** The default (and main) settings name. **/
    public static final String DEFAULT_SETTINGS_NAME = "Poseidon";

    /** Default String value. **/
    private static final String DEFAULT_STRING_VALUE = "";

    /** Default char value. **/
    private static final char DEFAULT_CHAR_VALUE = 0;

    /** Default byte value. **/
    private static final byte DEFAULT_BYTE_VALUE = 0;

    /** Default int value. **/
    private static final int DEFAULT_INT_VALUE = 0;

    /** Default long value. **/
    private static final long DEFAULT_LONG_VALUE = 0;

    /** Default float value. **/
    private static final float DEFAULT_FLOAT_VALUE = 0;

    /** Default double value. **/
    private static final double DEFAULT_DOUBLE_VALUE = 0;

    /** Default boolean value. **/
    private static final boolean DEFAULT_BOOLEAN_VALUE = false;

    /** Array length specifier. **/
    private static final String ARRAY_LENGTH_SPECIFIER = ".0";

    /**
     * One shared instance per settings name, created lazily by getInstance; guarded by
     * synchronizing on the map itself.
     */
    protected static final Map<String, PSettings> theSettingsMap = new HashMap<String, PSettings>();

    /** Name of the file to store the settings into. **/
    protected String myName = "";

    /** Internal Properties object. **/
    protected Properties myProperties = new Properties();

    /** Change listeners. **/
    protected Set<ChangeListener> myChangeListeners;

    /**
     * Maps wrapper classes (e.g., Integer.class) to their default values. New maps provide default
     * values for "String", "Character", "Byte", "Integer", "Long", "Float", "Double", "Boolean".
     **/
    protected Map<Class, Object> myClassToDefaultValue;

    /** The Logger instance. **/
    protected Logger myLogger = Logger.getLogger(PSettings.class);

    /**
     * Keys changed since load, with the kind of change, so save() can replay only these onto the
     * file as it is on disk and keep other writers' entries. Sequence keys are stored without the
     * trailing dot.
     */
    protected Map<String, ChangeType> myChangedProperties = new HashMap<String, PSettings.ChangeType>();

    /** Set by clear() so the next save() writes the in-memory set in place of the file contents. **/
    private boolean myCleared = false;

    /**
     * Constructs a new PSettings object for the specified name.
     *
     * @param name
     *            name of the settings.
     */
    protected PSettings(String name)
    {
        myName = name;
        // Copy-on-write so listeners may add or remove themselves from inside stateChanged without
        // a ConcurrentModificationException.
        myChangeListeners = new CopyOnWriteArraySet<ChangeListener>();
        // Initialize the myClassToDefaultValue Map
        myClassToDefaultValue = new HashMap<Class, Object>();
        // Default element values used by getObjectSequence when a stored sequence is longer than
        // the supplied default array.
        myClassToDefaultValue.put(String.class, DEFAULT_STRING_VALUE);
        myClassToDefaultValue.put(Character.class, DEFAULT_CHAR_VALUE);
        myClassToDefaultValue.put(Byte.class, DEFAULT_BYTE_VALUE);
        myClassToDefaultValue.put(Integer.class, DEFAULT_INT_VALUE);
        myClassToDefaultValue.put(Long.class, DEFAULT_LONG_VALUE);
        myClassToDefaultValue.put(Float.class, DEFAULT_FLOAT_VALUE);
        myClassToDefaultValue.put(Double.class, DEFAULT_DOUBLE_VALUE);
        myClassToDefaultValue.put(Boolean.class, DEFAULT_BOOLEAN_VALUE);
    }

    /**
     * Gets the PSettings instance.
     *
     * @return PSettings instance.
     */
    public static PSettings getInstance()
    {
        return getInstance(DEFAULT_SETTINGS_NAME);
    }

    /**
     * Gets the PSettings instance for the specified name.
     *
     * @param name
     *            name of the settings.
     * @return the PSettings instance.
     */
    public static PSettings getInstance(String name)
    {
        synchronized (theSettingsMap)
        {
            PSettings existing = theSettingsMap.get(name);
            if (existing == null)
            {
                // The instance is registered before the file is read, so a failed load still
                // leaves an empty, usable instance in the map.
                existing = new PSettings(name);
                theSettingsMap.put(name, existing);
                // On non-Windows systems the name may resolve to another existing file or to one
                // under the user home; the extension is stripped and added back below.
                String tempName = serachFileInOtherOS(name);
                File settingsFile = new File(tempName + DEFAULT_FILE_EXTENSION);
                InputStream is = null;
                try
                {
                    if (settingsFile.exists())
                    {
                        is = new BufferedInputStream(new FileInputStream(settingsFile));
                        existing.load(is);
                    }
                }
                catch (Exception e)
                {
                    // A missing or unreadable file is not an error: the instance simply starts
                    // with no settings.
                    Logger.getLogger(PSettings.class).warn("Failed to load settings from " + settingsFile + ", ignored.", e);
                }
                finally
                {
                    IOUtils.closeQuietly(is);
                }
            }
            return existing;
        }
    }

    /**
     * Gets the value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return the setting value.
     */
    public String get(String keyName, String defaultValue)
    {
        String value = null;
        boolean fileUpdated = false;
        synchronized (myProperties)
        {
            // A miss stores the default, so every read of an absent key also becomes a recorded
            // change that save() will write out.
            value = (String)myProperties.get(keyName);
            if (value == null)
            {
                fileUpdated = true;
                // String.valueOf turns a null default into the text "null", so the key is never
                // stored with a null value.
                value = String.valueOf(defaultValue);
                myProperties.setProperty(keyName, value);
            }
        }
        if (fileUpdated)
        {
            // Listeners are notified outside the lock to avoid holding myProperties while foreign
            // code runs.
            fireSettingChanged(keyName);
        }
        return value;
    }

    /**
     * Gets the object for the specified key name.
     *
     * @param keyName
     *            key name.
     * @return object.
     */
    public Object get(String keyName)
    {
        return myProperties.get(keyName);
    }

    /**
     * Sets the String value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, String newValue)
    {
        myProperties.setProperty(keyName, newValue);
        fireSettingChanged(keyName);
    }

    /**
     * Gets the char value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return char value.
     */
    public char get(String keyName, char defaultValue)
    {
        // An empty stored value makes charAt(0) throw StringIndexOutOfBoundsException.
        return get(keyName, String.valueOf(defaultValue)).charAt(0);
    }

    /**
     * Sets the char value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, char newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets the byte value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return byte value.
     */
    public byte get(String keyName, byte defaultValue)
    {
        // The stored text is parsed on every call; a malformed value throws NumberFormatException
        // to the caller instead of falling back to the default.
        return Byte.valueOf(get(keyName, String.valueOf(defaultValue)));
    }

    /**
     * Sets the byte value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, byte newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets the short value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return short value.
     */
    public short get(String keyName, short defaultValue)
    {
        return Short.valueOf(get(keyName, String.valueOf(defaultValue)));
    }

    /**
     * Sets the short value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, short newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets the int value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return int value.
     */
    public int get(String keyName, int defaultValue)
    {
        return Integer.valueOf(get(keyName, String.valueOf(defaultValue)));
    }

    /**
     * Sets the int value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, int newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets the long value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return long value.
     */
    public long get(String keyName, long defaultValue)
    {
        return Long.valueOf(get(keyName, String.valueOf(defaultValue)));
    }

    /**
     * Sets the long value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, long newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets the float value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return float value.
     */
    public float get(String keyName, float defaultValue)
    {
        return Float.valueOf(get(keyName, String.valueOf(defaultValue)));
    }

    /**
     * Sets the float value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, float newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets the double value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return double value.
     */
    public double get(String keyName, double defaultValue)
    {
        return Double.valueOf(get(keyName, String.valueOf(defaultValue)));
    }

    /**
     * Sets the double value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, double newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets the boolean value of the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return boolean value.
     */
    public boolean get(String keyName, boolean defaultValue)
    {
        // Boolean.valueOf never throws: any text other than "true", ignoring case, reads as false.
        return Boolean.valueOf(get(keyName, String.valueOf(defaultValue)));
    }

    /**
     * Sets the boolean value for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param newValue
     *            new value for this setting.
     */
    public void set(String keyName, boolean newValue)
    {
        set(keyName, String.valueOf(newValue));
    }

    /**
     * Gets a sequence of Strings for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return String sequence.
     */
    public String[] getSequence(String keyName, String[] defaultValues)
    {
        // The cast holds because getObjectSequence builds its result with the component type of
        // defaultValues.
        return (String[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of Strings for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, String[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Gets a sequence of chars for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return char sequence.
     */
    public char[] getSequence(String keyName, char[] defaultValues)
    {
        return (char[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of chars for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, char[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Gets a sequence of bytes for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return byte sequence.
     */
    public byte[] getSequence(String keyName, byte[] defaultValues)
    {
        return (byte[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of bytes for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, byte[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Gets a sequence of ints for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return int sequence.
     */
    public int[] getSequence(String keyName, int[] defaultValues)
    {
        return (int[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of ints for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, int[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Gets a sequence of longs for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return long sequence.
     */
    public long[] getSequence(String keyName, long[] defaultValues)
    {
        return (long[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of longs for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, long[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Gets a sequence of floats for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return float sequence.
     */
    public float[] getSequence(String keyName, float[] defaultValues)
    {
        return (float[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of floats for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, float[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Gets a sequence of doubles for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return double sequence.
     */
    public double[] getSequence(String keyName, double[] defaultValues)
    {
        return (double[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of doubles for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, double[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Gets a sequence of booleans for the specified setting. If the setting is not found it is set to and returned as the supplied default values.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return boolean sequence.
     */
    public boolean[] getSequence(String keyName, boolean[] defaultValues)
    {
        return (boolean[])getObjectSequence(keyName, defaultValues);
    }

    /**
     * Sets a sequence of booleans for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    public void setSequence(String keyName, boolean[] values)
    {
        setObjectSequence(keyName, values);
    }

    /**
     * Clears this settings.
     */
    public void clear()
    {
        myProperties.clear();
        myChangedProperties.clear();
        myCleared = true;
        // The empty key is not a sequence key, so it is recorded as a single removed parameter
        // named "".
        fireSettingChanged("");
    }

    /**
     * Returns <code>true</code> if the specified key is already stored and <code>false</code> otherwise.
     *
     * @param keyName
     *            key name.
     * @return <code>true</code> if the specified key is already stored and <code>false</code> otherwise.
     */
    public boolean isValueStored(String keyName)
    {
        return myProperties.containsKey(keyName);
    }

    /**
     * Returns <code>true</code> if a sequence exists for the specified key and <code>false</code> otherwise.
     *
     * @param keyName
     *            key name.
     * @return <code>true</code> if a sequence exists for the specified key and <code>false</code> otherwise.
     */
    public boolean isSequenceStored(String keyName)
    {
        synchronized (myProperties)
        {
            // A sequence is stored as key.0 holding its length plus key.1 to key.N holding the
            // items; for example key "a" with {7, 9} gives a.0=2, a.1=7, a.2=9.
            return myProperties.containsKey(keyName + ARRAY_LENGTH_SPECIFIER);
        }
    }

    /**
     * Returns the length of the sequence at <b>keyName</b> or -1 if not found or invalid.
     *
     * @param keyName
     *            key name.
     * @return the length of the sequence at <b>keyName</b> or -1 if not found or invalid.
     */
    public int getSequenceLength(String keyName)
    {
        String arrayLengthKey = keyName + ARRAY_LENGTH_SPECIFIER;
        int length = -1;
        synchronized (myProperties)
        {
            if (myProperties.containsKey(arrayLengthKey))
            {
                try
                {
                    // containsKey is checked first, so this get never inserts the -1 default.
                    length = Integer.parseInt(get(arrayLengthKey, String.valueOf(length)));
                }
                catch (NumberFormatException nfe)
                {
                    // ignore, doesn't contain a valid length = length unchanged
                }
            }
        }
        return length;
    }

    /**
     * Removes the specified settings. Does nothing if no such setting was found.
     *
     * @param keyName
     *            key name.
     */
    public void remove(String keyName)
    {
        if (myProperties.remove(keyName) != null)
        {
            fireSettingChanged(keyName);
        }
    }

    /**
     * Removes the setting sequence. Does nothing if no such sequence was found.
     *
     * @param keyName
     *            key name.
     */
    public void removeSequence(String keyName)
    {
        if (removeObjectSequence(keyName))
        {
            // The trailing dot marks the key as a sequence for fireSettingChanged.
            fireSettingChanged(keyName + ".");
        }
    }

    /**
     * Adds a ChangeListener to this setting.
     *
     * @param listener
     *            change listener to be added.
     */
    public void addChangeListener(ChangeListener listener)
    {
        myChangeListeners.add(listener);
    }

    /**
     * Removes a ChangeListener from this setting.
     *
     * @param listener
     *            change listener to be removed.
     */
    public void removeChangeListener(ChangeListener listener)
    {
        myChangeListeners.remove(listener);
    }


    /**
     * Loads the settings from the backing text file.
     *
     *@param proertyFileName the file name of the backing text file.
     */
    public void load(String proertyFileName)
    {
        if (proertyFileName == null)
        {
            return;
        }

        InputStream inputStrean = null;
        try
        {
            String tempName = serachFileInOtherOS(proertyFileName);
            // The extension is appended only if missing, so both "x" and "x.properties" name the
            // same file.
            if (!tempName.endsWith(DEFAULT_FILE_EXTENSION))
            {
                tempName = tempName + DEFAULT_FILE_EXTENSION;
            }
            File tmpFile = new File(tempName);
            if (tmpFile.exists())
            {
                inputStrean = new BufferedInputStream(new FileInputStream(new File(tempName)));
                load(inputStrean);
            }
        }
        catch (Exception exception)
        {
            myLogger.error("Unable to load settings.", exception);
        }
        finally
        {
            IOUtils.closeQuietly(inputStrean);
        }
    }

    /**
     * Loads settings from specified byte stream.
     * @param inStream byte stream that contains the settings
     * @throws IOException
     */
    public void load(InputStream inStream) throws IOException
    {
        try
        {
            // Loading merges into the current properties: keys already present are overwritten,
            // other keys are kept. Loaded entries are not recorded as changes.
            myProperties.load(inStream);
        }
        catch (Exception e)
        {
            // The cause is not chained; only its message is carried over.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Saves settings to the specified file.
     *
     * @param proertyFile the file to be saved.
     */
    public void save(File proertyFile)
    {
        OutputStream outStream = null;
        try
        {
            // On non-Windows systems the write may be redirected to another path, so the file
            // written can differ from the one passed in.
            File tempFile = changeNotWritableFilePath(proertyFile);
            if (!tempFile.exists())
            {
                tempFile.createNewFile();
            }
            outStream = new BufferedOutputStream(new PFileOutputStream(tempFile));
            save(outStream);
        }
        catch (IOException exception)
        {
            myLogger.error("Could not save settings.", exception);
        }
        finally
        {
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * Saves settings to the specified byte output stream, does not close the stream after writing the properties.
     * @param outStream byte stream to write settings to
     * @throws IOException
     */
    public void save(OutputStream outStream) throws IOException
    {
        myProperties.store(outStream, myName + " Settings File");
    }

    /**
     * Writes out the string format of all settings into the backing text file.
     * @return true if the text file was successfully updated.
     */
    public boolean save()
    {
        boolean success = true;
        OutputStream outStream = null;
        Properties propertiesToSave = null;
        FileInputStream fis = null;
        try
        {
            File file = getFileToSave();
            file = changeNotWritableFilePath(file);
            if (!file.exists())
            {
                if (!file.createNewFile())
                {
                    myLogger.error("Cannot create settings file.");
                }
                // With no file on disk, the whole in-memory set is written, not just the recorded
                // changes.
                propertiesToSave = myProperties;
            }
            else if (myCleared)
            {
                // After clear() the in-memory set replaces the file contents.
                propertiesToSave = myProperties;
            }
            else
            {
                // The file is reread just before writing so entries saved by others since our load
                // survive; only our recorded changes are applied over it.
                Properties propertiesFromLatestFile = new Properties();
                fis = new FileInputStream(file);
                propertiesFromLatestFile.load(fis);
                commitChanges(propertiesFromLatestFile);
                propertiesToSave = propertiesFromLatestFile;
            }

            // The output is opened after the read above has fully loaded the file, because opening
            // it truncates the file.
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            propertiesToSave.store(outStream, myName + " Settings File");
            outStream.flush();
            myCleared = false;
        }
        catch (Exception e)
        {
            success = false;
            myLogger.error("Failed to save changes", e);
        }
        finally
        {
            IOUtils.closeQuietly(outStream);
            IOUtils.closeQuietly(fis);
        }
        return success;
    }


    /**
     *
     * @return the set of property keys described by the file.
     */
    public Enumeration<Object> getPropertiesKeys()
    {
        return myProperties.keys();
    }


    /**
     * Commits the local changes to the latest version of the backing file.
     * @param propertiesFromLatestFile the Properties retrieved from the latest version of the files.
     */
    private void commitChanges(Properties propertiesFromLatestFile)
    {
        synchronized (myChangedProperties)
        {
            for (String key : myChangedProperties.keySet())
            {
                ChangeType changeType = myChangedProperties.get(key);
                if (changeType == ChangeType.SINGLE_PARAMETER_UPDATED_OR_ADDED)
                {
                    // Properties.put with a null value throws; this branch relies on
                    // recordParameterChange having seen the key present.
                    propertiesFromLatestFile.put(key, myProperties.get(key));
                }
                else if (changeType == ChangeType.SINGLE_PARAMETER_REMOVED)
                {
                    propertiesFromLatestFile.remove(key);
                }
                else if (changeType == ChangeType.SEQUENCE_UPDATED_OR_ADDED)
                {
                    commitSequenceChange(key, propertiesFromLatestFile);
                }
                else if (changeType == ChangeType.SEQUENCE_REMOVED)
                {
                    _removeSequence(key, propertiesFromLatestFile);
                }
            }
        }
    }


    /**
     * Commits the local sequence change to the latest version of the backing file.
     * @param sequenceKey the key of modified sequence.
     * @param propertiesFromLatestFile the Properties retrieved from the latest version of the files.
     */
    private void commitSequenceChange(String sequenceKey, Properties propertiesFromLatestFile)
    {
        // The old sequence is cleared first so items beyond a shorter new length do not remain in
        // the file.
        _removeSequence(sequenceKey, propertiesFromLatestFile);
        for (Object key : myProperties.keySet())
        {
            // Any key that begins with "name." is copied, which also matches keys of other
            // sequences such as "name.sub".
            if (key.toString().startsWith(sequenceKey + '.'))
            {
                propertiesFromLatestFile.put(key, myProperties.get(key));
            }
        }
    }


    /**
     * Removes the specified sequence.
     * @param key the key of the sequence to remove.
     * @param properties the Properties object to remove from.
     */
    private void _removeSequence(String key, Properties properties)
    {
        String sequenceKey = key;
        String arrayLengthName = sequenceKey + ARRAY_LENGTH_SPECIFIER;
        if (properties.containsKey(arrayLengthName))
        {
            // A non-numeric length in the file throws NumberFormatException, which makes save()
            // fail and return false.
            int length = Integer.parseInt((String)properties.get(arrayLengthName));
            properties.remove(arrayLengthName);
            if (length > 0)
            {
                sequenceKey += '.';
                for (int i = 0; i < length; i++)
                {
                    // Items are numbered from 1; index 0 is the length entry.
                    properties.remove(sequenceKey + (i + 1));
                }
            }
        }
    }

    /**
     *
     * @return the name of the backing text file.
     */
    private File getFileToSave()
    {
        return new File(myName + DEFAULT_FILE_EXTENSION);
    }

    /**
     * Gets the object for the specified setting. If the setting is not present it is set to the supplied default value. If the class of
     * <i>defaultValue</i> does not provide a "valueOf(String)" method, <code>null</code> is returned.
     *
     * @param keyName
     *            key name.
     * @param defaultValue
     *            value to be used for this setting it it doesn't exist.
     * @return the object for the specified setting, or <code>null</code> if it cannot be converted.
     */
    @SuppressWarnings("unchecked")
    protected Object getObject(String keyName, Object defaultValue)
    {
        Object value = null;
        Class defaultValueClass = defaultValue.getClass();
        // The default's toString is what gets stored when the key is missing, so defaultValue must
        // not be null.
        String stringValue = get(keyName, defaultValue.toString());
        if (defaultValueClass == String.class)
        {
            return stringValue;
        }
        if (defaultValueClass == Character.class)
        {
            // An empty stored string makes charAt(0) throw.
            return stringValue.charAt(0);
        }
        // Use generic "valueOf" method
        try
        {
            // Wrapper classes provide a static valueOf(String); the class object given to invoke
            // is ignored for static methods.
            Method method = defaultValueClass.getMethod("valueOf", new Class[] { String.class });
            value = method.invoke(defaultValueClass, new Object[] { stringValue });
        }
        catch (Exception e)
        {
            // ignored, return null
        }
        return value;
    }

    /**
     * Gets the sequence of objects for the specified setting. If the setting is not found it is set to and returned as the supplied default value.
     *
     * @param keyName
     *            key name.
     * @param defaultValues
     *            default values to be used for this setting it it doesn't exist.
     * @return the sequence of objects for the specified setting.
     */
    protected Object getObjectSequence(String keyName, Object defaultValues)
    {
        Object values = null;
        synchronized (myProperties)
        {
            // getSequenceLength returns -1 both when the sequence is missing and when its length
            // is not a number; either way the defaults are stored and returned.
            int length = getSequenceLength(keyName);
            if (length < 0)
            {
                setObjectSequence(keyName, defaultValues);
                return defaultValues;
            }
            else if (defaultValues == null)
            {
                // A null default with an existing sequence deletes the stored sequence and returns
                // null.
                setObjectSequence(keyName, defaultValues);
                return defaultValues;
            }

            // length must be >= 0, setup the return values
            values = Array.newInstance(defaultValues.getClass().getComponentType(), length);

            // get the string values and convert to correct type
            String keyPrefix = keyName + '.';
            for (int idx = 0; idx < length; idx++)
            {
                // set a default value if we run out of values in the defaultValues
                if (idx < Array.getLength(defaultValues))
                {
                    // Each element is read through getObject, so a missing item key is filled in
                    // from the matching default and stored.
                    Array.set(values, idx, getObject(keyPrefix + (idx + 1), Array.get(defaultValues, idx)));
                }
                else
                {
                    // For primitive arrays the component type, such as int.class, is not a key in
                    // myClassToDefaultValue, so the element default of a new primitive array is used.
                    Class componentType = defaultValues.getClass().getComponentType();
                    Object elementDefault = componentType.isPrimitive() ? Array.get(Array.newInstance(componentType, 1), 0)
                            : myClassToDefaultValue.get(componentType);
                    Array.set(values, idx, getObject(keyPrefix + (idx + 1), elementDefault));
                }
            }
        }
        return values;
    }

    /**
     * Sets a sequence of objects for the specified setting.
     *
     * @param keyName
     *            key name.
     * @param values
     *            new sequence values for this setting.
     */
    protected void setObjectSequence(String keyName, Object values)
    {
        synchronized (myProperties)
        {
            // remove current sequence
            removeObjectSequence(keyName);
            if (values == null)
            {
                // A null sequence leaves nothing stored; the event is still fired and recorded as a
                // sequence removal.
                fireSettingChanged(keyName + ".");
                return;
            }
            int length = Array.getLength(values);
            String arrayLengthName = keyName + ARRAY_LENGTH_SPECIFIER;
            myProperties.setProperty(arrayLengthName, String.valueOf(length));
            String itemKeyPrefix = keyName + '.';
            for (int idx = 0; idx < length; idx++)
            {
                myProperties.setProperty(itemKeyPrefix + (idx + 1), String.valueOf(Array.get(values, idx)));
            }
        }
        fireSettingChanged(keyName + ".");
    }

    /**
     * Removes the setting sequence. Does nothing if no such sequence was found. Doesn't notify listeners.
     *
     * @param keyName
     *            key name.
     * @return <code>true</code> if found and removed and <code>false</code> otherwise.
     */
    protected boolean removeObjectSequence(String keyName)
    {
        boolean wasRemoved = false;
        int length = -1;
        String arrayLengthKey = keyName + ARRAY_LENGTH_SPECIFIER;
        synchronized (myProperties)
        {
            if (myProperties.containsKey(arrayLengthKey))
            {
                // Going through the int getter parses the length; a non-numeric value throws
                // NumberFormatException out of this method.
                length = get(arrayLengthKey, length);
                myProperties.remove(arrayLengthKey);
                if (length > 0)
                {
                    String arrayPrefix = keyName + '.';
                    for (int i = 0; i < length; i++)
                    {
                        myProperties.remove(arrayPrefix + (i + 1));
                    }
                }
                wasRemoved = true;
            }
        }
        return wasRemoved;
    }

    /**
     * Notifies listeners that a setting has changed.
     *
     * @param keyName
     *            key name.
     */
    protected void fireSettingChanged(String keyName)
    {
        String settingsKey = keyName;
        if (isSequenceKey(settingsKey))
        {
            // Strips the trailing dot so listeners and the change map see the plain sequence name,
            // for example "colors." becomes "colors".
            settingsKey = settingsKey.substring(0, settingsKey.length() - 1);
            recordSequenceChange(settingsKey);
        }
        else
        {
            recordParameterChange(settingsKey);
        }
        ChangeEvent event = new ChangeEvent(settingsKey);
        for (ChangeListener listener: myChangeListeners)
        {
            listener.stateChanged(event);
        }
    }


    /**
     *
     * @param settingsKey the searching key.
     * @return true if the specified key is part of a sequence.
     */
    private boolean isSequenceKey(String settingsKey)
    {
        return settingsKey.length() > 0 && settingsKey.charAt(settingsKey.length() - 1) == '.';
    }


    /**
     * Updates the the local map of changed property.
     * @param parameterKey key of modified property.
     */
    private void recordParameterChange(String parameterKey)
    {
        synchronized (myChangedProperties)
        {
            // Whether a key was added or removed is decided by its presence now, after the change,
            // not by the kind of call made.
            if (isValueStored(parameterKey))
            {
                myChangedProperties.put(parameterKey, ChangeType.SINGLE_PARAMETER_UPDATED_OR_ADDED);
            }
            else
            {
                myChangedProperties.put(parameterKey, ChangeType.SINGLE_PARAMETER_REMOVED);
            }
        }
    }


    /**
     * Updates the the local map of changed sequence.
     * @param sequenceKey key of modified sequence.
     */
    private void recordSequenceChange(String sequenceKey)
    {
        synchronized (myChangedProperties)
        {
            if (isSequenceStored(sequenceKey))
            {
                myChangedProperties.put(sequenceKey, ChangeType.SEQUENCE_UPDATED_OR_ADDED);
            }
            else
            {
                myChangedProperties.put(sequenceKey, ChangeType.SEQUENCE_REMOVED);
            }
        }
    }


    /**
     * On non-Windows systems, changes the file path to the latest existing file or to the application folder under user home.
     * @param originalFile original file path.
     * @return a new file path for writable purpose.
     */
    private File changeNotWritableFilePath(File originalFile)
    {
        File localFile = originalFile;
        if (!GeneralUtils.isWindowsOS())
        {
            File parentFile = originalFile.getParentFile();
            if (parentFile == null)
            {
                parentFile = new File(System.getProperty("user.dir"));
            }

            // replace removes every occurrence of ".properties" in the name, not only the final
            // extension.
            String prefix = originalFile.getName().replace(DEFAULT_FILE_EXTENSION, "");
            String latestName = PFileUtils.getLatestFileName(prefix, DEFAULT_FILE_EXTENSION, parentFile, true);
            if (latestName == null)
            {
                // With no existing file next to the original, the write goes to the application
                // folder under the user home.
                localFile = new File(GeneralUtils.getAppFolderPathFromUserHome() + File.separator + originalFile.getName());
                myLogger.debug("File path is changed to " + localFile.toString());
            }
            else
            {
                localFile = new File(parentFile, latestName);
            }
        }
        return localFile;
    }

    /**
     * Search a settings file from other OS.
     *
     * @param fileName setting file to search.
     * @return the settings file name without the file extension.
     */
    private static String serachFileInOtherOS(String fileName)
    {
        String result = fileName;
        if (!GeneralUtils.isWindowsOS())
        {
            String prefix = fileName.replace(DEFAULT_FILE_EXTENSION, "");
            // A null parent directory is passed here, unlike in changeNotWritableFilePath.
            result = PFileUtils.getLatestFileName(prefix, DEFAULT_FILE_EXTENSION, null, false);

            if (result == null)
            {
                result = searchFromUserHome(fileName);
            }
        }
        // The result never carries the extension; callers add it back.
        return result.replace(DEFAULT_FILE_EXTENSION, "");
    }


    /**
     * Searches the settings file under user home.
     *
     * @param fileName setting file to search for.
     * @return setting file name.
     */
    private static String searchFromUserHome(String fileName)
    {
        String tmpFileName = GeneralUtils.getAppFolderPathFromUserHome() + File.separator + fileName;
        String checkName = tmpFileName.endsWith(DEFAULT_FILE_EXTENSION) ? tmpFileName : tmpFileName + DEFAULT_FILE_EXTENSION;
        if (new File(checkName).exists())
        {
            return tmpFileName;
        }
        return fileName;
    }

    enum ChangeType
    {
        SINGLE_PARAMETER_UPDATED_OR_ADDED,
        SINGLE_PARAMETER_REMOVED,
        SEQUENCE_UPDATED_OR_ADDED,
        SEQUENCE_REMOVED;
    }

}
