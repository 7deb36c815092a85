/*
 * Builds a demo panel that sets up the shared licence mediator and records the traffic between the
 * licence service and a simulated element. Checkboxes and text fields hold the mediator's
 * settings. When the open button is pressed, those settings are copied onto the singleton
 * mediator, and both this panel and the mediator are registered with the licence service. Two
 * combo boxes work as time-stamped logs: the mediator writes to them through updateReceiver and
 * updateTransmitter, and the service's listener callbacks also write to the receiver log.
 * Separately, a shared timer keeps flipping the service's SW monitoring flag.
 */
package com.nokia.em.poseidon.demos.components.license;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.em.poseidon.services.licence.PLicenceListener;
import com.nokia.em.poseidon.services.licence.PLicenceService;
import com.nokia.em.poseidon.util.timer.TimerService;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PMatrixLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * Demo Licence component. Initialises Demo mediator, periodically toggles whether SW monitoring is
 * enabled in Poseidon.
 */
public class DemoLicenseView extends JPanel implements PLicenceListener
{

	private JCheckBox mySupportUpload;
	private JCheckBox mySupportDownload;
	private JCheckBox mySupportDelete;
	private JCheckBox mySupportActivate;
	private JCheckBox mySupportDeactivate;
	private JCheckBox mySupportServer;
	private JTextField myNeName;
	private JTextField myNeId;
	private JComboBox myReceiver;
	private JComboBox myTransmitter;
	/**
	 * Each timer firing sends this value to the service and then flips it, so the values sent
	 * alternate: false, true, false and so on.
	 */
	private boolean myEnableSWMonitoringFlag = false;

	public DemoLicenseView()
	{
		super();
		this.setLayout(new FlowLayout());
		this.add(this.buildUi());

		// The service is looked up once here and kept as a final local so the anonymous timer
		// listener can use it.
		final PLicenceService l = (PLicenceService) PoseidonRuntime.getRuntime().getService(
				PLicenceService.class);

		// get access to the shared timer service
		TimerService.getInstance().startTimer(new ActionListener()
		{

			// The current value is sent before it is flipped, so the first firing disables SW
			// monitoring.
			public void actionPerformed(ActionEvent ae)
			{
				// update SW monitoring enabled/disabled status
				l.setSWMonitoringEnabled(myEnableSWMonitoringFlag);

				// toggle the status for the next round
				if (myEnableSWMonitoringFlag == true)
					myEnableSWMonitoringFlag = false;
				else
					myEnableSWMonitoringFlag = true;
			}
		}, 10000L, 4);
	}

	/**
	 * Create and return UI component for Licence mediator configuration.
	 */
	private JPanel buildUi()
	{
		// Actions for the Demo Licence mediator
		JPanel panel = new JPanel();
		panel.setLayout(new PMatrixLayout(1));

		JButton open = new JButton("Open Licence Management");
		open.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Every click returns the same singleton, and configureMediator overwrites all its
				// settings with the current form values, so changes made between clicks take
				// effect.
				DemoLicenceMediator mediator = DemoLicenceMediator.getInstance();
				configureMediator(mediator);

				PLicenceService l = (PLicenceService) PoseidonRuntime.getRuntime().getService(
						PLicenceService.class);

				// Get instance of Licence Service and add Demo mediator to it.
				l.addLicenceListener(DemoLicenseView.this);
				l.addMediator(DemoLicenceMediator.getInstance());
				// setView comes before setVisible. setVisible starts the mediator's 1500 ms timer,
				// and that timer's callback writes to this view through updateTransmitter.
				DemoLicenceMediator.getInstance().setView(DemoLicenseView.this);
				DemoLicenceMediator.getInstance().setVisible();
			}
		});

		panel.add(PLabel.createTitle("Configure Licence Mediator:"));
		JPanel configPanel = new JPanel();
		configPanel.setLayout(new PMatrixLayout(4));

		JLabel supportUpdate = new JLabel("Support Upload:");
		JLabel supportDownload = new JLabel("Support Download:");
		JLabel supportDelete = new JLabel("Support Delete:");
		JLabel supportActivate = new JLabel("Support Activate:");
		JLabel supportDeactivate = new JLabel("Support Deactivate:");
		JLabel supportServer = new JLabel("Support FTP Server:");
		this.mySupportUpload = new JCheckBox();
		mySupportUpload.setSelected(true);
		this.mySupportDownload = new JCheckBox();
		mySupportDownload.setSelected(true);
		this.mySupportDelete = new JCheckBox();
		mySupportDelete.setSelected(true);
		this.mySupportActivate = new JCheckBox();
		mySupportActivate.setSelected(true);
		this.mySupportDeactivate = new JCheckBox();
		mySupportDeactivate.setSelected(true);
		// Unlike the other five checkboxes, this one is not preselected, so remote server support
		// starts off.
		this.mySupportServer = new JCheckBox();
		JLabel neName = new JLabel("NE Name:");
		JLabel neId = new JLabel("NE Id:");
		this.myNeName = new JTextField("MyElement");
		this.myNeId = new JTextField("12345");
		configPanel.add(supportUpdate);
		configPanel.add(mySupportUpload);
		configPanel.add(supportDownload);
		configPanel.add(mySupportDownload);
		configPanel.add(supportDelete);
		configPanel.add(mySupportDelete);
		configPanel.add(supportActivate);
		configPanel.add(mySupportActivate);
		configPanel.add(supportDeactivate);
		configPanel.add(mySupportDeactivate);
		configPanel.add(supportServer);
		configPanel.add(mySupportServer);
		configPanel.add(neName);
		configPanel.add(myNeName);
		configPanel.add(neId);
		configPanel.add(myNeId);
		panel.add(configPanel);
		panel.add(open);
		panel.add(createNePanel());

		return panel;
	}

	private JPanel createNePanel()
	{
		JPanel nePanel = new JPanel();
		nePanel.setLayout(new PMatrixLayout(1));
		nePanel.add(PLabel.createTitle("Simulates element behaviour:"));
		this.myReceiver = new JComboBox();
		this.myReceiver.addItem("Actions arrived to element.");
		this.myTransmitter = new JComboBox();
		this.myTransmitter.addItem("Actions send by element.");
		nePanel.add(PLabel.createSystemText("Actions arrived to element."));
		nePanel.add(myReceiver);
		nePanel.add(PLabel.createSystemText("Actions send by element."));
		nePanel.add(myTransmitter);
		return nePanel;
	}

	/**
	 * Each new entry goes in at index 0 and is then selected, so the newest message is the one
	 * shown while older entries stay in the list below it.
	 */
	protected void updateTransmitter(String message)
	{
		this.myTransmitter.insertItemAt(message + " " + this.getTime(), 0);
		this.myTransmitter.setSelectedIndex(0);
	}

	protected void updateReceiver(String message)
	{
		this.myReceiver.insertItemAt(message + " " + this.getTime(), 0);
		this.myReceiver.setSelectedIndex(0);
	}

	private String getTime()
	{
		Calendar calendar = Calendar.getInstance();
		// The fields are not zero-padded, so 9:05:03 comes out as " (Time->9:5:3)". Combined with
		// the caller's own space, this leaves two spaces before the opening parenthesis.
		String time = " (Time->" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND) + ")";
		return time;
	}

	/**
	 * Configure Demo Licence mediator's property elements.
	 */
	private void configureMediator(DemoLicenceMediator mediator)
	{
		mediator.setActivateSupported(this.mySupportActivate.isSelected());
		mediator.setDeactivateSupported(this.mySupportDeactivate.isSelected());
		// The upload checkbox also controls the mediator's isLicenceRemovedInUpload, because that
		// method returns the same flag.
		mediator.setUploadSupported(this.mySupportUpload.isSelected());
		mediator.setDownloadSupported(this.mySupportDownload.isSelected());
		mediator.setDeleteSupported(this.mySupportDelete.isSelected());
		mediator.setNeId(this.myNeId.getText());
		mediator.setNeName(this.myNeName.getText());
		mediator.setServerSupported(this.mySupportServer.isSelected());
	}

	public void licencesUpdated(List licences)
	{
		this.updateReceiver("Licences updated to service. (Notify)");
		final PLicenceService l = (PLicenceService) PoseidonRuntime.getRuntime().getService(
				PLicenceService.class);
		// The service is fetched again here, and the value printed is whatever the SW monitoring
		// timer last set.
		System.out.println("SW monitoring enabled = " + l.isSWMonitoringEnabled());
	}

	public void licenceDeleted(PLicence licence)
	{
		// For licences filled in by the mediator, the file id is the feature name plus ".xml",
		// giving for example "Licence Feature.X.xml deleted. (Notify)".
		this.updateReceiver("Licence " + licence.getFileId() + " deleted. (Notify)");
	}

	public void licenceDownloaded(PLicence licence)
	{
		this.updateReceiver("Licence " + licence.getFileId() + " downloaded. (Notify)");
	}

	public void licenceActivated(PLicence licence)
	{
		this.updateReceiver("Licence " + licence.getFileId() + " activated. (Notify)");
	}

	public void licenceDeactivated(PLicence licence)
	{
		this.updateReceiver("Licence " + licence.getFileId() + " deactivated. (Notify)");
	}
}
