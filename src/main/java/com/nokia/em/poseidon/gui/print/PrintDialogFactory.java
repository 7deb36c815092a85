package com.nokia.em.poseidon.gui.print;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.print.PPrintableDoc;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class for the print dialog, responsible for initializing
 * the print properties.
 */

public final class PrintDialogFactory {
    
    private static PrintDialogFactory theInstance;

    /**
     * Get the print dialog factory instance
     * 
     * @return the print dialog factory instance
     */
    public static synchronized PrintDialogFactory getInstance() {
    	if (theInstance == null) {
    		theInstance = new PrintDialogFactory();
    	}
    	
    	return theInstance;
    }

	private PrintDialogFactory() {
	}

    /**
     * Static method for showing Print Dialog. Notice that this method works only with PPrintableDoc
     * interface.
     * @param doc
     */
	public static void showPrintdialog(PPrintableDoc doc) {
		showPrintdialog(doc, null, null);
	}

    /**
     * Static method for showing Print Dialog. Notice that this method works only with PPrintableDoc
     * interface.
     * @param doc
     * @param title title for dialog
     * @param keySettings key for stored and loaded PSettings path
     */
    public static void showPrintdialog(PPrintableDoc doc, String title, String keySettings){
        showPrintdialog(doc, title, keySettings, null);
    }

    /**
     * Static method for showing Print Dialog. Notice that this method works only with PPrintableDoc
     * interface.
     * @param doc
     * @param title title for dialog
     * @param keySettings key for stored and loaded PSettings path
     * @param properties Map containing any custom properties
     */
    public static void showPrintdialog(PPrintableDoc doc, String title, String keySettings, Map<String, Object> properties) {
    	// Restore properties for this type of doc instance
        Map<String, Object> props = restoreProperties(keySettings);
    	
    	props.put(PPrintConstants.KEY_SETTINGS, keySettings);
    	
        // The main application frame is the default parent only when the caller supplied neither a
        // parent frame nor a parent dialog.
        if ((properties != null && !properties.containsKey(PPrintConstants.PARENT_FRAME) && !properties.containsKey(PPrintConstants.PARENT_DIALOG))
        		|| properties == null) {
            props.put(PPrintConstants.PARENT_FRAME, 
            		PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());
        }
        if (title != null) {
        	props.put(PPrintConstants.DIALOG_TITLE, title);
        }
        if (properties != null) {
            // Caller properties are copied last, so they override restored settings, the title and
            // the default parent.
            props.putAll(properties);
        }

        // The constructor shows the dialog; the properties are stored only after it returns, and
        // they may have been changed through setProperty while the dialog was open.
        PPrintControl ctrl = new PPrintControl(doc, props);
        // Store print properties used by this doc instance
        storeProperties(ctrl.getProperties(), keySettings);
    }
    
    // Restore properties via PSettings, props which may restored:
    //
    // DEFAULT_PRINTER
    // DEFAULT_SIZE    
    // 
    
    private static Map<String, Object> restoreProperties(String keySettings) {
    	Map<String, Object> properties = new HashMap<String, Object>();
    	
    	// With a null keySettings the settings are stored under the bare key names, and they are
    	// shared by every caller that also passes null.
    	String keyPrefix = "";
    	if (keySettings != null) {
    		keyPrefix = keySettings;
    	}
    	
        restoreStringProperty(keyPrefix, PPrintConstants.DEFAULT_PRINTER, properties);
        restoreStringProperty(keyPrefix, PPrintConstants.DEFAULT_SIZE, properties);
    
        return properties;
    }

    //store properties via PSettings
    private static void storeProperties(Map<String, Object> properties, String keySettings) {
    	String keyPrefix = "";
    	if (keySettings != null) {
    		keyPrefix = keySettings;
    	}
    	
        storeStringProperty(keyPrefix, PPrintConstants.DEFAULT_PRINTER, properties);
        storeStringProperty(keyPrefix, PPrintConstants.DEFAULT_SIZE, properties);
        PSettings.getInstance().save();
    }
    
    private static void storeStringProperty(String keyPrefix, String key, Map<String, Object> properties) {
        if (properties.containsKey(key)) {
            // Values are cast to String; a non-String value under either key throws
            // ClassCastException.
            PSettings.getInstance().set(keyPrefix + key, (String) properties.get(key));
        }
    }
    
    private static void restoreStringProperty(String keyPrefix, String key, Map<String, Object> properties) {
        if (PSettings.getInstance().isValueStored(keyPrefix + key)) {
            // A key is restored only if it was stored before, so a first run leaves the property
            // undefined and the dialog uses its own defaults.
            properties.put(key, PSettings.getInstance().get(keyPrefix + key, ""));
        }
    }
    

}
