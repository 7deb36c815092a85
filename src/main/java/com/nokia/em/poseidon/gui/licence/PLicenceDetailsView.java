/*
 * Shows licence details as a two-column grid of caption and value labels, with rows packed
 * together by a zero gap between them. A collection puts its first item beside the caption and
 * each further item on its own row in the value column. A null or empty value shows as empty text.
 * Callers clear the panel and then add rows in display order.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.PStaticLabel;

import java.util.Collection;

import net.miginfocom.swing.MigLayout;

public class PLicenceDetailsView extends PPanel
{

	public PLicenceDetailsView ()
	{
		setLayout(new MigLayout ("wrap 2", null, "[]0[]"));
		setPanelType(ClientProperties.PANEL_USER_FOREGROUND);
	}
	
	public void addData(String name, String value) {
		addRow(name, value);
	}
	
	public void addData(String name, Collection values) {
		if (values == null || values.isEmpty()) {
			addRow(name, wrapNullString(null));
		} else {
			boolean firstRow = true;
			for (Object value : values) {
				if (firstRow) {
					addRow(name, wrapNullString(value));
					firstRow = false;
				} else {
					// "skip" leaves the caption cell empty, so the item lands under the previous
					// value. For example, the values a, b, c give the rows caption|a, blank|b and
					// blank|c.
					add(new PStaticLabel(wrapNullString(value)), "skip");
				}
			}		
		}	
	}
	
	public void clear() {
		removeAll();
		revalidate();
		repaint();
	}
	
	private void addRow(String name, String value) {
		add(PLabel.createSystemText(name));
		add(new PStaticLabel(wrapNullString(value)));
	}
	
	protected static String wrapNullString(Object value) {
		return (value == null) ? "" : value.toString(); 
	}	
	
}
