package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.util.PSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Model class which is used with the combo box where the licence locations are
 * stored.
 * <p>
 * Class is extension to DefaultComboBoxModel. The number of items is limited
 * to the given maximum size, and the file paths are stored to the settings
 * under the given key so that they are loaded into the model again after the
 * restart of application.
 * </p>
 * 
 * PLicenceComboModel model is by default with no extra empty element. If a boolean
 * property aShowEmptyItem is set to true on creation; then model will always
 * have extra empty element to first index of ComboBox list.
 */

public class PLicenceComboModel extends DefaultComboBoxModel {

    /**
     * Receives the absolute paths of all File entries every time the list changes, so the list
     * survives a restart.
     */
    protected PSettings mySettings;
    /**
     * Most recent entries sit at the top; the oldest is dropped once the size is above this limit.
     */
    protected int myMaxItems;
    protected String mySettingsKey;
    protected boolean myShowEmptyItem;
    
    /**
     * Constructor. Initializes internal stuff.
     * @param aSetting settings
     * @param aKey key
     * @param aMaxModelSize size
     * @param aShowEmptyItem
     */
    public PLicenceComboModel(PSettings aSetting, String aKey, int aMaxModelSize,
                              boolean aShowEmptyItem)
    {
        mySettings = aSetting;
        mySettingsKey = aKey;
        myMaxItems = aMaxModelSize;
        myShowEmptyItem = aShowEmptyItem;
        if(myShowEmptyItem){
            // A single space rather than an empty string, so the entry gets a visible row height
            // in the list.
            String emptyString = " ";
            // super is used so the File-only check in insertElementAt does not reject this
            // placeholder string.
            super.insertElementAt(emptyString,0);
            super.setSelectedItem(emptyString);
        }
        String[] mruNames = mySettings.getSequence(mySettingsKey, new String[0]);        
        for (String path : mruNames) {
            // super.addElement appends, keeping the stored order; the overridden addElement would
            // insert at the top and reverse the list, and would also rewrite the settings on every
            // load.
            super.addElement(new File(path));
        }
    }

    /**
     * Returns absolute file paths as string array.
     * @return array of values
     */
    protected String[] getValuesToStore()
    {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < getSize(); i++) {
            Object elem = getElementAt(i);
            if(elem instanceof File){
                values.add(((File) elem).getAbsolutePath());
            }
            
        }
        return values.toArray(new String[values.size()]);
    }
    
    

    @Override
    public void addElement(Object anObject)
    {
        if(myShowEmptyItem){
            // Index 1 keeps new files below the empty placeholder, which always stays first.
            insertElementAt(anObject,1);
        }else{
            insertElementAt(anObject,0);
        }
    }

    
    @Override
    public void insertElementAt(Object anObject, int aIndex)
    {
        if(!(anObject instanceof File)){
            throw new IllegalArgumentException("This ComboBox accepts only Files.");
        }
        boolean isInsertedItemSelected = false;      
        // An existing equal path is moved rather than duplicated; selection moves with it if it
        // was selected.
        int nIndexOfExistingPath = getIndexOf(anObject);
        if(nIndexOfExistingPath != -1){
            if(anObject.equals(getSelectedItem())){
                isInsertedItemSelected = true;
            }
            super.removeElementAt(nIndexOfExistingPath);
        }
        super.insertElementAt(anObject, aIndex);
        // Example: limit 5 and a sixth insert drops the last entry. The empty placeholder counts
        // toward the limit.
        if(getSize() > myMaxItems){
            // If the dropped entry was the selection, selection goes to the new item instead of
            // being lost.
            if( getElementAt(getSize()-1).equals(getSelectedItem()) ){
                isInsertedItemSelected = true;
            }
            super.removeElementAt(getSize()-1);
        }
        if(isInsertedItemSelected){
            super.setSelectedItem(anObject);
        }
        // Persists after every insert, including the ones made from loaded settings only when
        // called outside the constructor.
        mySettings.setSequence(mySettingsKey, getValuesToStore());
    }

    @Override
    public void removeElementAt(int aIndex)
    {
        // The empty placeholder at index 0 cannot be removed; such calls do nothing and the
        // settings are not rewritten.
        if(aIndex != 0 || !myShowEmptyItem){
            super.removeElementAt(aIndex);
            mySettings.setSequence(mySettingsKey, getValuesToStore());
        }
    }

    @Override
    public void removeAllElements()
    {
        super.removeAllElements();
        // Clears the stored sequence as well, so the list stays empty after a restart.
        mySettings.removeSequence(mySettingsKey);
        if(myShowEmptyItem){
            // Restores the placeholder, but the selection stays cleared.
            super.insertElementAt(" ", 0);
        }
    }
    
    

}
