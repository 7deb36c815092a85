package com.nokia.em.poseidon.frameworks.i18n;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesBundle extends ResourceBundle
{
    private static final String FILENAME_ELEMENT_SEPARATOR = "_";
    private Map<String, String> myResourceMap;

    public PropertiesBundle(String bundleName, String bundleFileName,
        Locale locale)
    {
        super(bundleName, bundleFileName, locale);
        init();
    }

    // Child bundles are ignored by properties bundles
    public void addChildBundle(ResourceBundle childBundle)
    {
    }

    /**
     * Clearing empties the loaded map and sets it to null. A later getObject therefore finds no
     * map and reloads the values.
     */
    @Override
    public void clear()
    {
        if (myResourceMap != null)
        {
        	myResourceMap.clear();
        	myResourceMap = null;
        }
    }

    public PropertiesBundle(String bundleName, String bundleFileName)
    {
        super(bundleName, bundleFileName, Locale.getDefault());
        init();
    }

    private void init()
    {
        myResourceCacheManager = I18n.getI18n().getResourceCacheManager();
    }

    /**
     * Replaces myResourceMap with a new map in a single assignment, so readers see either the old
     * map or the complete new one. A missing file gives an empty map instead of an error.
     */
    protected void loadValues()
    {
        synchronized (this)
        {
        	// try the original bundle file name
        	String bundleFileName = getBundleFileName();

            Properties bundle = new Properties();
            InputStream is = null;

            try
            {
                is = findBundleFileStream(bundleFileName);

                if (is != null)
                {
                    bundle.load(is);
                }
            }
            catch (Exception e)
            {
                Logger.getLogger(getClass()).error(
                    "Cannot load bundle file: " + bundleFileName + ". Message = " +
                    e.getMessage(), e);
            }
            finally
            {
                try
                {
                	// is is null when no stream was found. The resulting exception is swallowed.
                	is.close();
                	is = null;
                }
                catch (Exception ignore) { }
            }

            Map<String, String> keyValueMap = new HashMap<String, String>(bundle.keySet()
                                                                                .size());

            //loop through all the properties and insert them to map
            Enumeration<Object> enums = bundle.keys();
            while (enums.hasMoreElements())
            {
                String key = (String)enums.nextElement();
                
                // If trim is enabled, trims value property before saving
                // it to map. Can be when more reliable translation 
                // is important
                if (myTrimEnabled)
                {
                	// Assumes that every property value is a String, which holds for values read
                	// by Properties.load.
                	keyValueMap.put(key, ((String)bundle.get(key)).trim());
                }
                else
                {
                	keyValueMap.put(key, (String)bundle.get(key));
                }
                
            }
           
            myResourceMap = keyValueMap;
        }
    }

    public Object getObject(String key, Class classType)
    {
        // Check if translations have been loaded
        if (myResourceMap == null)
        {
            loadValues();
        }

        // Retrieve translation
        String keyValue = myResourceMap.get(key);
        
        
        // If requested class type is string, return
        if (classType == String.class)
        {
        	return keyValue;
        }

        Object obj = null;
        if ((keyValue != null) && (classType != String.class))
        {
            obj = myResourceCacheManager.getResource(keyValue, classType);
        }

        return obj;
    }

	/**
	 * Combines the file name, locale and extension. For example, "msgs", locale en and extension
	 * ".properties" give "msgs_en.properties". A null extension is appended as the text "null".
	 */
	private String getBundleFileName()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(myBundleFileName);
		sb.append(FILENAME_ELEMENT_SEPARATOR);
		sb.append(myLocale);
		sb.append(myBundleFileNameExtension);
		return sb.toString();
	}
	
	/* ======================================================================
	 * Routine to find the file stream for the bundle.
	 * ---------------------------------------------------------------------- */

	private InputStream findBundleFileStream(String bundleFileName)
	{
		InputStream is;
    	
    	// look for the entire file name
    	is = getClass().getResourceAsStream(bundleFileName);
    	
    	// not found yet... how about we check it with a "/" in front?
    	if (is == null &&
    		bundleFileName.startsWith("/") == false)
		{
    		is = getClass().getResourceAsStream("/" + bundleFileName);
		}

    	// not found yet... how about we check it with the default class loader?
    	if (is == null)
    	{
    		is = getClass().getClassLoader().getResourceAsStream(bundleFileName);
    	}
    	
    	// not found yet... how about an absolute entire URL?
    	if (is == null)
    	{
    		URL url = null;
    		URLConnection urlConnection = null;
    		try
			{
				url = new URL(bundleFileName);
				urlConnection = url.openConnection();
				urlConnection.setUseCaches(false);
				is = urlConnection.getInputStream();
			}
    		catch (Exception e)
    		{
    			// ignore
    		}
    		finally
    		{
    			if (is == null)
    			{
    				url = null;
    				urlConnection = null;
    			}
    		}
    	}

    	// not found yet... how about the default base file name plus the default extension?
    	if (is == null)
    	{
    		String defaultBundleFileName = myBundleFileName + ".properties";
    		if (bundleFileName.equals(defaultBundleFileName) == false)
    		{
    			is = findBundleFileStream(defaultBundleFileName);
    		}
    	}
    	
    	return is;
	}	
}
