/*
 * Carries edits from RAML parameter editing components (text fields, combo boxes and bit-group
 * components) into the selected RAMLNode, validates them and notifies the parent panel. Document
 * changes, focus loss and combo actions lead to handleEvent, or to the bit-group handlers for
 * RAMLBitList types; these store the value in the node, repaint the tree and fire a "valueChanged"
 * action. Each component carries its metadata and owning node as the client properties
 * "RAML.Meta.Data" and "RAML.Node.Owner", and each document carries its field under
 * "RAML.Txt.Field". GPS parameters are split into degree, minute and second fields plus a region
 * combo, which share one GPSValue held under "DMS". One non-repeating timer delays the full-panel
 * validation.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLSimpleType;
import com.nokia.em.poseidon.util.CoordinatesUtils;
import com.nokia.em.poseidon.util.GPSValue;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.widgets.PComboBox;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.text.PTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

public class RAMLEditEventHandler extends FocusAdapter implements ActionListener, DocumentListener
{
	/** Parent panel */
    private RAMLEditPanel myPanel;
    /**
     * Restarted on each document or combo edit, so validateAndNotify runs once, 500 ms after the
     * last edit in a burst.
     */
    private Timer myValidationTimer = null;
    
    /**
     * Constructor.
     * 
     * @param panel Parent panel
     */
    public RAMLEditEventHandler(RAMLEditPanel panel)
    {
        myPanel = panel;
        myValidationTimer = new Timer(500, new ActionListener()
        {				
			@Override
			public void actionPerformed(ActionEvent e)
			{
				myPanel.validateAndNotify();
			}
		});
        // Without this the timer would call validateAndNotify every 500 ms, not just once.
        myValidationTimer.setRepeats(false);
    }
    
    /**
     * Called when parameter value has changed.
     * 
     * @param metaP Changed parameter meta meta data.
     * @param selected Selected node.
     * @param newValue New value. 
     * @param showBalloon Should HTML balloon be shown in case of validation error.
     */
    protected boolean handleEvent(RAMLMetaParameter metaP, RAMLNode selected, String newValue, boolean showBalloon)
    {
        // Every parameter routed here must have a simple value type, or this cast throws
        // ClassCastException.
        RAMLSimpleType simple = (RAMLSimpleType)metaP.getValueType();
        
        if(simple instanceof RAMLBitList)
        {
        	return handleBitGroupEvent(metaP, selected);
        }
        
        // Validation runs on the incoming text before it is stored, so the result describes the
        // new value.
        RAMLValidationResult result = selected.isValueAllowed(metaP, newValue);

        //Repaint first to clear all old validation results
        myPanel.repaintRAMLTree();

        myPanel.fireActionPerfomed(new ActionEvent(this,1,"valueChanged"));

        // An instance parameter whose new value is an ERROR keeps its old value in the node. Any
        // other value is stored even when invalid, so the tree can mark it.
        if(metaP.isInstanceParameter() && result.getState().equals(RAMLValidationResult.State.ERROR))
        {
            // dont set error value into instance - just in list tables (to mark it!). 
        }   
        else
        {
            selected.setValue(metaP,newValue);   
        }
        
        // Returns true only for an OK result. On any other result the balloon appears only if
        // showBalloon is set, and the tree is repainted again so the stored invalid value is
        // marked.
        if(result.isOk())
        {
            return true;
        }
        else
        {
            if(showBalloon)
            {
                myPanel.showBalloon(metaP.getName(), result);
            }
            myPanel.repaintRAMLTree();
        }
        
        return false;
    }
    
	/**
	 * Rebuilds the bit-list value from the group's components, read in order as integers. Empty
	 * text or selection becomes -1, and any -1 makes the whole value empty. Otherwise
	 * generateBitValue combines the selections. The group must have no more components than the
	 * bit list has bits, or the array index overflows.
	 */
	private boolean handleBitGroupEvent(RAMLMetaParameter metaP, RAMLNode selected)
	{
    	RAMLUIGroup bitGroup = myPanel.getUIGroups().get(metaP.getFullName());
		RAMLBitList bit = (RAMLBitList)metaP.getValueType();
		
		if(bitGroup == null)
		{
			return false;
		}
		
		int[] selections = new int[bit.getBits().size()];
		int i = 0;
		for(JComponent c : bitGroup.getUIComponents())
		{
			if(c instanceof PLabel)
			{
				String value = ((PLabel)c).getText();
				selections[i] = TextUtils.isNullOrEmpty(value) ? -1 : Integer.parseInt(value);
			}
			else
			{
				String value = ((JComboBox)c).getSelectedItem().toString();
				selections[i] = TextUtils.isNullOrEmpty(value) ? -1 : Integer.parseInt(value);
			}
			i++;
		}
		
		String value = Arrays.stream(selections).boxed().collect(Collectors.toList()).contains(-1) ? "" : String.valueOf(bit.generateBitValue(selections));
		selected.setValue(metaP, value);
		
		// Updates the info text field on a later event-queue turn. The listener is removed
		// meanwhile, so setting the text does not re-enter handleDocumentEvent and
		// handleSetBitGroupEvent.
		SwingUtilities.invokeLater(() ->
		{
			bitGroup.getInfoTextField().removeDocumentListener(this);
			bitGroup.setTextFieldInfo(value);
			bitGroup.addDoucumentListener(this);
		});
		
        myPanel.repaintRAMLTree();
        myPanel.fireActionPerfomed(new ActionEvent(this,1,"valueChanged"));
        return true;
	}
	
	/**
	 * Applies the value typed into the info text field of a bit group to its bit components.
	 */
	private boolean handleSetBitGroupEvent(RAMLMetaParameter metaP, RAMLNode selected)
	{
		// Unlike handleBitGroupEvent, this assumes the group exists; a missing group throws
		// NullPointerException on the next line.
		RAMLUIGroup bitGroup = myPanel.getUIGroups().get(metaP.getFullName());
		PTextField infoTextField = bitGroup.getInfoTextField();
		RAMLBitList bit = (RAMLBitList)metaP.getValueType();
    	
    	if(infoTextField != null && bit != null)
    	{
    		String bitGroupValue = infoTextField.getText();
    		int size = bit.getBits().size();
    		String[] selections;
    		
    		// Empty text, text that is not a number, or a negative number clears every bit
    		// component.
    		if(TextUtils.isNullOrEmpty(infoTextField.getText()) || parseBitGroupValue(bitGroupValue) < 0)
    		{
				selections = new String[size];
				Arrays.fill(selections, "");
    		}
    		else
    		{
				// Only non-negative decimal text fits this scheme. Text that is not a number or is
				// negative clears the bits above, and a value needing more bits than size gives more
				// characters than components.
				String binaryValue = Long.toBinaryString(Long.parseLong(bitGroupValue));
	    		// Example with size 4 and text "5": binary "101" is zero-padded to "0101" and
	    		// split into ["0","1","0","1"].
	    		String formatedString = String.format("%0" + size + "d", new BigInteger(binaryValue));
	    		selections = formatedString.split("");
    		}
    		
    		List<JComponent> uiComponents = bitGroup.getUIComponents();
    		for(int i = 0; i < uiComponents.size(); i++)
    		{
    			JComponent c = uiComponents.get(i);
    			// Component i takes character size-1-i, so component 0 gets the least significant
    			// bit; in the example, components 0 to 3 get 1, 0, 1, 0. Labels show "0" for a
    			// cleared bit.
    			if(c instanceof PLabel)
    			{
    				((PLabel)c).setText("".equals(selections[size - 1 - i]) ? "0" : selections[size - 1 - i]);
    			}
    			else
    			{
    				((PComboBox)c).removeActionListener(this);
    				((PComboBox)c).setSelectedItem(selections[size - 1 - i]);
    				((PComboBox)c).addActionListener(this);
    			}
    		}
    		
    		// The raw text is stored even when it could not be parsed and the bits were cleared.
    		selected.setValue(metaP, bitGroupValue);
    		
            myPanel.repaintRAMLTree();
    		
            myPanel.fireActionPerfomed(new ActionEvent(this,1,"valueChanged"));
            return true;
    	}
    	
    	return false;
	}
	
	/**
	 * Returns -1 for text that is not a number or overflows a long. The caller treats any negative
	 * result as invalid, so "-3" and "abc" are handled the same way.
	 */
	private static long parseBitGroupValue(String text)
	{
		try
		{
			return Long.parseLong(text);
		}
		catch (NumberFormatException ex)
		{
			return -1;
		}
	}
    
    private void handleDocumentEvent(DocumentEvent e)
    {
        try
        {
            // Only PTextField documents that were tagged with their field are expected here; any
            // other document causes a cast or null failure.
            PTextField field = (PTextField)e.getDocument().getProperty("RAML.Txt.Field");

            RAMLMetaParameter metaP = (RAMLMetaParameter)field.getClientProperty("RAML.Meta.Data");
            Document document = e.getDocument();
            String value = "";
			
            if(metaP.hasDMSProperty("DMS latitude") 
            		|| metaP.hasDMSProperty("DMS longitude"))
            {
            	value = getGPSCoordinatesSCFValue(field);
            }
            else
            {
            	value = document.getText(document.getStartPosition().getOffset(),
                        document.getEndPosition().getOffset());
            }

            if(value == null)
			{
            	return;
			}
            
            // The end position includes the document's implicit trailing newline, so the text read
            // above ends with "\n", which is stripped here.
            value = value.replace("\n", "");

            RAMLNode node = (RAMLNode)field.getClientProperty("RAML.Node.Owner");
            boolean success;
            
            // Bit lists ignore the value read above; handleSetBitGroupEvent reads the info text
            // field itself.
            if(metaP.getValueType() instanceof RAMLBitList)
            {
            	success = handleSetBitGroupEvent(metaP, node);
            }
            else
            {
            	// While typing, the validation balloon is shown only for instance parameters.
            	success = handleEvent(metaP,node,value,metaP.isInstanceParameter());
            }

            if(success && metaP.isInstanceParameter())
            {
                myPanel.closeOpenBalloon();
            }
            // The panel is told that validation is pending before the timer restarts, and the real
            // validation follows once typing pauses.
            myPanel.notifyValidationStarted();
            myValidationTimer.restart();
            
            if(metaP.isInstanceParameter())
            {
                myPanel.updateParameterTitle();
            }
        }
        catch (BadLocationException e1)
        {
            Logger.getLogger(RAMLEditPanel.class).error("document handling failed: " + e.toString());
        }
    }
    
    /**
     *  @param e focus event
     */
    @Override
    public void focusLost(FocusEvent e)
    {
        // Ignores focus moving to another window, where there is no opposite component, and any
        // source that is not a text field.
        if ((e.getOppositeComponent() != null)
                && (e.getSource() instanceof JTextField))
        {
            JTextField field = (JTextField)e.getSource();
            RAMLMetaParameter metaP = (RAMLMetaParameter)field
                    .getClientProperty("RAML.Meta.Data");
            RAMLNode node = (RAMLNode)field.getClientProperty("RAML.Node.Owner");
            String newValue = field.getText();
            if(metaP.hasDMSProperty("DMS latitude") 
            		|| metaP.hasDMSProperty("DMS longitude"))
            {
            	newValue = getGPSCoordinatesSCFValue(field);
            }
    
            // On focus loss the balloon is always requested, unlike while typing.
            boolean success = handleEvent(metaP,node,newValue, true);

            RAMLParameter p = node.getParameter(metaP.getName());  
            if(success && metaP.isInstanceParameter())
            {
                myPanel.closeOpenBalloon();
            }
            else
            {
                // Reached on failure or for any non-instance parameter; the field is emptied only
                // when the node holds no parameter of this name.
                if(p == null)
                {
                    field.setText("");
                }
            }

            if(p != null && p.getMetaData() != null && p.getMetaData().isInstanceParameter())
            {
                if (field.getText().length() > 0)
                {
                    // Instance parameter text is truncated to an integer, so "3.7" shows as "3".
                    // Text that is not numeric clears the field.
                    try
                    {
                        Integer value = new Double(field.getText()).intValue();
                        newValue = String.valueOf(value);
                        if (!newValue.equals(field.getText()))
                        {
                            field.setText(newValue);
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        field.setText("");
                    }
                }
            }
            
        }

    }

	/**
	 * Writes one DMS component into the shared GPSValue, then recomputes the combined value from
	 * all stored parts. The field name selects the part. An empty field is stored as "0" when
	 * other parts already hold a value, so conversion can still run, and its empty flag is
	 * recorded separately. The component must carry a GPSValue under "DMS".
	 */
	private String getGPSCoordinatesSCFValue(JComponent source)
	{
		GPSValue gpsValue = (GPSValue)source.getClientProperty("DMS");
        String scfValue = "";
        
		if(source instanceof JTextField)
		{
			JTextField textField = (JTextField)source;
			String type = textField.getName();
			boolean isComponentEmpty = textField.getText().isEmpty();
			String componentValue = isComponentEmpty && gpsValue.hasValue() ? "0" : textField.getText();
			
			if("degree".equals(type))
			{
				gpsValue.setDegrees(componentValue);
				gpsValue.setDegreesFieldEmpty(isComponentEmpty);
			}
			else if("minute".equals(type))
			{
				gpsValue.setMinutes(componentValue);
				gpsValue.setMinutesFieldEmpty(isComponentEmpty);
			}
			else if("second".equals(type))
			{
				gpsValue.setSeconds(componentValue);
				gpsValue.setSecondsFieldEmpty(isComponentEmpty);
			}
		}
		else if(source instanceof JComboBox)
		{
			JComboBox comboBox = (JComboBox)source;
			// the third entry of the region combo marks a negative coordinate
			gpsValue.setNegative(comboBox.getSelectedIndex() == 2);
		}
		
		// hasValue is checked after the update, so clearing the last filled part makes the stored
		// value empty.
		if(gpsValue.hasValue())
		{
			scfValue = CoordinatesUtils.convertDMSValueToSCFValue(gpsValue.getDegrees(), gpsValue.getMinutes(),
																						   gpsValue.getSeconds(), 
																						   gpsValue.isNegative());
		}
		gpsValue.setSCFValue(scfValue);
        
        return scfValue;
	}
    
    /**
     *  @param e focus event
     */
    @Override
    public void focusGained(FocusEvent e)
    {
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Only combo boxes are handled; action events from any other source are ignored.
        if (e.getSource() instanceof JComboBox)
        {
            JComboBox combo = (JComboBox)e.getSource();
            RAMLMetaParameter metaP = (RAMLMetaParameter)combo
                    .getClientProperty("RAML.Meta.Data");
            RAMLNode node = (RAMLNode)combo.getClientProperty("RAML.Node.Owner");
            String newValue = combo.getSelectedItem().toString();
            if(metaP.hasDMSProperty("DMS latitude") 
            		|| metaP.hasDMSProperty("DMS longitude"))
            {
            	newValue = getGPSCoordinatesSCFValue((JComponent)e.getSource());
            }
            
            boolean success = handleEvent(metaP,node,newValue, true);

            // On failure the combo shows the value the node kept, or "" when the node has no
            // parameter of that name.
            if(success)
            {
                myPanel.closeOpenBalloon();
            }
            else
            {
                RAMLParameter p = node.getParameter(metaP.getName());
                if(p == null)
                {
                    combo.setSelectedItem("");
                }
                else
                {
                    combo.setSelectedItem(p.getValue());
                }
            }
            // The timer restarts on both success and failure, so panel-wide validation always
            // follows a combo change.
            myPanel.notifyValidationStarted();
            myValidationTimer.restart();
        }
    }
    
    /**
     *  @param e document event 
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        // Attribute, insert and remove changes all go through the same handling, which rereads the
        // whole document text.
        handleDocumentEvent(e);
    }

    /**
     *  @param e document event 
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        handleDocumentEvent(e);
    }

    /**
     *  @param e document event 
     */
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        handleDocumentEvent(e);
    }
                
}
