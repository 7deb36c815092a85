/*
 * Builds a file dialog for XML licence files whose side accessory shows either the details of a
 * parsed licence or a centred message saying the file is invalid. The constructor creates the
 * message label and the accessory panel before it fills that panel, and that order must stay.
 * Subclasses call setCurrentLicence to fill the details view and remember the licence, or
 * showInvalidFileMessage to forget it and show the message instead. The static block registers the
 * custom UI delegate under the ID that getUIClassID returns.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.gui.common.file.AccessoryFileChooser;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.em.poseidon.util.file.PFileFilter;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.text.TimestampFormatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class PLicenceFileChooser extends AccessoryFileChooser
{

	static {
		// Runs when the class is initialised, before any instance installs its UI, so the lookup
		// of "LicenceFileChooserUI" finds this delegate class.
		UIManager.put("LicenceFileChooserUI", PLicenceFileChooserUI.class.getName());
	}
			
	protected PLicenceDetailsView myLicenceDetailsView = new PLicenceDetailsView();
	private ResourceBundle myResourceBundle;
	protected final JLabel myMessageLabel = new JLabel();
	protected JPanel myLicencePanel;

	protected final DateFormat DATE_FORMAT = TimestampFormatter.getShortFormatter();
	/**
	 * Package-private so subclasses in this package can read it. It holds the licence last shown
	 * and becomes null after showInvalidFileMessage.
	 */
	PLicence myCurrentLicence;

	public PLicenceFileChooser(File currentDirectory, String title)
	{
		super(currentDirectory);
		myResourceBundle = I18n.getI18n().getBundle(getClass());
		setDialogTitle (title);
		// setInvalidFileDetails creates myLicencePanel, which setFileDetailsPanel and setAccessory
		// then use. Calling them in another order would touch a null panel.
		setInvalidFileDetails();
		setFileDetailsPanel();
		setAccessory(myLicencePanel);		
		PFileFilter fileFilter = new PFileFilter("xml", "XML Files (*.xml)");
		setFileFilter(fileFilter);
		setAcceptAllFileFilterUsed(false);
	}

	private void setInvalidFileDetails()
	{
		myMessageLabel.setForeground (Color.BLACK);
		myMessageLabel.setText (myResourceBundle.getString ("PLicenceView.invalidFile"));
		myMessageLabel.setHorizontalAlignment (JLabel.CENTER);
		myMessageLabel.setPreferredSize(new Dimension (285, 245));
		myLicencePanel = new JPanel(new BorderLayout());
	}

	private void setFileDetailsPanel()
	{
		PLabel detailsLabel = new PLabel(myResourceBundle.getString("PLicenceView.detailsTitle"));
		detailsLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
		myLicencePanel.add(detailsLabel, BorderLayout.NORTH);
		myLicencePanel.add(new JScrollPane(myLicenceDetailsView));
		myLicencePanel.setBorder(new EmptyBorder(0, 12, 0, 12));
		myLicencePanel.setPreferredSize(new Dimension(350, 250));
	}

	@Override
	public String getUIClassID() {
		return "LicenceFileChooserUI";
	}

	/**
	 * Throws IllegalArgumentException for a null licence. It empties the details view and then
	 * adds rows in a fixed order, and each collection field may take several rows.
	 */
	protected void setCurrentLicence (PLicence licence) {
		if (licence == null) {
			throw new IllegalArgumentException("Licence is null.");
		}
		
		myCurrentLicence = licence;
		setAccessory (myLicencePanel);
		myLicenceDetailsView.clear ();

		Collection<String> featureNames = myCurrentLicence.getFeatureNames();
		myLicenceDetailsView.addData (myResourceBundle.getString("PLicenceView.featureName"), featureNames);

		Set<String> features = myCurrentLicence.getFeatureCodes();
		myLicenceDetailsView.addData (myResourceBundle.getString("PLicenceView.featureCode"), features);

		// A licence without a file shows an empty file name.
		myLicenceDetailsView.addData (myResourceBundle.getString("PLicenceView.fileName"), myCurrentLicence.getLicenceFile() != null ?
		            myCurrentLicence.getLicenceFile().getName() : "");
		
		myLicenceDetailsView.addData(myResourceBundle.getString("PLicenceView.LicenseCode"), myCurrentLicence.getLicenceCode());

		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.targetElement"), myCurrentLicence.getElementType());

		Collection<String> targetIds = myCurrentLicence.getElementCodes();
		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.targetId"), targetIds);

		Calendar startTime = myCurrentLicence.getStartTime ();
		String startDate = null;
		// A missing start or end time stays null and appears as empty text in the details view.
		if (startTime != null) {
			startDate = DATE_FORMAT.format (startTime.getTime ());
		}
			
		Calendar endTime = myCurrentLicence.getEndTime ();
		String endDate = null;
		if (endTime != null) {
			endDate = DATE_FORMAT.format (endTime.getTime ());
		}
			
		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.startTime"), startDate);
		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.endTime"), endDate);

		long capacity = myCurrentLicence.getCapacity ();
		// A negative capacity shows the localised not-applicable text. For example, -1 shows that
		// text and 100 shows "100".
		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.capacity"), capacity < 0 ? myResourceBundle.getString ("NotApplicable_Text") :
			String.valueOf (capacity));

		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.customerName"), myCurrentLicence.getCustomerName ());

		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.customerId"), myCurrentLicence.getCustomerId ());

		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.orderId"), myCurrentLicence.getOrderId ());

		myLicenceDetailsView.addData (myResourceBundle.getString ("PLicenceView.serialNumber"), myCurrentLicence.getSerialNumber ());

		// The rows were added to an already laid-out panel, so layout and painting must be redone
		// for them to appear.
		revalidate ();
		repaint();
	}

	protected void showInvalidFileMessage ()
	{
		myCurrentLicence = null;
		// Removing everything also drops the old title and scroll pane. setFileDetailsPanel then
		// rebuilds both around the same details view, which now holds only the message label.
		myLicencePanel.removeAll ();
		myLicenceDetailsView.clear ();
		myLicenceDetailsView.add (myMessageLabel);
		setFileDetailsPanel ();
		setAccessory (myLicencePanel);
		revalidate ();
		repaint();
	}

}
