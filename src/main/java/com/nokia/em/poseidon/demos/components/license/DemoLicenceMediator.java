package com.nokia.em.poseidon.demos.components.license;

import com.nokia.em.poseidon.gui.licence.PLicenceChangeListener;
import com.nokia.em.poseidon.gui.licence.PLicenceController;
import com.nokia.em.poseidon.gui.licence.PLicenceValidationMessage;
import com.nokia.em.poseidon.gui.licence.PLicenceValidator;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.em.poseidon.services.licence.PLicenceMediator;
import com.nokia.em.poseidon.services.licence.PLicenceParser;
import com.nokia.widgets.progress.models.ProgressBarModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Timer;

/**
 * 
 * Demo mediator for Poseidon license component. Implementation will substitute technology specific
 * behaviour to Poseidon components.
 * <p>
 * As a mediator implement <i> PLicenceMediator </i> interface and the <i> actionPerformed </i>
 * method from <i> ActionListener </i>.
 * 
 * <p>
 * As a java property <i> myLicenceChangeListener </i> is provided by
 * <i> PLicenceChangeListener. </i> Via this listener mediator can send operation status changes to
 * Licence manager.
 */
public final class DemoLicenceMediator
		implements
			PLicenceMediator,
			ActionListener
{

	// keep track of the licences on our dummy element
	private List myLicences = new ArrayList();

	private javax.swing.Timer myTimer;
	private PLicenceChangeListener myLicenceChangeListener;

	// attributes for testing
	private boolean myIsUploadSupported;
	private boolean myIsDownloadSupported;
	private boolean myIsDeleteSupported;
	private boolean myIsActivateSupported;
	private boolean myIsDeactivateSupported;
	private boolean myIsServerSupported;
	private String myNeName;
	private String myNeId;

	DemoLicenseView myView;

	// private constructor to prevent multiple instances
	private DemoLicenceMediator()
	{}

	/**
	 * Fill the attributes of the PLicence object with dummy data.
	 */
	private void fillLicence(PLicence l, String S)
	{

		l.setStatus(PLicence.LICENCE_STATUS.ACTIVE);
		l.setCapacity(1000L);
		l.setCustomerId("My Customer ID");
		l.setCustomerName("My Customer");
		l.setElementType("MyElement");
		Calendar starttime_cal = Calendar.getInstance();
		// Calendar months are zero based, so 0 is January. Milliseconds are kept from the current
		// time.
		starttime_cal.set(2000, 0, 1, 12, 0, 0);
		l.setStartTime(starttime_cal);
		l.setDownloadTime(starttime_cal);
		Vector v = new Vector();
		v.add(0, "My Target ID");
		l.setElementCodes(v);
		Calendar endtime_calendar = Calendar.getInstance();
		endtime_calendar.set(2020, 0, 1, 1, 0, 0);
		l.setEndTime(endtime_calendar);
		Map m = new HashMap();
		// Keys and values are built from the feature name, for example "Feature.X Code" mapped to
		// "Feature.X".
		m.put(S + " Subfeature Code", S + " Subfeature");
		m.put(S + " Code", S);
		l.setFeatureData(m);
		l.setFileId(S + ".xml");
		l.setLicenceCode("A123456");
		l.setLicenceName("My " + S);
		l.setOrderId("#123");
		l.setSerialNumber("ABC123");

	}

	/**
	 * Return an instance of the Demo license mediator
	 * 
	 * @return the instance of the Demo license mediator
	 */
	public static DemoLicenceMediator getInstance()
	{
		// Not synchronized; callers are expected to use it from the Swing event thread, as the
		// view does.
		if (instance == null)
		{
			instance = new DemoLicenceMediator();
		}
		return instance;
	}

	/**
	 * Set the Demo license mediator as visible
	 */
	public void setVisible()
	{
		PLicenceController myLicenceController = new PLicenceController();

		// set a timer object so that the list of licences is sent after
		// some time
		this.myTimer = new javax.swing.Timer(1500, this);
		this.myTimer.start();

		// set some properties of the Licence controller object.
		myLicenceController.setTargetId(myNeId);
		myLicenceController.setManagedElementName(myNeName);
		myLicenceController.initView();

	}

	public void setView(DemoLicenseView view)
	{
		this.myView = view;
	}

	/**
	 * This operation implies that Licence manager is requesting (NE) to activate selected licences.
	 */
	public void activateLicences(java.util.List<PLicence> licences)
	{
		// setView must have been called first, or this throws a NullPointerException.
		myView.updateReceiver("Activate Licences");
		/*
		 * After activation process has ended Licence mediator must notify this to licence manager.
		 * PLicenceChangeListener provides this notification.
		 */
		myLicenceChangeListener.activatingCompleted();

		for (PLicence lic : licences)
		{
			lic.setStatus(PLicence.LICENCE_STATUS.ACTIVE);
		}

		myView.updateTransmitter("Licences activated");
	}

	/**
	 * With this we can inform the Licence Mediator which events it can send to licence manager.
	 * Changes to status, ready among others.
	 */
	public void addLicenceChangeListener(final PLicenceChangeListener listener)
	{
		this.myLicenceChangeListener = listener;
		// Each listener set here gets a new default file validator; a later call replaces the
		// stored listener.
		this.myLicenceChangeListener.addLicenceFileValidator(new DefaultLicenceFileValidator());
	}

	/**
	 * This operation implies that Licence manager is checking, which licence operations are
	 * supported by Mediator.
	 */
	public boolean[] areOperationsSupported()
	{
		// The order is fixed: activate, deactivate, delete, upload. Download and server support
		// are not part of this array.
		boolean[] isSupported = new boolean[4];

		isSupported[0] = myIsActivateSupported;
		isSupported[1] = myIsDeactivateSupported;
		isSupported[2] = myIsDeleteSupported;
		isSupported[3] = myIsUploadSupported;

		return isSupported;
	}

	/**
	 * This operation implies that Licence manager is requesting (NE) to deactivate selected
	 * licences.
	 */
	public void deactivateLicences(java.util.List<PLicence> licences)
	{
		myView.updateReceiver("Deactivate licences");
		/*
		 * After deactivation process has ended Licence mediator must notify this to license manager.
		 */
		this.myLicenceChangeListener.deactivatingCompleted();
		for (PLicence lic : licences)
		{
			lic.setStatus(PLicence.LICENCE_STATUS.INACTIVE);
		}

		myView.updateTransmitter("Licences Deactivated");
	}

	/**
	 * This operation implies that Licence manager is requesting to mediator (NE) to delete the
	 * selected licences. Deletion process is asynchronous.
	 */
	public void deleteLicence(java.util.List<PLicence> licences,
			final ProgressBarModel progressModel)
	{
		myView.updateReceiver("Delete licences");

		/* Timer object in order to change progress bar component state to complete. */
		Timer timer = new Timer(5000, new ActionListener()
		{

			/*
			 * Inform Licence Manager that operation is completed and change progress bar component
			 * state to complete.
			 */
			public void actionPerformed(ActionEvent e)
			{
				myLicenceChangeListener.deleteCompleted();
				myView.updateTransmitter("Licences deleted");
				progressModel.setProperty("progresstext", "Licence Deleted");
			}

		});

		/* Starts the Timer object. */
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * This operation is used to download licence from (NE).
	 */
	public void downloadLicence(final PLicence licence, final ProgressBarModel model)
	{
		myView.updateReceiver("Download licencee " + licence.getFileId());

		/*
		 * Timer for download process. Inform Licence Manager that operation is completed and change
		 * progress bar component state to complete.
		 */
		Timer timer = new Timer(75, new ActionListener()
		{
			int i = 0;

			public void actionPerformed(ActionEvent e)
			{
				// The counter starts at 0 and completes on the 101st tick, so with a 75 ms delay
				// the download ends about 7.6 seconds after start; the timer stops itself via the
				// event source.
				if (i >= 100)
				{
					myLicenceChangeListener.downloadingCompleted();
					myView.updateTransmitter("Licence downloaded");
					Timer t = (Timer) e.getSource();
					t.stop();
					model.setProperty("progresstext", "Licence Downloaded");
				}
				i++;
			}
		});
		timer.setRepeats(true);
		timer.start();

	}

	/**
	 * This method returns the ID of the (NE) managed object.
	 * 
	 * @return managed object's ID string.
	 */
	public String getElementId()
	{
		return myNeId;
	}

	/**
	 * This method returns the type of the (NE) managed object.
	 * 
	 * @return managed object's type string.
	 */
	public String getElementType()
	{
		// The element type is taken from the configured NE name.
		return myNeName;
	}

	/**
	 * This method returns the True if activate operation is supported by (NE).
	 * 
	 * @return True if activate operation is supported by (NE).
	 */
	public boolean isActivateSupported()
	{
		return myIsActivateSupported;
	}

	/**
	 * This method returns the True if deactivate operation is supported by (NE).
	 * 
	 * @return True if deactivate operation is supported by (NE).
	 */
	public boolean isDeactivateSupported()
	{
		return myIsDeactivateSupported;
	}

	/** This method returns the True if delete operation is supported by (NE). */
	public boolean isDeleteSupported()
	{
		return myIsDeleteSupported;
	}

	/**
	 * This method returns the True if the upload method removes the licence file from the local
	 * directory.
	 * 
	 * @return True if the upload method removes the licence file from the local directory.
	 */
	public boolean isLicenceRemovedInUpload()
	{
		// Returns the upload flag, so the licence is reported as removed on upload exactly when
		// upload is supported.
		return myIsUploadSupported;
	}

	/**
	 * This method returns the True if upload operation is supported by mediator.
	 * 
	 * @return True if upload operation is supported by mediator.
	 */
	public boolean isUploadSupported()
	{
		return myIsUploadSupported;
	}

	/**
	 * This method returns the True if Server containing the licences is visible to the client.
	 * 
	 * @return True if Server containing the licences is visible to the client.
	 */
	public boolean remoteServerVisible()
	{
		return myIsServerSupported;
	}

	/**
	 * This operation is used to request licences from (NE)
	 */
	public void requestLicences()
	{
		myView.updateReceiver("Licences requested");
		// Create a licence using PLicence object
		PLicence l1 = new PLicence();
		fillLicence(l1, "Feature.X");

		// add to list of licences
		myLicences.add(l1);

		// Create another licence object
		PLicence l2 = new PLicence();
		fillLicence(l2, "Feature.Y");

		// add to list of licences
		myLicences.add(l2);
	}

	/**
	 * This operation is used to upload the selected files to a remote server. If operation is not
	 * supported, this method will not be called.
	 */
	public void uploadLicences(java.util.List<PLicence> licences, final ProgressBarModel model)
	{
		myView.updateReceiver("Upload licences");
		myLicenceChangeListener.uploadingCompleted(licences);
		model.setProperty("progresstext", "Licence Uploaded");
		myView.updateTransmitter("Licences uploaded");
	}

	public void actionPerformed(ActionEvent e)
	{
		this.myTimer.stop();

		/*
		 * In order to show licences on dummy element this interface method must be called.
		 */
		this.myLicenceChangeListener.addLicences(myLicences);
		myView.updateTransmitter("Licences send");

	}

	protected void setUploadSupported(boolean supported)
	{
		this.myIsUploadSupported = supported;
	}

	protected void setDownloadSupported(boolean supported)
	{
		this.myIsDownloadSupported = supported;
	}

	public boolean isDownloadSupported()
	{
		return myIsDownloadSupported;
	}

	protected void setDeleteSupported(boolean supported)
	{
		this.myIsDeleteSupported = supported;
	}

	protected void setActivateSupported(boolean supported)
	{
		this.myIsActivateSupported = supported;
	}

	protected void setDeactivateSupported(boolean supported)
	{
		this.myIsDeactivateSupported = supported;
	}

	protected void setServerSupported(boolean supported)
	{
		this.myIsServerSupported = supported;
	}

	protected void setNeName(String name)
	{
		this.myNeName = name;
	}

	protected void setNeId(String id)
	{
		this.myNeId = id;
	}

	/**
	 * Shared by all views; settings from the most recent configureMediator call win.
	 */
	private static DemoLicenceMediator instance;

	/**
	 * Default file validator.
	 * 
	 * Automatically validates free and pool XMl licence files.
	 * 
	 */
	private static class DefaultLicenceFileValidator implements PLicenceValidator
	{

		/**
		 * Length of the name without the ".XML" suffix.
		 */
		private static final int FILENAME_LENGTH = 8;
		private static final String XML_FILE_SUFFIX = ".XML";

		/**
		 * Validates if selected XML file is accepted for licence upload. File name must comply
		 * specific rules.
		 */
		public PLicenceValidationMessage validateLicence(File licenceFile)
		{

			try
			{
				PLicence lic = PLicenceParser.parse(licenceFile);
				// A licence counts as a pool licence only when both supplementary and additional
				// info are present; either one alone falls through to the name check.
				if ((lic.getSupplementaryInfo() != null) && (lic.getAdditionalInfo() != null))
				{
					return new PLicenceValidationMessage("Pool Licence",
							"You cannot use BTS Site Manager to install pool licences to BTS");
				}
				if (this.accept(licenceFile))
				{
					return null;
				}
				else
					return new PLicenceValidationMessage("Invalid name",
							"Selected file name is not valid for licence files.");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Reached only when parsing or checking threw, so a file that cannot be parsed is
			// treated as accepted, not rejected.
			return null;
		}

		/**
		 * Checks if file name is valid for license files.
		 * 
		 * Is valid if file has extension .XML (ignorecase), name length is 8 and name starts with
		 * two Alpha or one Alpha and two Numeric. All other characters must be 0-9.
		 * 
		 * @param file
		 * @return true if file name is valid.
		 */
		private boolean accept(File file)
		{
			String fileName = file.getName().toUpperCase();
			if (!fileName.endsWith(XML_FILE_SUFFIX))
				return false;
			// The name is upper-cased first, so ".xml", ".Xml" and ".XML" are all stripped.
			// Example: "ab123456.xml" becomes "AB123456".
			String fileNameWithoutExtension = fileName.substring(0,
					fileName.lastIndexOf(XML_FILE_SUFFIX));
			// Exactly 8 characters must remain; this also makes charAt(1) and substring(1, 3)
			// below safe from index errors.
			if (fileNameWithoutExtension.length() != FILENAME_LENGTH)
				return false;
			char firstCharInFileName = fileNameWithoutExtension.charAt(0);
			boolean firstCharIsLetterAtoZ = firstCharInFileName >= 'A'
					&& firstCharInFileName <= 'Z';
			if (!firstCharIsLetterAtoZ)
				return false;
			char secondCharInFileName = fileNameWithoutExtension.charAt(1);
			boolean secondCharIsLetterAtoZ = secondCharInFileName >= 'A'
					&& secondCharInFileName <= 'Z';
			// Pattern one: two letters then six digits, for example "AB123456".
			if (secondCharIsLetterAtoZ)
			{
				for (int index = 2; index < fileNameWithoutExtension.length(); index++)
				{
					char nextChar = fileNameWithoutExtension.charAt(index);
					// Character.isDigit also accepts non-ASCII digits, so the rule is wider than
					// 0-9.
					if (!Character.isDigit(nextChar))
						return false;
				}
				return true;
			}
			// Pattern two: one letter, a two-digit value from 01 to 53, then five digits. Example:
			// "A0512345" passes with 5, while "A0012345" and "A5412345" fail.
			if (Character.isDigit(secondCharInFileName))
			{
				String secondPlusThirdCharInFileName = fileNameWithoutExtension.substring(1, 3);
				try
				{
					// Both characters are already known to be digits or the first is checked here,
					// so the parse can fail only when the third character is not a digit, which
					// returns false below.
					int weekNumber = Integer.parseInt(secondPlusThirdCharInFileName);
					if (weekNumber < 1 || weekNumber > 53)
						return false;
					for (int index = 3; index < fileNameWithoutExtension.length(); index++)
					{
						char nextChar = fileNameWithoutExtension.charAt(index);
						if (!Character.isDigit(nextChar))
							return false;
					}
					return true;
				}
				catch (NumberFormatException e)
				{
					return false;
				}
			}

			return false;
		}

	}

}
