/*
 * Shows a modal dialog for managing the licences of one managed element. It lists the installed
 * licences in a sortable table and shows details of the selected licence and of a licence file
 * chosen for download. It offers activate, deactivate, delete, upload and download actions. Each
 * action is passed to PLicenceController, and the controller reports back through the *Completed
 * and operationFailed methods, which reset the ongoing-operation code, stop the progress bar and
 * work out again which buttons are enabled. The dialog keeps shared state across calls: licences
 * keyed by file id, one table row per feature code, the current selection, and the licences under
 * operation. The local or FTP source chosen through the server button decides how a chosen file is
 * fetched and parsed.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.comm.ftp.FtpConnectionInfo;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JDialogViewBase;
import com.nokia.em.poseidon.gui.common.CloseConfirmationMessage;
import com.nokia.em.poseidon.gui.common.file.FileComboBox;
import com.nokia.em.poseidon.gui.common.file.FileComboBoxModel;
import com.nokia.em.poseidon.gui.common.file.FileComboBoxRenderer;
import com.nokia.em.poseidon.services.licence.PLicence;
import com.nokia.em.poseidon.services.licence.PLicenceParser;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.buttons.PHelpButton;
import com.nokia.widgets.hyperlink.Hyperlink;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PHorizontalLayout;
import com.nokia.widgets.layout.PVerticalLayout;
import com.nokia.widgets.layout.RowAlignLayout;
import com.nokia.widgets.progress.ProgressController;
import com.nokia.widgets.progress.ProgressFactory;
import com.nokia.widgets.progress.models.ProgressBarModel;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.table.PTableCellRenderer;
import com.nokia.widgets.table.PTableModelSorter;
import com.nokia.widgets.text.TimestampFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * The dialog is its own listener for buttons, the file combo, table focus and tab changes;
 * actionPerformed, focusGained and stateChanged tell sources apart by comparing the event source
 * with the component fields, so any new component needs its own branch there and in initListeners
 * and removeListeners.
 */
public class PLicenceView extends JDialogViewBase implements ActionListener,
FocusListener, ChangeListener
{
	/**
	 * Preferred pixel widths for table columns 0 to 6, in column order; createLicenceTable also
	 * adds six of them together to size the scroll pane, so changing one changes the table's
	 * minimum and preferred width.
	 */
	private static int FEATURE_COLUMN_WIDTH = 180;
	private static int FILE_ID_COLUMN_WIDTH = 100;
	private static int ELEMENT_COLUMN_WIDTH = 60;
	private static int END_TIME_COLUMN_WIDTH = 120;
	private static int CAPACITY_COLUMN_WIDTH = 120;
	private static int ACTIVITY_COLUMN_WIDTH = 90;
	private static int FEATURE_STATUS_COLUMN_WIDTH = 90;

	/**
	 * Component names for buttons created without text; they identify the buttons in the hierarchy
	 * that buildUI passes, along with this view's resource bundle, to the swing localizer.
	 */
	private static final String SERVER_ACTION = "PLicenceView.ServerAction";
	private static final String ACTIVATE_ACTION = "PLicenceView.ActivateAction";
	private static final String DEACTIVATE_ACTION = "PLicenceView.DeactivateAction";
	private static final String DELETE_ACTION = "PLicenceView.DeleteAction";
	private static final String CLOSE_ACTION = "CloseAction";
	/**
	 * Settings key for the folder or file last used when saving; restoreFileName falls back to the
	 * user home when it is unset, and the same value seeds the open and save dialogs.
	 */
	private static final String SETTINGS_KEY_SAVING_FILE = "poseidon.licenceview.savinglicence";
	private static final String mySettingsKey = "LicenceManagement";

	/**
	 * Receives every user action; the view only updates its own widgets and state and leaves the
	 * licence work itself to this controller.
	 */
	private final PLicenceController myLicenceController;
	/**
	 * The unsorted model; table row indices are view indices and must go through
	 * mySortedLicenceModel.getOriginalIndex before being used against this model.
	 */
	private PLicenceTableModel myLicenceTableModel;

	private PTableModelSorter mySortedLicenceModel;

	private PTable myLicenceTable;
	private JButton myActivateButton;
	private JButton myDeactivateButton;

	private JButton myDeleteButton;
	private JButton myUploadButton;

	private FileComboBox myFileSelectionCombo;
	private JButton myDownloadButton;
	private JButton myServerButton;

	private JButton myCloseButton;
	private PHelpButton myHelpButton;

	private PLabel myLicenceFileSourceLabel;
	private final ResourceBundle myResourceBundle;

	private JTabbedPane myDetailsTabbedPane;

	/**
	 * Licence parsed from the file chosen in the combo, shown in the browsed tab and sent by the
	 * download button; null means nothing has been parsed yet, which keeps the download button off
	 * in local mode.
	 */
	private PLicence myDownloadableLicence;
	private PLicenceDetailsView myExistingLicencePanel;
	private PLicenceDetailsView myBrowsedLicencePanel;

	private ProgressController myProgressController;
	private ProgressBarModel myProgressModel;
	/**
	 * Licences behind the selected table rows, rebuilt on each selection change; the controller
	 * methods for activate, deactivate, delete and upload take this list.
	 */
	private final List<PLicence> mySelectedLicences=new ArrayList<>();
	/**
	 * Master set of installed licences keyed by file id; table rows are single-feature copies, and
	 * the selection listener maps a row back to its full licence here through the row's file id.
	 */
	private final  Map<String, PLicence> myExistingLicences = new  HashMap<>();
	/**
	 * Full licence for the first selected row, or null; areOperationsSupported and the
	 * existing-licence tab read it.
	 */
	private PLicence mySelectedLicence;
	/**
	 * One entry per feature code of each installed licence, built by createLicenceToTable; a
	 * licence with three feature codes gives three rows that share one file id.
	 */
	private final List<PLicence>myLicencesInTable = new ArrayList<>();
	private final String myElementName;
	/**
	 * A null myHost means local mode, where a chosen file is parsed at once; a non-null myHost
	 * means remote mode, where the name typed in the combo is fetched over FTP when needed.
	 */
	private FtpConnectionInfo myFtpTransferInfo=new FtpConnectionInfo(); //FTP download
	/**
	 * Shared by every createConstraints call; GridBagLayout clones the constraints when a
	 * component is added, so reusing and changing this object between adds is harmless.
	 */
	private final GridBagConstraints myConstraints;
	/**
	 * Holds the licence under a running operation from the button press until the completion or
	 * failure callback; activateCompleted, deactivateCompleted and getOperatedLicence read element
	 * 0, so it must not be empty when they run.
	 */
	private final List<PLicence>myOperatedLicences=new ArrayList<>();
	/**
	 * View row selected before the last table update; allLicencesGetNotify uses it to select the
	 * same row again, and -1 means no row was selected.
	 */
	private int mySelectedRow=-1;
	// 0 = none, 1 = download, 2 = upload, 3 = delete, 4 = activate, 5 = deactivate
	private int myOperationOngoing=0;
	/**
	 * Local file whose parse result is now in myDownloadableLicence; parseLicence skips parsing
	 * again while the same existing file stays selected in local mode.
	 */
	private File myLastSelectedFile=null;
	protected PSettings mySettings;
	/**
	 * Value label for the target id; getTargetId and setTargetId read and write its text directly.
	 */
	private final JLabel myTargetId=PLabel.createValueText("");
	private final org.apache.log4j.Logger myLogger;
	/**
	 * Short timestamp format used by LicenceTableCellRenderer for Calendar cells in the table.
	 */
	private final DateFormat myDateFormat;
	private PLicenceValidator myLicenceFileValidator;
	/**
	 * Shared close-confirmation helper; closeAndContinueRequested asks the user about closing
	 * during an operation, and operationFinished is called when each operation ends.
	 */
	private CloseConfirmationMessage myCloseMessage=PoseidonRuntime.getRuntime().getObject(CloseConfirmationMessage.class);

	/**
	 * Creates a new instance of PLicenceView and initializes the UI.
	 * @param controller
	 * 		PLicenceController
	 */
	public PLicenceView(final PLicenceController controller)
	{
		// The dialog's parent is the main frame of the runtime's UserInterface service.
		super(controller,PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());

		myResourceBundle = I18n.getI18n().getBundle(getClass());
		myLogger=Logger.getLogger(this.getClass());
		myLicenceController = controller;
		mySettings=PSettings.getInstance();
		// Uses the controller's managed element name when it gives one; otherwise it uses the
		// runtime property "elementName". The result fills the title, tooltips and messages
		// through MessageFormat.
		myElementName=myLicenceController.getManagedElementName()!=null?myLicenceController.getManagedElementName():
					  (String)PoseidonRuntime.getRuntime().getRuntimeProperty("elementName");
		myDateFormat=TimestampFormatter.getShortFormatter();
		myConstraints=new GridBagConstraints();

		// buildUI must run first because restoreSettings and initListeners work on the components
		// it creates; initListeners dereferences every button, the combo, the table and the tab
		// pane.
		buildUI();
		restoreSettings();
		initListeners();
		myLicenceTable.repaint();

	}
	/**{@inheritDoc}*/
	public String getTargetId()
	{
		return myTargetId.getText();
	}
	/**{@inheritDoc}*/
	public void setTargetId(final String targetId)
	{
		myTargetId.setText(targetId);
	}
	/**{@inheritDoc}*/
	public void add(final View view, final Object constraint)
	{
		//empty
	}
	/**{@inheritDoc}*/
	protected void handleWindowClosing()
	{
		// Decides by the code of the ongoing operation whether closing needs confirmation: none
		// closes at once, delete asks with delete-specific text, activate and deactivate close
		// without asking, and download, upload or any other code goes through
		// closeConfirmationMessage.
		switch (myOperationOngoing)
		{
			case 0: // no operation
				super.handleWindowClosing();
				break;
			case 3: // delete
				// The window closes only when the user chooses to close and continue; otherwise
				// the delete keeps running with the dialog open.
				if (myCloseMessage.closeAndContinueRequested(this,
							myResourceBundle.getString("PLicenceView.LicenceView_Text"),
							myResourceBundle.getString("PlicenceView.Delete_Action_Text"))==true)
				{
					super.handleWindowClosing();
				}
				break;
			case 4: // activate
			case 5: // deactivate
				super.handleWindowClosing();
				break;
			default:
				if (closeConfirmationMessage())
				{
					super.handleWindowClosing();
				}
		}
	}
	/**
	 * Lets the controller show or hide the upload button; hiding it does not change its enabled
	 * state.
	 */
	protected void showUploadFunctionality(final boolean show)
	{
		myUploadButton.setVisible(show);
	}
	protected void showActivateFunctionality(final boolean show)
	{
		myActivateButton.setVisible(show);
	}
	protected void showDeactivateFunctionality(final boolean show)
	{
		myDeactivateButton.setVisible(show);
	}
	/**
	 * Remote server support covers both the server button and the label showing the current file
	 * source, so both are toggled together.
	 */
	protected void showRemoteServerFunctionality(final boolean show)
	{
		myServerButton.setVisible(show);
		myLicenceFileSourceLabel.setVisible(show);
	}

	/**{@inheritDoc}*/
	protected void closeRoutine()
	{
		// Detaches all listeners before saving settings, so no events reach this view while it is
		// being torn down; the Close button runs this before destroying the controller.
		removeListeners();
		storeSettings();
	}
	/**
	 * buildUI method creates the Licence Management user interface and sets all the
	 * necessary properties.
	 */
	private void buildUI()
	{
		GridBagConstraints constraints = new GridBagConstraints();

		// The content pane has two rows: row 0 holds the main area and takes all extra space
		// (weighty 1, fill BOTH), and row 1 holds the button bar, which only stretches sideways
		// (weighty 0).
		getContentPane().setLayout(new GridBagLayout());
		constraints.gridheight = GridBagConstraints.RELATIVE;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1.0;
		constraints.fill   = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);

		getContentPane().add(createPanelArea(), constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.weighty = 0.0;
		constraints.fill   = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);

		getContentPane().add(createButtonPanel(), constraints);
		setTitle(myResourceBundle.getString("PLicenceView.LicenceView_Text"));

		// Keeps the dialog at least 950 by 625 pixels so the table, the details tabs and the
		// button rows all fit.
		setMinimumSize(new Dimension(950, 625));

		pack();
		// Localization runs after pack over the whole component tree, using this view's bundle, so
		// components built without text can still receive localized text.
		Localizer localizer=LocalizerRegistry.lookup("swing");
		localizer.setResourceBundle(myResourceBundle);
		localizer.localizeObjectHierarchy(new SwingHierarchyIterator(this));

		// Modal, so while the dialog is shown the rest of the application cannot take input.
		setModal(true);
	}
	/**
	 * initListeners is method that handles initialization of action listeners.
	 */
	private void initListeners()
	{
		myFileSelectionCombo.addActionListener(this);
		myActivateButton.addActionListener(this);
		myDeactivateButton.addActionListener(this);
		myDeleteButton.addActionListener(this);
		myUploadButton.addActionListener(this);
		myDownloadButton.addActionListener(this);
		myServerButton.addActionListener(this);
		myCloseButton.addActionListener(this);
		myHelpButton.addActionListener(this);
		myLicenceTable.addFocusListener(this);
		myFileSelectionCombo.addFocusListener(this);
		myDetailsTabbedPane.addFocusListener(this);
		myDetailsTabbedPane.addChangeListener(this);
	}
	/**
	 * removeListeners is method that handles removal of action listeners.
	 */
	private void removeListeners()
	{
		myFileSelectionCombo.removeActionListener(this);
		myActivateButton.removeActionListener(this);
		myDeactivateButton.removeActionListener(this);
		myDeleteButton.removeActionListener(this);
		myUploadButton.removeActionListener(this);
		myDownloadButton.removeActionListener(this);
		myServerButton.removeActionListener(this);
		myCloseButton.removeActionListener(this);
		myHelpButton.removeActionListener(this);
		myLicenceTable.removeFocusListener(this);
		myFileSelectionCombo.removeFocusListener(this);
		myDetailsTabbedPane.removeFocusListener(this);
		myDetailsTabbedPane.removeChangeListener(this);
	}
	/**
	 * creates a PTable and PtableModel for displaying the details of currently installed
	 * licences.
	 * @return
	 * 		Returns the newly created ScrollPane that contains the licence table.
	 */
	private JScrollPane createLicenceTable()
	{
		JScrollPane tableScrollPane;
		JTableHeader tableHeader;

		String[] columnTitles={
							   myResourceBundle.getString("PLicenceView.FeatureName_Text"),
							   myResourceBundle.getString("PLicenceView.FileId_Text"),
							   myResourceBundle.getString("PLicenceView.Element_Text"),
							   myResourceBundle.getString("PLicenceView.EndTime_Text"),
							   myResourceBundle.getString("PLicenceView.Capacity_Text"),
							   myResourceBundle.getString("PLicenceView.Activity_Text"),
							   myResourceBundle.getString("PLicenceView.Feature_State_Text")};
		// The table shows the sorter, not the model, so sorting never reorders
		// myLicenceTableModel; rows start sorted on column 0, the feature name.
		myLicenceTableModel = new PLicenceTableModel(columnTitles);
		mySortedLicenceModel=new PTableModelSorter(myLicenceTableModel);
		mySortedLicenceModel.sort(true, 0);
		myLicenceTable = new PTable(mySortedLicenceModel);

		myLicenceTable.setBackground(getBackground());
		// Only one row can be selected at a time, so mySelectedLicences holds at most one licence
		// even though the listener loops over the selected rows.
		myLicenceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//Only one selected row
		myLicenceTable.setRowSelectionAllowed(true);
		// Column 3 holds the end time; the custom renderer turns Calendar values into short dates
		// and null into an empty cell.
		myLicenceTable.getColumnModel().getColumn(3).setCellRenderer(new LicenceTableCellRenderer());
		myLicenceTable.setEmptyText(myResourceBundle.getString("PLicenceView.EmptyTable_Text"));

		TableColumn column=null;

		// Set the preferred widths of all the columns
		int columnCount = mySortedLicenceModel.getColumnCount();
		// Assigns the preferred widths by column index; the indices must match the order of
		// columnTitles above, and any column past 6 keeps its default width.
		for (int i = 0; i < columnCount; i++)
		{
			column = myLicenceTable.getColumnModel().getColumn(i);
			switch (i)
			{

				case 0:
					column.setPreferredWidth(FEATURE_COLUMN_WIDTH);
					break;

				case 1:
					column.setPreferredWidth(FILE_ID_COLUMN_WIDTH);
					break;

				case 2:
					column.setPreferredWidth(ELEMENT_COLUMN_WIDTH);
					break;

				case 3:
					column.setPreferredWidth(END_TIME_COLUMN_WIDTH);
					break;

				case 4:
					column.setPreferredWidth(CAPACITY_COLUMN_WIDTH);
					break;

				case 5:
					column.setPreferredWidth(ACTIVITY_COLUMN_WIDTH);
					break;
				case 6:
					column.setPreferredWidth(FEATURE_STATUS_COLUMN_WIDTH);
					break;

				default:
					break;
			}
		}

		myLicenceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
				{
			/**
			 * Implements selected licence file option of the table using
			 * the PLicence object
			 * {@inheritDoc}
			 */
			public void valueChanged(final ListSelectionEvent e)
			{
				// Converts the selected view row to the model row, takes that row's single-feature
				// licence, and uses its file id to look up the full licence in myExistingLicences;
				// the details tab is refreshed only when the lookup succeeds.
				int selectedRow = myLicenceTable.getSelectedRow();
				if (selectedRow > -1)
				{
					final PLicence selLic=myLicenceTableModel.getLicence(mySortedLicenceModel.getOriginalIndex(selectedRow));

					if (selLic != null)
					{
						mySelectedLicence = myExistingLicences. get(selLic.getFileId());
						if (mySelectedLicence != null)
						{
							updateDetailsView();
						}
					}
					// Rebuilds the selection list from scratch on every change, so licences from
					// an earlier selection never stay in the list passed to the controller.
					mySelectedLicences.clear();
					int[] selectedRows=myLicenceTable.getSelectedRows(); //handles multirow selection
					for(int i=0;i<selectedRows.length;i++)
					{
						final PLicence lic=myLicenceTableModel.getLicence(mySortedLicenceModel.getOriginalIndex(selectedRows[i]));
						mySelectedLicences.add(myExistingLicences.get(lic.getFileId()));
					}
					// Runs after both mySelectedLicence and mySelectedLicences are updated,
					// because the button logic reads both.
					areOperationsSupported();
				}
				else	//If nothing selected
				{
					// With no row selected, both selection fields are cleared so the
					// existing-licence tab empties and the table buttons turn off.
					mySelectedLicences.clear();
					mySelectedLicence = null;
					updateDetailsView();
					myLicenceTable.repaint();
					areOperationsSupported(); //Checks which buttons should be disabled
				}
			}
				});
		tableHeader = myLicenceTable.getTableHeader();
		// Column reordering is off, so model column indices such as 3 for the end time always
		// match what the user sees.
		tableHeader.setReorderingAllowed(false);
		tableScrollPane = new JScrollPane(myLicenceTable);
		tableScrollPane.setColumnHeaderView(tableHeader);
		// Width is the sum of the first six column widths: 180+100+60+120+120+90 = 670, plus 3
		// gives a minimum of 673 pixels; the preferred size below adds 20 instead, 690 by 180.
		tableScrollPane.setMinimumSize(new Dimension(FEATURE_COLUMN_WIDTH+FILE_ID_COLUMN_WIDTH+ELEMENT_COLUMN_WIDTH+END_TIME_COLUMN_WIDTH+
													 CAPACITY_COLUMN_WIDTH+ACTIVITY_COLUMN_WIDTH+3, 150));
		tableScrollPane.setPreferredSize(new Dimension(FEATURE_COLUMN_WIDTH+FILE_ID_COLUMN_WIDTH+ELEMENT_COLUMN_WIDTH+END_TIME_COLUMN_WIDTH+
													 CAPACITY_COLUMN_WIDTH+ACTIVITY_COLUMN_WIDTH+20, 180));
		return tableScrollPane;
	}
	/**
	 * Sets the given constraints to the shared GridBagConstraints and returns it.
	 *
	 * @param gridx
	 *            Specifies the grid column where the component to which
	 *            constraints are applied is placed.
	 * @param gridy
	 *            Specifies the grid row where the component to which
	 *            constraints are applied is placed.
	 * @param gridwidth
	 *            Specifies the number of columns that the component to
	 *            which constraints are applied occupies. The default is 1.
	 * @param gridheight
	 *            Specifies the number of rows that the component to
	 *            which constraints are applied occupies. The default is 1.
	 * @param weightx
	 *            Specifies how much horizontal the space will be allocated to
	 *            the component to which the constraints are applied.
	 * @param weighty
	 *            Specifies how much vertical the space will be allocated to
	 *            the component to which the constraints are applied.
	 * @param anchor
	 *            Specifies the anchoring point of the component in the position
	 *            specified by gridx and gridy parameters, when there will not be
	 *            stretching of the component due filling parameter
	 * @param fill
	 *            Specifies whether the component will use 'elasticity' of given
	 *            constraints
	 * @param insets
	 *            Specifies the transparent margins that constraints must keep
	 *            when add new components to the parent.
	 */
	private GridBagConstraints createConstraints(final int gridx, final int gridy,
												 final int gridwidth,final int gridheight,
												 final double weightx, final double weighty,
												 final int anchor, final int fill,final Insets insets)
	{
		// Overwrites every field of the shared constraints and returns that same object, so each
		// result must be used in an add call before the next createConstraints call.
		myConstraints.gridx = gridx;
		myConstraints.gridy = gridy;
		myConstraints.gridwidth = gridwidth;
		myConstraints.gridheight = gridheight;
		myConstraints.weightx = weightx;
		myConstraints.weighty = weighty;
		myConstraints.anchor = anchor;
		myConstraints.fill = fill;
		myConstraints.insets = insets;
		return myConstraints;
	}
	/**
	 * Restores last saving file path.The saving file path is stored with PSettings.
	 */
	private String restoreFileName()
	{
		// The user home is the default when no path has been stored under
		// SETTINGS_KEY_SAVING_FILE.
		final String fileName=PoseidonRuntime.getRuntime().getUserHome();
		return mySettings.get(SETTINGS_KEY_SAVING_FILE,fileName);
	}
	/**
	 * Stores the saving file path to the PSettings object.
	 * @param fileName
	 * 	String
	 */
	private void storeFileName(final String fileName)
	{
		// Persists the path so the next open or save dialog starts where the user last saved.
		mySettings.set(SETTINGS_KEY_SAVING_FILE, fileName);
	}
	/**
	 * createPanelArea creates the main panel of Licence Manager
	 * and adds the necessary components on to the main area.
	 * @return JPanel
	 */
	private JPanel createPanelArea()
	{
		// Grid layout of the main area: row 0 title and target id, row 1 the table across four
		// columns, row 2 the table buttons, row 3 the download and details titles, rows 4 to 7 the
		// combo, the download buttons, the details tabs at column 2 spanning four rows, the source
		// label at row 6 and the progress bar at row 7.
		JPanel mainPanel = new JPanel(new GridBagLayout());
		PLabel licenceTableTitleLabel=PLabel.createTitle(MessageFormat.format(
																			  myResourceBundle.getString("PLicenceView.TableTitle_Text"),myElementName));

		mainPanel.add(licenceTableTitleLabel,
					  createConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
										GridBagConstraints.NONE, new Insets(12, 22, 0, 0)));

		JPanel panel = new JPanel(new PHorizontalLayout(2, 6, 0, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 12, 20, 0));
		PLabel targetIdLabel=new PLabel(myResourceBundle.getString("PLicenceView.TargetId_Text"));
		targetIdLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
		panel.add(targetIdLabel);
		panel.add(myTargetId);

		// gridwidth 0 is GridBagConstraints.REMAINDER, so the target-id panel takes the rest of
		// row 0 and is anchored to the top right.
		mainPanel.add(panel,
					  createConstraints(2, 0, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
										GridBagConstraints.NONE, new Insets(20, 12, 0,22)));


		mainPanel.add(createLicenceTable(), createConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
															  GridBagConstraints.BOTH, new Insets(6, 22, 6, 22)));

		JPanel tableButtonPanel = new JPanel(new PHorizontalLayout(3, 12, 0, 0));

		//1) Activate button
		myActivateButton = new JButton();
		myActivateButton.setName(ACTIVATE_ACTION);
		myActivateButton.setToolTipText(MessageFormat.format(myResourceBundle.getString("PLicenceView.ActivateAction_ToolTip"),myElementName));
		// The activate, deactivate and delete buttons start disabled; areOperationsSupported turns
		// them on once a licence is selected and the controller reports the operation as
		// supported.
		myActivateButton.setEnabled(false);
		//2) Deactivate button
		myDeactivateButton = new JButton();
		myDeactivateButton.setName(DEACTIVATE_ACTION);
		myDeactivateButton.setToolTipText(MessageFormat.format(myResourceBundle.getString("PLicenceView.DeactivateAction_ToolTip"),myElementName));
		myDeactivateButton.setEnabled(false);
		//3) DeleteButton
		myDeleteButton = new JButton();
		myDeleteButton.setName(DELETE_ACTION);
		myDeleteButton.setToolTipText(MessageFormat.format(myResourceBundle.getString("PLicenceView.DeleteAction_ToolTip"),myElementName));
		myDeleteButton.setEnabled(false);

		//4) Upload button
		myUploadButton = new JButton(MessageFormat.format(myResourceBundle.getString("PLicenceView.UploadAction_Text"),myElementName));
		myUploadButton.setName("PLicenceView.UploadButton");
		// The mnemonic is the first character of the localized mnemonic string, so that string
		// must not be empty.
		myUploadButton.setMnemonic(myResourceBundle.getString("PLicenceView.UploadAction_Mnemonic").charAt(0));
		myUploadButton.setToolTipText(MessageFormat.format(myResourceBundle.getString("PLicenceView.UploadAction_ToolTip"),myElementName));
		myUploadButton.setEnabled(false);


		tableButtonPanel.add(myActivateButton);
		tableButtonPanel.add(myDeactivateButton);
		tableButtonPanel.add(myDeleteButton);
		tableButtonPanel.add(myUploadButton);

		mainPanel.add(tableButtonPanel, createConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
														  GridBagConstraints.BOTH, new Insets(0, 22, 0, 12)));
		//Label
		PLabel downloadLabel=new PLabel(MessageFormat.format(myResourceBundle.getString("PLicenceView.DownloadLabel_Text"),myElementName));
		downloadLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
		downloadLabel.setLabelType(ClientProperties.LABEL_TITLE);
		mainPanel.add(downloadLabel, createConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
													   GridBagConstraints.NONE, new Insets(12, 22, 0, 0)));
		myFileSelectionCombo=new FileComboBox("LicenceManagement_LicenceFile");

		// Adds a localized tooltip to the combo entry whose value is the string "Browse..."; every
		// other entry renders as the base renderer does.
		final FileComboBoxRenderer comboRenderer=new FileComboBoxRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(JList list, Object value,
																   int index, boolean isSelected, boolean cellHasFocus)
			{
				java.awt.Component renderedComponent = super.getListCellRendererComponent(list, value, index,
																						 isSelected, cellHasFocus);
				if (renderedComponent instanceof JLabel)
				{
					JLabel renderedLabel = (JLabel) renderedComponent;
					if("Browse...".equals(value))
					{
						renderedLabel.setToolTipText(myResourceBundle.getString("PLicenceView.BrowseAction_ToolTip"));
					}
				}
				return renderedComponent;
			}
		};
		comboRenderer.setSelectionType(FileComboBox.SELECTION_TYPE.FILE_SELECTION);

		myFileSelectionCombo.setRenderer(comboRenderer);
		myFileSelectionCombo.setSelectionType(FileComboBox.SELECTION_TYPE.FILE_SELECTION);


		// The open dialog starts at the last stored save path and is a PLicenceModifiedOpen, which
		// setLicenceFileValidator later casts the combo's file chooser back to.
		final PLicenceModifiedOpen openDialog=new PLicenceModifiedOpen(new File(restoreFileName()), myResourceBundle.getString("PLicenceView.openTitle"));
		((FileComboBoxModel) myFileSelectionCombo.getModel()).setShowEmptyItem(false);
		myFileSelectionCombo.setFileChooser(openDialog);
		myFileSelectionCombo.setToolTipText(MessageFormat.format(myResourceBundle.getString("PLicenceView.LicenceFileDropDown_ToolTip"),myElementName));
		// The prototype value fixes the combo's width, so long file names do not resize the
		// layout.
		myFileSelectionCombo.setPrototypeDisplayValue("VALUE_FIT_TO_COMBO");

		mainPanel.add(myFileSelectionCombo,
					  createConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
										GridBagConstraints.NONE, new Insets(6, 22, 0, 0)));

		//Buttons
		JPanel downloadButtonPanel = new JPanel(new PVerticalLayout(3, 12, 0, 0));
		myDownloadButton = new JButton(MessageFormat.format(
															myResourceBundle.getString("PLicenceView.DownloadAction_Text"),myElementName));
		// Download becomes the default button here, but buildUI calls createButtonPanel after this
		// method and that sets Close as the default, so Close is the one that stays.
		getRootPane().setDefaultButton(myDownloadButton);

		myDownloadButton.setName("PLicenceView.DownloadButton");
		myDownloadButton.setMnemonic(
									 myResourceBundle.getString("PLicenceView.DownloadAction_Mnemonic").charAt(0));
		myDownloadButton.setToolTipText(MessageFormat.format(
															 myResourceBundle.getString("PLicenceView.DownloadAction_ToolTip"),myElementName));
		// Starts disabled; enableDownloadButtons keeps it off in local mode until a licence has
		// been parsed.
		myDownloadButton.setEnabled(false);


		myServerButton = new JButton();
		myServerButton.setName(SERVER_ACTION);
		myServerButton.setToolTipText(myResourceBundle.getString("PLicenceView.ServerAction_ToolTip"));

		downloadButtonPanel.add(myDownloadButton);
		downloadButtonPanel.add(myServerButton);

		mainPanel.add(downloadButtonPanel,
					  createConstraints(1, 4, 1, 3, 0.0, 0.0, GridBagConstraints.NORTHWEST,
										GridBagConstraints.NONE, new Insets(6, 12, 0,0)));
		//Label for showing license file source
		myLicenceFileSourceLabel = new PLabel();
		// Picks the source label text from the current FTP info: a host means the remote source,
		// no host means the local source; serverButtonPressed updates the text later.
		if(myFtpTransferInfo.myHost!=null)
		{
			myLicenceFileSourceLabel.setText(myResourceBundle.getString("PLicenceView.RemoteSource_Text"));
		}
		else
		{
			myLicenceFileSourceLabel.setText(myResourceBundle.getString("PLicenceView.LocalSource_Text"));
		}
		mainPanel.add(myLicenceFileSourceLabel, createConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
																  GridBagConstraints.NONE, new Insets(12, 12, 4, 00)));

		// The progress bar runs as an indeterminate animation with no duration or action button,
		// because the licence operations give no measurable progress.
		myProgressModel=new ProgressBarModel();
		myProgressModel.setEstimatedDurationVisible(false);//shows estimated duration time OFF
		myProgressModel.setActionButtonVisible(false);
		myProgressModel.setIndeterminated(true);//creates diffuse load bars through progressbar
		myProgressModel.setProperty("animation", true);
		myProgressModel.setProperty("indeterminated",true);
		myProgressModel.setProgressState(2);
		// Only the controller's view is added to the layout; operations drive the bar through
		// myProgressController start, stop and fail, and through the text and state of
		// myProgressModel.
		myProgressController= ProgressFactory.createProgressBarControl(myProgressModel);

		mainPanel.add(myProgressController.getView(),
					  createConstraints(0,7,2,1,0.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,
										new Insets(12,22,20,12)));

		//Configuration details panel
		myDetailsTabbedPane=new JTabbedPane();

		// Tab 0 shows the licence selected in the table and tab 1 the licence parsed from the
		// chosen file; focusGained and actionPerformed switch to the matching tab by these
		// indices, so the tab order must not change.
		myExistingLicencePanel=new PLicenceDetailsView();
		myExistingLicencePanel.setOpaque(false);
		myBrowsedLicencePanel=new PLicenceDetailsView();
		myBrowsedLicencePanel.setOpaque(false);

		final JScrollPane existingLicenceScrollPane=new JScrollPane(myExistingLicencePanel);
		final JScrollPane browsedLicenceScrollPane=new JScrollPane(myBrowsedLicencePanel);
		myDetailsTabbedPane.add(myResourceBundle.getString("PLicence.existingTabbedPane_Text"),existingLicenceScrollPane);
		myDetailsTabbedPane.add(myResourceBundle.getString("PLicence.browsedTabbedPane_Text"),browsedLicenceScrollPane);
		//set mnemonic for tabs
		myDetailsTabbedPane.setMnemonicAt(0,KeyEvent.VK_E);
		myDetailsTabbedPane.setMnemonicAt(1,KeyEvent.VK_R);

		myDetailsTabbedPane.setMinimumSize(new Dimension(350,300));
		myDetailsTabbedPane.setPreferredSize(new Dimension(350,300));
		mainPanel.add(myDetailsTabbedPane,
					  createConstraints(2, 4, 0, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST,
										GridBagConstraints.BOTH, new Insets(6, 12, 20, 22)));

		//Label2
		PLabel detailsLabel=new PLabel();
		detailsLabel.setText(myResourceBundle.getString("PLicenceView.DetailsLabel_Text"));
		detailsLabel.setLabelType(ClientProperties.LABEL_SYSTEM_TEXT);
		detailsLabel.setLabelType(ClientProperties.LABEL_TITLE);
		mainPanel.add(detailsLabel,
					  createConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
										GridBagConstraints.NONE, new Insets(12, 12, 0, 0)));
		return mainPanel;
	}
	/**
	 * creates a PPanel that includes main menu buttons and returns it.
	 * @return PPanel
	 */
	private JPanel createButtonPanel()
	{
		// The button bar holds Close and, on its West side, Help.
		PPanel buttonPanel = new PPanel(new RowAlignLayout());
		myCloseButton = new JButton();
		myCloseButton.setName(CLOSE_ACTION);
		// Replaces Download as the root pane's default button, so Enter in the dialog triggers
		// Close.
		getRootPane().setDefaultButton(myCloseButton);

		myHelpButton = new PHelpButton();

		final JButton[] centerButtons = new JButton[] {myCloseButton};
		final JButton[] rightButtons = new JButton[] {myCloseButton};

		buttonPanel.add(myCloseButton);
		buttonPanel.add(myHelpButton,"West");

		buttonPanel.putClientProperty("panelType",ClientProperties.PANEL_BUTTONAREA_BACKGROUND);
		buttonPanel.setVisibleUpperEdge(true);

		return buttonPanel;
	}

	/**
	 * Checks which table buttons are enabled. User's actions affect on button enabling.
	 */
	private void areOperationsSupported()
	{
		// While an operation is running the buttons stay as the operation left them; every
		// completion and failure path resets myOperationOngoing to 0 before calling here, or this
		// would return without changing anything.
		if(myOperationOngoing!=0)
		{
			return;
		}
		// With no selection, only the download controls are offered; enableDownloadButtons still
		// keeps Download off in local mode when no licence is parsed.
		if(mySelectedLicence==null)
		{
			enableTableButtons(false);
			enableDownloadButtons(true);
			return;
		}
		// Indices: 0 = activate, 1 = deactivate, 2 = delete, 3 = upload
		boolean[] operationSupport=myLicenceController.areOperationsSupported(mySelectedLicences);
		//Ask controller. If true (selected Operation is supported) ->enable button, else disable
		//Enable Activate if status is not active or null
		if(mySelectedLicence.getStatus()==null)
		{
			myActivateButton.setEnabled(operationSupport[0]);
		}
		else
		{
			if(mySelectedLicence.getStatus().equals(PLicence.LICENCE_STATUS.ACTIVE)==false &&
			   operationSupport[0]==true)
			{
				myActivateButton.setEnabled(true);
			}
			else
			{
				myActivateButton.setEnabled(false);
			}
		}
		//Enable deactivate button if status is neither inactive nor expired, or null.
		if(mySelectedLicence.getStatus()==null)
		{
			myDeactivateButton.setEnabled(operationSupport[1]);
		}
		else
		{
			if(mySelectedLicence.getStatus().equals(PLicence.LICENCE_STATUS.INACTIVE)==false &&
			   mySelectedLicence.getStatus().equals(PLicence.LICENCE_STATUS.EXPIRED)==false &&
			   operationSupport[1]==true)
			{
				myDeactivateButton.setEnabled(true);
			}
			else
			{
				myDeactivateButton.setEnabled(false);
			}
		}
		// Delete and upload depend only on the controller's answers at indices 2 and 3, not on the
		// licence status.
		myDeleteButton.setEnabled(operationSupport[2]); //Ask controller
		myUploadButton.setEnabled(operationSupport[3]); //Ask controller
		enableDownloadButtons(true);
	}
	/**
	 * Shows message window when delete operation selected, asks confirmation for deleting and
	 * returns user's choice.
	 * @return int
	 */
	protected int deleteConfirmationMessage()
	{
		// Lists the feature names of all selected licences, which the Details hyperlink shows in a
		// one-column table.
		List<String> features = new ArrayList<>();
		for (PLicence lic : mySelectedLicences)
		{
			features.addAll(lic.getFeatureNames());
		}
		String message = myResourceBundle.getString("PLicenceView.Delete_Confirmation2");
		String primerMessage = myResourceBundle.getString("PLicenceView.Delete_Confirmation1");
		String hyperlinkText = myResourceBundle.getString("PLicenceView.Delete_Hyperlink");
		String columnName=myResourceBundle.getString("PLicenceView.Delete_TableHeader");
		String title=myResourceBundle.getString("PLicenceView.Delete_Confirmation_Title");
		String detailsPanelTitle=myResourceBundle.getString("PLicenceView.Delete_Details_Title");
		final SelectionHolder selectionHolder = new SelectionHolder();
		// The confirm option is a real button whose listener records 0 in the holder and closes
		// the dialog, so the choice is read from the holder and the return value of the dialog
		// call is ignored; Cancel, which is also the default option, leaves the holder at 2.
		final Object[] options=new Object[]{createOKButton("PLicenceView.DeleteAction_Text",
															"PLicenceView.DeleteAction_Mnemonic",selectionHolder),
											myResourceBundle.getString("CancelAction_Text")};
		JComponent detailsPanel=createDetailsPanel(features,columnName);
		PPanel confirmationPanel=createConfirmationPanel(message, primerMessage,
														 hyperlinkText, detailsPanel,detailsPanelTitle);
		showCustomizableConfirmationMessage(confirmationPanel, title,options,options[1],
											JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
		return selectionHolder.getSelection();
	}

	/**
	 * Message for asking confirmation from user to close the view if some operation
	 * is currently ongoing.
	 */

	protected boolean closeConfirmationMessage()
	{
		List<String> features = new ArrayList<>();
		for (PLicence lic : mySelectedLicences)
		{
			features.addAll(lic.getFeatureNames());
		}
		String operation;
		// Only codes 1 and 2 reach this through handleWindowClosing's default case; code 1 gets
		// the downloading text and any other code the uploading text.
		if(myOperationOngoing==1)
		{
			operation = myResourceBundle.getString("PLicenceView.Close_Confirmation_downloading");
		}
		else
		{
			operation = myResourceBundle.getString("PLicenceView.Close_Confirmation_uploading");
		}

		// True means the user chose to close; handleWindowClosing only closes the window in that
		// case.
		return myCloseMessage.closeAndContinueRequested(this,
														myResourceBundle.getString("PLicenceView.LicenceView_Text"),
														operation);

	}
	/**
	 * Shows dialog for asking upload confirmation from user.
	 * @return
	 * int
	 */
	protected int uploadConfirmationMessage()
	{
		List<String> features = new ArrayList<>();
		for (PLicence lic : mySelectedLicences)
		{
			features.addAll(lic.getFeatureNames());
		}
		// The element name fills the message pattern; the Upload option records 0 in the holder
		// when pressed, so any other way of closing the dialog returns 2.
		String message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Upload_Confirmation"),myElementName);
		String title = myResourceBundle.getString("PLicenceView.LicenceView_Text");
		String headLine=myResourceBundle.getString("PLicenceView.Upload_Confirmation_HeadLine");

		final SelectionHolder selectionHolder = new SelectionHolder();
		final Object[]options=new Object[]{createOKButton("PLicenceView.Upload_Text",
														 "PLicenceView.Upload_Mnemonic",selectionHolder),
										   myResourceBundle.getString("CancelAction_Text")};

		showConfirmationMessage(message, headLine,title,options, null,
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		return selectionHolder.getSelection();

	}
	/**
	 * Shows dialog for asking activation confirmation from user.
	 * @return int
	 */
	protected int activationConfirmationMessage()
	{
		final Object[] options=new Object[2];
		final String message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Activate_Confirmation"),myElementName);
		final String title = myResourceBundle.getString("PLicenceView.LicenceView_Text");
		final String headLine=myResourceBundle.getString("PLicenceView.Activate_Confirmation_HeadLine");
		final SelectionHolder selHolder = new SelectionHolder();
		// Unlike the other confirmations, the Activate button is the default option here, so Enter
		// confirms.
		options[0]=createOKButton("PLicenceView.ActivateAction_Text","PLicenceView.ActivateAction_Mnemonic",selHolder);
		options[1]=myResourceBundle.getString("CancelAction_Text");
		showConfirmationMessage(message, headLine,title,options, options[0],
								JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		return selHolder.getSelection();
	}
	/**
	 * Shows dialog for asking deactivation confirmation from user.
	 * @return int
	 */
	protected int deactivationConfiramtionMessage()
	{
		final Object[] options=new Object[2];
		final String message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Deactivate_Confirmation"),myElementName);
		final String title = myResourceBundle.getString("PLicenceView.LicenceView_Text");
		final String headLine=myResourceBundle.getString("PLicenceView.Deactivate_Confirmation_HeadLine");
		final SelectionHolder selectionHolder = new SelectionHolder();
		options[0]=createOKButton("PLicenceView.DeactivateAction_Text","PLicenceView.DeactivateAction_Mnemonic",selectionHolder);
		options[1]=myResourceBundle.getString("CancelAction_Text");
		// No default option is given, so the dialog picks no pre-selected button.
		showConfirmationMessage(message, headLine, title, options,null,JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		return selectionHolder.getSelection();
	}
	/**
	 * Shows confirmation message. User can select OK or Cancel.
	 * @param message
	 * 		confirmation string
	 * @param headLine
	 * 	String for confirmation message
	 * @param title
	 * 		Window title
	 * @param options
	 * 		Optional buttons
	 * @param defaultButton
	 * 		Default button
	 * @param optionsType
	 * 		Options type
	 * @param messageType
	 * 	Message type
	 * @return int
	 */
	protected int showConfirmationMessage(final String message,
										  final String headLine,
										  final String title,
										  Object[] options,
										  final Object defaultButton,
										  final int optionsType, final int messageType)
	{
		// JOptionPane shows each element of an Object array message on its own line, so the
		// headline appears above the message text.
		final String[] text = new String[] { headLine, message };
		final int response = JOptionPane.showOptionDialog(this, text, title,
														  optionsType, messageType, null, options, defaultButton);
		return response;
	}
	protected int showCustomizableConfirmationMessage(final Object message,
													  final String title,
													  final Object[] options,
													  final Object defaultButton,
													  final int optionsType, final int messageType)
	{

		// Takes any Object as the message, so a whole component such as the delete confirmation
		// panel can be shown as the dialog body.
		final int response = JOptionPane.showOptionDialog(this, message, title,
														  optionsType, messageType, null, options, defaultButton);
		return response;
	}
	private JComponent createDetailsPanel(List<String> tableContents,String columnName)
	{
		final PTable featuresTable = new PTable();
		// Cells can't be edited, so the features table is read-only.
		final DefaultTableModel model = new DefaultTableModel()
		{
			@Override
			public boolean isCellEditable(final int row,final int column)
			{
				return false;
			}
		};
		PTableModelSorter featuresTableSorter = new PTableModelSorter(model);
		featuresTable.setModel(featuresTableSorter);
		model.addColumn(columnName);
		for(String content : tableContents)
		{
			model.addRow(new String[]{content});
		}
		// Sorts the single column 0 before display, so the feature names appear in order whatever
		// order the licences gave them.
		featuresTableSorter.sort(1, 0);
		final JScrollPane scrollPane = new JScrollPane(featuresTable);
		scrollPane.setPreferredSize(new Dimension(400, 220));
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}
	/**
	 * Creates the delete confirmation component with a hyperlink that shows
	 * the details of the licences to be deleted.
	 * @param message Confirmation message string
	 * @param primerMessage Primary information string
	 * @param hyperlinkText Hyperlink text
	 * @param detailsPanel JComponent
	 * @param detailsPanelTitle Details panes title
	 * @return PPanel
	 */
	protected PPanel createConfirmationPanel(final String message,final String primerMessage,
											 final String hyperlinkText, final Object detailsPanel,final String detailsPanelTitle)
	{
		PPanel p = new PPanel();
		final PLicenceView view = this;

		// The hyperlink opens a second plain dialog holding the details panel on top of the
		// confirmation, leaving the confirmation open.
		final Hyperlink detailsButton = new Hyperlink(hyperlinkText);

		detailsButton.addActionListener(new ActionListener()
				{
			public void actionPerformed(final ActionEvent e)
			{
				JOptionPane.showMessageDialog(view, detailsPanel, detailsPanelTitle , JOptionPane.PLAIN_MESSAGE);
			}
				});

		// Set the content
		p.setLayout(new MigLayout("insets 0"));
		p.add(PLabel.createLabel(primerMessage), "wrap");

		p.add(detailsButton, "wrap");
		// Create a new label always that contains the message text
		p.add(PLabel.createLabel(message));
		return p;
	}
	/**
	 * Operation failed message.
	 * @param type message type, or 999 for an information message
	 * @param title Message window title
	 * @param headLine Targeted element name and file id
	 * @param msg Message
	 */
	protected void operationFailed(int type, String title,String headLine, Object msg)
	{
		// The option pane shows headLine and msg as two stacked lines, with a single Close option.
		Object[] options=new Object[1];
		Object[] message = { headLine, msg };
		options[0] = myResourceBundle.getString("CloseAction_Text");
		// The progress bar only runs outside snapshot and read-only modes, so it is failed only in
		// those modes.
		if(myLicenceController.isSnapshotMode()==false&&myLicenceController.isReadOnlyMode()==false)
		{
			if(myProgressController!=null)
			{
				myProgressController.fail();
			}
		}
		// Resets the elapsed time so the next operation's progress starts from zero.
		myProgressModel.setElapsedTime(0);
		myCloseMessage.operationFinished(this);
		// 999 asks for an information icon; any other type is passed to JOptionPane as the message
		// type, for example JOptionPane.ERROR_MESSAGE.
		if(type==999)
		{
			JOptionPane.showOptionDialog(this, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,	options, options[0]);
		}
		else
		{
			JOptionPane.showOptionDialog(this, message, title, JOptionPane.DEFAULT_OPTION, type, null,	options, options[0]);
		}
		// Runs after the modal dialog is closed: resets the operation code first so
		// areOperationsSupported can work out the buttons again.
		myOperationOngoing=0;
		// Button states are worked out again only while a licence is still selected; otherwise the
		// table buttons keep their current state.
		if(mySelectedLicences.isEmpty()==false)
		{
			areOperationsSupported();
		}
		enableDownloadButtons(true);
		myCloseButton.setEnabled(true);
		// Drops the licence that was under operation so a later callback can't act on it.
		myOperatedLicences.clear();
	}
	/**
	 * Shows the failure message of the given failure type.
	 * @param type failure type
	 * @param element Targeted element name
	 * @param fileName Licence file name
	 */
	protected void operationFailed(int type, final String element, final String fileName)
	{
		// Maps a failure code from 1 to 10 to a bundle message and headline, with the file name as
		// argument {0} and the element as {1}; for example, type 6 gives the Cannot_Activate text
		// with an error icon, and a code outside 1 to 10 gives empty texts with an information
		// icon.
		String title,message="",headLine="";
		int messageType=JOptionPane.INFORMATION_MESSAGE;

		Object[] params=new Object[2];
		params[0]=fileName;
		params[1]=element;
		switch(type)
		{
			case 1:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Cannot_Download"),params);
				headLine=myResourceBundle.getString("PLicenceView.Cannot_Download_HeadLine");
				messageType=JOptionPane.ERROR_MESSAGE;
				break;
			case 2:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Licence_Exists"),params);
				headLine=myResourceBundle.getString("PLicenceView.Licence_Exists_HeadLine");
				break;
			case 3:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Code_Unknown"),params);
				headLine=myResourceBundle.getString("PLicenceView.Code_Unknown_HeadLine");
				messageType=JOptionPane.INFORMATION_MESSAGE;
				break;
			case 4:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Invalid_Licence"),params);
				headLine=myResourceBundle.getString("PLicenceView.Invalid_Licence_HeadLine");
				break;
			case 5:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Another_Element"),params);
				headLine=myResourceBundle.getString("PLicenceView.Another_Element_HeadLine");
				break;
			case 6:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Cannot_Activate"),params);
				headLine=myResourceBundle.getString("PLicenceView.Cannot_Activate_HeadLine");
				messageType=JOptionPane.ERROR_MESSAGE;
				break;
			case 7:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Cannot_Deactivate"),params);
				headLine=myResourceBundle.getString("PLicenceView.Cannot_Deactivate_HeadLine");
				messageType=JOptionPane.ERROR_MESSAGE;
				break;
			case 8:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Cannot_Delete"),params);
				headLine=myResourceBundle.getString("PLicenceView.Cannot_Delete_HeadLine");
				messageType=JOptionPane.ERROR_MESSAGE;
				myCloseMessage.operationFinished(this);
				break;
			case 9:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Cannot_Upload"),params);
				headLine=myResourceBundle.getString("PLicenceView.Cannot_Upload_HeadLine");
				messageType=JOptionPane.ERROR_MESSAGE;
				break;
			case 10:
				message=MessageFormat.format(myResourceBundle.getString("PLicenceView.Swdl_Ongoing"),params);
				headLine=myResourceBundle.getString("PLicenceView.Cannot_Download_HeadLine");
				messageType=JOptionPane.ERROR_MESSAGE;
				break;
		}
		title=myResourceBundle.getString("PLicenceView.LicenceView_Text");
		Object[] options=new Object[1];
		options[0]=myResourceBundle.getString("CloseAction_Text");

		final String[] text2 = new String[] { headLine, message };
		// This overload fails the progress bar whenever a progress controller exists, whatever the
		// mode.
		if(myProgressController!=null)
		{
			myProgressController.fail();
		}
		myCloseMessage.operationFinished(this);
		JOptionPane.showOptionDialog(this, text2, title, JOptionPane.DEFAULT_OPTION,messageType, null,options,options[0]);

		// The same reset as the other overload: clear the operation code, work out the buttons
		// again if a licence is selected, re-enable download and Close, and drop the operated
		// licences.
		myOperationOngoing=0;
		if(mySelectedLicences.isEmpty()==false)
		{
			areOperationsSupported();
		}
		enableDownloadButtons(true);
		myCloseButton.setEnabled(true);
		myOperatedLicences.clear();
	}
	/**
	 * Updates details view according to given licence file. Handles according to browsing mode.
	 */
	protected void updateDetailsView()
	{
		// Rebuilds both detail tabs from scratch: the browsed tab from myDownloadableLicence and
		// the existing tab from mySelectedLicence, each cleared first and left empty when its
		// licence is null.
		DateFormat format=TimestampFormatter.getShortFormatter();
		String startDate=null;
		String endDate=null;
		String downloadDate=null;
		if(myDownloadableLicence!=null)
		{
			myBrowsedLicencePanel.clear();
			Collection<String> featureNames=myDownloadableLicence.getFeatureNames();
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.featureName"),featureNames);
			Set<String> features=myDownloadableLicence.getFeatureCodes();
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.featureCode"),features);
			if(myDownloadableLicence.getLicenceFile()!=null)
			{
				myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.fileName"),myDownloadableLicence.getLicenceFile().getName());
			}
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.LicenseCode"),myDownloadableLicence.getLicenceCode());
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.targetElement"),myDownloadableLicence.getElementType());
			Collection<String> targetIds=myDownloadableLicence.getElementCodes();
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.targetId"),targetIds);
			// Missing start and end times are shown as empty strings rather than skipped, so the
			// row labels stay in place.
			Calendar startTime=myDownloadableLicence.getStartTime();
			if(startTime!=null)
			{
				startDate=format.format(startTime.getTime());
			}
			else
			{
				startDate="";
			}
			Calendar endTime=myDownloadableLicence.getEndTime();
			if(endTime!=null)
			{
				endDate=format.format(endTime.getTime());
			}
			else
			{
				endDate="";
			}
			long capacity=myDownloadableLicence.getCapacity();
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.startTime"),startDate);
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.endTime"),endDate);
			// In the browsed tab only -1 shows as not applicable; the existing tab below treats
			// any negative capacity that way, so -5 shows as "-5" here but as not applicable
			// there.
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.capacity"),capacity==-1?myResourceBundle.getString("NotApplicable_Text"):String.valueOf(capacity));
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.customerName"),myDownloadableLicence.getCustomerName());
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.customerId"),myDownloadableLicence.getCustomerId());
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.orderId"),myDownloadableLicence.getOrderId());
			myBrowsedLicencePanel.addData(myResourceBundle.getString("PLicenceView.serialNumber"),myDownloadableLicence.getSerialNumber());
		}
		else
		{
			myBrowsedLicencePanel.clear();
		}
		if(mySelectedLicence!=null)
		{
			myExistingLicencePanel.clear();
			Collection<String> featureNames=mySelectedLicence.getFeatureNames();
			myExistingLicencePanel.addData(myResourceBundle.getString("PLicenceView.featureName"),featureNames);
			Set<String> features=mySelectedLicence.getFeatureCodes();
			myExistingLicencePanel.addData(myResourceBundle.getString("PLicenceView.featureCode"),features);
			// Rows for the existing licence go through updateExistingLicencePanel, which drops
			// values equal to "parameterNotSupported"; feature names and codes are added directly.
			if(mySelectedLicence.getLicenceFile()!=null)
			{
				updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.fileName"),mySelectedLicence.getLicenceFile().getName());
			}
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.targetElement"),mySelectedLicence.getElementType());
			List<String> targetIds=mySelectedLicence.getElementCodes();
			// Target ids are shown when the list is null or does not contain the
			// "parameterNotSupported" marker; a list containing the marker hides the whole row.
			if(targetIds!=null&&targetIds.contains("parameterNotSupported")==false||targetIds==null)
			{
				myExistingLicencePanel.addData(myResourceBundle.getString("PLicenceView.targetId"),targetIds);
			}
			Calendar startTime=mySelectedLicence.getStartTime();
			if(startTime!=null)
			{
				startDate=format.format(startTime.getTime());
			}
			else
			{
				startDate="";
			}
			Calendar endTime=mySelectedLicence.getEndTime();
			if(endTime!=null)
			{
				endDate=format.format(endTime.getTime());
			}
			else
			{
				endDate="";
			}
			Calendar downloadTime=mySelectedLicence.getDownloadTime();
			if(downloadTime!=null)
			{
				downloadDate=format.format(downloadTime.getTime());
			}
			else
			{
				downloadDate="";
			}
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.startTime"),startDate);
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.endTime"),endDate);
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.downloadTime"),downloadDate);
			long capacity=mySelectedLicence.getCapacity();
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.capacity"),capacity<0?myResourceBundle.getString("NotApplicable_Text"):String.valueOf(capacity));
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.customerName"),mySelectedLicence.getCustomerName());
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.customerId"),mySelectedLicence.getCustomerId());
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.orderId"),mySelectedLicence.getOrderId());
			updateExistingLicencePanel(myResourceBundle.getString("PLicenceView.serialNumber"),mySelectedLicence.getSerialNumber());
		}
		else
		{
			myExistingLicencePanel.clear();
		}
	}
	/**
	 * Adds a row to the existing licence panel unless the value is not supported.
	 * @param label
	 * @param value
	 */
	private void updateExistingLicencePanel(String label, String value)
	{
		// The condition reduces to value being null or not equal to the marker, so null values are
		// still added as rows.
		if((value!=null&&value.equals("parameterNotSupported")==false)||value==null)
		{
			myExistingLicencePanel.addData(label, value);
		}
	}
	/**
	 * Selects the last selected row, or the first row if none was selected.
	 */
	protected void allLicencesGetNotify()
	{
		// Runs once licences are loaded: with nothing stored it does nothing, otherwise it selects
		// again the row saved by updateLicenceTable, or row 0 when no row was selected.
		if(myExistingLicences.isEmpty())
		{
			return;
		}
		if(myLicenceTable.getRowCount()>0&& mySelectedRow==-1)
		{
			myLicenceTable.setRowSelectionInterval(0, 0);
		}
		else if((mySelectedRow>=0)&&(mySelectedRow <= myLicenceTable.getRowCount() - 1))
		{
			myLicenceTable.setRowSelectionInterval(mySelectedRow, mySelectedRow);
		}
	}
	/**
	 * Updates table according to given licences.
	 * @param licences list of PLicence
	 */
	public void updateLicenceTable(List<PLicence>licences)
	{
		// Saves the selected view row before anything changes, even when the call returns early,
		// so allLicencesGetNotify can select it again.
		mySelectedRow=myLicenceTable.getSelectedRow();

		if((licences==null||licences.isEmpty()==true)||myExistingLicences==null)
		{
			return;
		}
		//Updates existing licences
		for(PLicence licence:licences)
		{
			// A licence is added only if its file id is new; a later licence with the same file id
			// is ignored and does not replace the stored one.
			if(myExistingLicences.containsKey(licence.getFileId())==false)
			{
				myExistingLicences.put(licence.getFileId(),licence);
				addLicenceToTable(licence);
			}
		}
		// Pushes the full row list to the model once more after the loop, including when every
		// licence was already known.
		myLicenceTableModel.setContents(myLicencesInTable);
		repaint();
	}
	public void removeLicences(String elementType)
	{
		// Collects the keys first and removes them afterwards, because removing from the map while
		// iterating its keySet would throw ConcurrentModificationException.
		List<PLicence>savedLicences=new ArrayList<>();
		List<String>removableLicFileIds=new ArrayList<>();
		for(String fileIdKey:myExistingLicences.keySet())
		{
			PLicence item=myExistingLicences.get(fileIdKey);
			if(item.getElementType().equals(elementType))
			{
				removableLicFileIds.add(fileIdKey);
			}
			else
			{
				savedLicences.add(item);
			}
		}
		for(String removed:removableLicFileIds)
		{
			myExistingLicences.remove(removed);
		}
		// The row list is rebuilt from the remaining licences; if none remain, the model is not
		// updated here, and deleteCompleted pushes the empty list itself.
		myLicencesInTable.clear();
		for(PLicence lic:savedLicences)
		{
			addLicenceToTable(lic);
		}
	}
	public void removeLicences(List<PLicence>licences)
	{
		// Licences are matched by file id, so the objects passed in need not be the ones stored in
		// the map.
		for(PLicence lic:licences)
		{
			myExistingLicences.remove(lic.getFileId());
		}
		// values() is a live view of the map, read only after every removal is done, so the
		// rebuilt rows match the remaining licences.
		Collection<PLicence>savedLicences=myExistingLicences.values();
		myLicencesInTable.clear();
		for(PLicence lic:savedLicences)
		{
			addLicenceToTable(lic);
		}
	}
	/**
	 * Sets the validator for licence files chosen in the open dialog.
	 */
	public void setLicenceFileValidator(PLicenceValidator validator)
	{
		// Passes the validator to the open dialog set in createPanelArea; the cast needs the
		// combo's chooser to still be that PLicenceModifiedOpen.
		myLicenceFileValidator=validator;
		((PLicenceModifiedOpen)myFileSelectionCombo.getFileChooser()).setLicenceValidator(myLicenceFileValidator);
	}
	protected Collection<PLicence> getExistingLicences()
	{
		// Returns the map's live values view, so callers see later additions and removals.
		return myExistingLicences.values();
	}
	/**
	 * adds licence into table.
	 * @param licence PLicence
	 */
	private void addLicenceToTable(final PLicence licence)
	{
		// Adds one single-feature row copy per feature code, then hands the whole row list to the
		// model and repaints; for example, a licence with codes A and B adds two rows with the
		// same file id.
		for(final String featCode:licence.getFeatureCodes())
		{
			myLicencesInTable.add(createLicenceToTable(licence,featCode));
		}
		myLicenceTableModel.setContents(myLicencesInTable);
		repaint();

	}
	/**
	 * Called when download task is finished.
	 */
	protected void downloadCompleted()
	{
		// Feeds the downloaded licence through updateLicenceTable, which adds it only if its file
		// id is not yet installed.
		List<PLicence>downloadLicList=new ArrayList<>();
		downloadLicList.add(myDownloadableLicence);
		updateLicenceTable(downloadLicList);
		// The operation code must go back to 0 before areOperationsSupported, which otherwise
		// returns at once and leaves the buttons disabled.
		myOperationOngoing=0;
		areOperationsSupported();
		enableDownloadButtons(true);
		myCloseButton.setEnabled(true);
		myProgressController.stop();
		myCloseMessage.operationFinished(this);
		repaint();
	}
	/**
	 * returns the licence object that will be downloaded.
	 * @return
	 * 		PLicence object
	 */
	protected PLicence getCurrentDownloadableLicence()
	{
		return myDownloadableLicence;
	}
	/**
	 * Called when activate task has been finished.
	 */
	protected void activateCompleted()
	{
		// Marks the licence ACTIVE both in the master map and in every table row with its file id,
		// since each feature code has its own row copy.
		myExistingLicences.get(myOperatedLicences.get(0).getFileId()).setStatus(PLicence.LICENCE_STATUS.ACTIVE);
		//Update Licence table content
		for (PLicence item : myLicencesInTable)
		{
			if (item.getFileId().equals(myOperatedLicences.get(0).getFileId()))
			{
				item.setStatus(PLicence.LICENCE_STATUS.ACTIVE);
			}
		}
		// Resetting the code first lets areOperationsSupported work out Activate and Deactivate
		// again from the new status.
		myOperationOngoing=0;
		areOperationsSupported();
		myLicenceTable.repaint();
		myOperatedLicences.clear();
	}
	/**
	 * Called when deactivate action has been finished.
	 */
	protected void deactivateCompleted()
	{
		// Like activateCompleted, but marks the licence INACTIVE in the map and in all rows with
		// its file id.
		myExistingLicences.get(myOperatedLicences.get(0).getFileId()).setStatus(PLicence.LICENCE_STATUS.INACTIVE);
		for (PLicence item : myLicencesInTable)
		{
			if (item.getFileId().equals(myOperatedLicences.get(0).getFileId()))
			{
				item.setStatus(PLicence.LICENCE_STATUS.INACTIVE);
			}
		}
		myOperationOngoing=0;
		areOperationsSupported();
		myLicenceTable.repaint();
		myOperatedLicences.clear();
	}
	/**
	 * Returns the licence that is currently operated.
	 * @return
	 * 		a licence object that is operated.
	 */
	protected PLicence getOperatedLicence()
	{
		// Only valid while an operation is running; myOperatedLicences is empty before an action
		// button is pressed and after every completion or failure.
		return myOperatedLicences.get(0);
	}
	/**
	 * returns the name of managed element.
	 */
	protected String getManagedElementName()
	{
		return myElementName;
	}
	/**
	 * Called when upload has been finished.
	 */
	protected void uploadCompleted(boolean licRemoved)
	{
		// When the upload removed the licence from the element, it is taken out of the map and the
		// table and the selection is cleared, so the refreshed details tab becomes empty.
		if(licRemoved)
		{
			removeLicences(myOperatedLicences);
			mySelectedLicences.clear();
			mySelectedLicence=null;
		}
		myLicenceTable.repaint();
		updateDetailsView();
		myOperationOngoing=0;
		areOperationsSupported();
		// Upload does not re-enable Close here; uploadButtonPressed does not disable it.
		myProgressController.stop();
		myOperatedLicences.clear();
		myCloseMessage.operationFinished(this);
	}
	/**
	 * Called when delete has been finished; updates table contents and clears details view.
	 */
	protected void deleteCompleted()
	{
		// Removes the deleted licences and clears the selection before refreshing the details, so
		// the existing-licence tab is emptied.
		removeLicences(myOperatedLicences);
		mySelectedLicences.clear();
		mySelectedLicence=null;
		updateDetailsView();
		if(myExistingLicences.isEmpty())
		{
			// Once the last licence is removed, removeLicences adds no rows and so never updates
			// the model; pushing the empty list here makes the table show its empty-table text.
			myLicenceTableModel.setContents(myLicencesInTable); //Update "No data to be viewed"
		}
		myLicenceTable.repaint();
		myOperationOngoing=0;
		areOperationsSupported();
		myProgressController.stop();
		myOperatedLicences.clear();
		myCloseButton.setEnabled(true);
		myCloseMessage.operationFinished(this);
	}
	/**
	 *	controls table button enabling status
	 * @param enable
	 */
	private void enableTableButtons(final boolean enable)
	{
		// Sets all four table buttons to the same state, ignoring the controller's per-operation
		// support; areOperationsSupported sets them one by one again.
		myActivateButton.setEnabled(enable);
		myDeactivateButton.setEnabled(enable);
		myDeleteButton.setEnabled(enable);
		myUploadButton.setEnabled(enable);
	}
	/**
	 * Parses new licence object from selected file.
	 */
	private PLicence parseLicence()
	{
		// The combo yields a File for a browsed local file and a String for a name typed in remote
		// mode; null means nothing is chosen.
		final Object selectedFile=myFileSelectionCombo.getSelectedItem();
		// A browsed item is a File, a name typed in remote mode a String.
		final String fileName=selectedFile instanceof File?((File)selectedFile).getName():(String)selectedFile;
		final boolean isFileExisting=PFileUtils.isFileExisting(selectedFile);
		PLicence parsedLic=null;
		//Same local file as last time: reuse the already parsed licence
		if(selectedFile!=null&&selectedFile.equals(myLastSelectedFile)&&myFtpTransferInfo.myHost==null&&isFileExisting==true)
		{
			return myDownloadableLicence;
		}
		// Clears the cache key before any fetch or parse, so a failure leaves no stale cache
		// entry.
		myLastSelectedFile=null;
		File fetchedFile=null;
		if (myFtpTransferInfo.myHost != null)
		{
			final FtpClient ftpClient = new FtpClient();
			try
			{
				// Port 21 is the standard FTP control port; the host, user name and password come
				// from the connection info set through the server dialog.
				ftpClient.connect(myFtpTransferInfo.myHost, 21);
				ftpClient.login(myFtpTransferInfo.myUsername,new String(myFtpTransferInfo.myPassword));
				// The FTP copy goes to a fixed file in the user home, and the parse below reads it.
				String path=System.getProperty("user.home") + System.getProperty("file.separator") + "tempLicence.xml";
				ftpClient.getFile(fileName,path);
				fetchedFile=new File(path);
				ftpClient.disconnect();
			}
			catch (final FtpException pe)
			{
				final Object [] params=new Object[2];
				params[0]= myFtpTransferInfo.myHost;
				final String message = myResourceBundle.getString("PLicenceView.FTP_Connect_Failed");
				final String headLine = myResourceBundle.getString("PLicenceView.FTP_Connect_Failed_Headline");
				final String title = myResourceBundle.getString("PLicenceView.LicenceView_Text");
				// An FTP failure shows a message dialog and resets the operation state;
				// fetchedFile stays null, so nothing is parsed afterwards unless the selection
				// itself is a File.
				operationFailed(JOptionPane.INFORMATION_MESSAGE, title, headLine, message);
				try
				{
					ftpClient.disconnect();
				}
				catch (final FtpException ex){
					myLogger.error("FTP client disconnection failed.");
				}
			}
		}
		// Parsing runs for a fetched remote copy or a local File; a String chosen in local mode,
		// or a null selection, returns null without a dialog.
		if(fetchedFile!=null||selectedFile instanceof File)
		{
			try
			{
				parsedLic = PLicenceParser.parse(fetchedFile!=null?fetchedFile:(File)selectedFile);
				// The fetched copy has a fixed name; the licence keeps the name asked for.
				parsedLic.setFileId(fileName);
				// Only local files are remembered as the cache key; a fetched copy is never
				// reused, so remote mode fetches again on every parse.
				myLastSelectedFile = fetchedFile!=null?null:(File)selectedFile;
			}
			catch (final Exception exception)
			{
				operationFailed(JOptionPane.INFORMATION_MESSAGE,
								myResourceBundle.getString("PLicenceView.LicenceView_Text"),
								myResourceBundle.getString("PLicenceView.Cannot_Open_HeadLine"),
								myResourceBundle.getString("PLicenceView.Cannot_Open"));
				// A file that fails to parse is removed from the combo after the selection is
				// cleared, so the user can't pick it again.
				myFileSelectionCombo.setSelectedItem(null);
				myFileSelectionCombo.removeItem(selectedFile);
			}
		}
		return parsedLic;
	}
	private void enableDownloadButtons(final boolean enable)
	{
		// Download, the server button and the combo share one enabled state, except that Download
		// stays off in local mode while no licence is parsed; for example, enable true with no
		// parsed local licence leaves only the server button and combo on.
		myDownloadButton.setEnabled(enable);
		myServerButton.setEnabled(enable);
		myFileSelectionCombo.setEnabled(enable);
		if(myDownloadableLicence==null&&myFtpTransferInfo.myHost==null)
		{
			myDownloadButton.setEnabled(false);
		}
	}

	public static PLicence createLicenceToTable(final PLicence licence,final String featureCode)
	{
		// Builds a table row for one feature: the feature-name and status maps hold only the given
		// code, and all other fields are copied from the source licence through its getters,
		// including the file id that links the row back to myExistingLicences.
		final Map<String,String>featureMap=new HashMap<>();
		featureMap.put(featureCode,licence.getFeatureName(featureCode));
		final Map<String,String>statusMap=new HashMap<>();
		statusMap.put(featureCode,licence.getFeatureStatus(featureCode));
		final PLicence copiedLicence=new PLicence();
		copiedLicence.setCapacity(licence.getCapacity());
		copiedLicence.setCustomerId(licence.getCustomerId());
		copiedLicence.setCustomerName(licence.getCustomerName());
		copiedLicence.setDownloadTime(licence.getDownloadTime());
		copiedLicence.setElementCodes(licence.getElementCodes());
		copiedLicence.setElementType(licence.getElementType());
		copiedLicence.setEndTime(licence.getEndTime());
		copiedLicence.setFileId(licence.getFileId());
		copiedLicence.setFeatureData(featureMap);
		copiedLicence.setLicenceName(licence.getLicenceName());
		copiedLicence.setLicenceCode(licence.getLicenceCode());
		copiedLicence.setLicenceFile(licence.getLicenceFile());
		copiedLicence.setOrderId(licence.getOrderId());
		copiedLicence.setSerialNumber(licence.getSerialNumber());
		copiedLicence.setStartTime(licence.getStartTime());
		copiedLicence.setStatus(licence.getStatus());
		copiedLicence.setFeatureStatusData(statusMap);
		return copiedLicence;
	}
	//Table cell renderer that formats dates
	private class LicenceTableCellRenderer extends PTableCellRenderer{
		@Override
		public Component getTableCellRendererComponent(final JTable table,final Object value,final boolean isSelected,
													   final boolean hasFocus,final int row,final int column)
		{
			// Calendar values are shown as short dates using the view's format and null values as
			// blank; any other value keeps the text set by the base renderer.
			final JLabel label=(JLabel)super.getTableCellRendererComponent(table,value, isSelected, hasFocus, row, column);
			if (value == null)
			{
				label.setText("");
			}
			else if (value instanceof Calendar)
			{
				label.setText(myDateFormat.format(((Calendar)value).getTime()));
			}
			return label;
		}
	};
	public void updateUI()
	{
		repaint();
	}
	/**
	 * Requests help for the licence view.
	 */
	protected void helpRequest()
	{
		// Help is handled by the controller.
		myLicenceController.licenceViewHelpRequested();
	}
	/**
	 * downloadButtonPressed method handles situation when DownloadButton is selected.
	 * It starts downloading of the browsed or parsed licence.
	 */
	private void downloadButtonPressed()
	{
		// Controls are locked for the download unless in snapshot mode; the completion or failure
		// callback unlocks them again.
		if(myLicenceController.isSnapshotMode()==false)
		{
			enableTableButtons(false);
			enableDownloadButtons(false);
			myCloseButton.setEnabled(false);
		}
		boolean parseFlag = true;
		PLicence parsedLic;
		//First download if the file parsed in browsing mode
		if (myFtpTransferInfo.myHost == null&&myDownloadableLicence!=null)
		{
			parseFlag = false;
			//Start progressbar
			if(myLicenceController.isSnapshotMode()==false&&myLicenceController.isReadOnlyMode()==false)
			{
				myProgressController.start();
				myProgressModel.setProgressText(myResourceBundle.getString("PLicenceView.DownloadingFile")+" "+myElementName);
				myOperationOngoing=1;
			}
			//Download licence
			downloadLicence(myDownloadableLicence, myProgressModel);
		}
		if(parseFlag)
		{
			parsedLic= parseLicence();
			// A parsed licence is downloaded only if it names an element type and has a licence
			// file; if parsing failed, parseLicence has already reported it and reset the
			// controls.
			if (parsedLic != null && parsedLic.getElementType()!=null&&parsedLic.getLicenceFile()!=null)
			{
				myDownloadableLicence = parsedLic;
				//Start progressbar
				if(myLicenceController.isSnapshotMode()==false&&myLicenceController.isReadOnlyMode()==false)
				{
					myProgressController.start();
					myProgressModel.setProgressText(myResourceBundle.getString("PLicenceView.DownloadingFile")+" "+myElementName);
					myOperationOngoing=1;
				}
				//Download licence
				downloadLicence(myDownloadableLicence, myProgressModel);
			}
		}
	}
	private void downloadLicence(final PLicence licence, final ProgressBarModel progressModel)
	{
		// The controller returns false when it won't start the download; the else branch then
		// reports it as a licence for another element.
		if(myLicenceController.downloadLicence(licence, progressModel))
		{
			myLogger.debug("Licence file downloading started. File: "+licence.getFileId());
		}
		else/* Targeted element error */
		{
			final Object [] params=new Object[2];
			params[0]=licence.getFileId();
			params[1]=getManagedElementName();
			final String message = MessageFormat.format(myResourceBundle.getString("PLicenceView.Another_Element"), params);
			final String headLine = myResourceBundle.getString("PLicenceView.Another_Element_HeadLine");
			final String title = myResourceBundle.getString("PLicenceView.LicenceView_Text");
			// Code 999 shows an information dialog, and operationFailed resets the operation code
			// and the buttons.
			operationFailed(999, title, headLine, message);
			myLogger.debug(headLine+" "+message);
			myProgressModel.setProperty("progresstext","");
		}
	}

	/**
	 * uploadButtonPressed method handles situation when UploadButton is selected.
	 * It asks the saving path and starts uploading the selected licences.
	 */
	private void uploadButtonPressed()
	{
		// The save dialog starts at the last stored save path; a null result means the user
		// cancelled, and nothing else happens.
		final PLicenceModifiedSave saveDialog=new PLicenceModifiedSave(new File(restoreFileName()), myResourceBundle.getString("PLicenceView.saveTitle"));
		saveDialog.setSettingsKey(myResourceBundle.getString("PLicenceView.saveTitle"));
		final File saveFile=saveDialog.chooseSavingPath(this, mySelectedLicence);
		if(saveFile!=null)
		{
			saveDialog.saveSettings();
			// Stores the chosen path as the start for the next open or save dialog.
			storeFileName(saveDialog.getSelectedFile().getPath());
			//Buttons and progressbar model update for upload
			myOperatedLicences.add(mySelectedLicence);
			final String uploadPath=saveFile.getAbsolutePath();

			//If snapshot is made -> no update for buttons & progress
			if(myLicenceController.isSnapshotMode()==false)
			{
				enableTableButtons(false);
				enableDownloadButtons(false);
				myProgressController.start(true);
				myOperationOngoing=2;
				myProgressController.start();
				myProgressModel.setProgressText(myResourceBundle.getString("PLicenceView.UploadingFile")+" "+myElementName);
			}
			//Calls for controller uploadLicence method
			myLicenceController.uploadLicence(uploadPath,mySelectedLicences,myProgressModel);
		}
	}
	/**
	 * serverButtonPressed handles communication between remoteserver dialog and PLicencemanager
	 * view.
	 */
	private void serverButtonPressed()
	{
		try
		{
			// Creating the options controller is how the remote server dialog is run; the host
			// check below then reads myFtpTransferInfo, which the options controller may have
			// changed or replaced through updateTransferInfoRequest.
			new PLicenceOptionsController(myLicenceController,this,myFtpTransferInfo);
			if(myFtpTransferInfo.myHost!=null)
			{
				myLicenceFileSourceLabel.setText(myResourceBundle.getString("PLicenceView.RemoteSource_Text"));
				// In remote mode the combo is editable so a remote file name can be typed; in
				// local mode only browsed files can be chosen.
				myFileSelectionCombo.setEditable(true);
			}
			else
			{
				myLicenceFileSourceLabel.setText(myResourceBundle.getString("PLicenceView.LocalSource_Text"));
				myFileSelectionCombo.setEditable(false);
			}
		}
		catch (final Exception ex1) {
			ex1.printStackTrace();
		}
		// Runs even when the options dialog threw, so the download controls match the current
		// source.
		enableDownloadButtons(true);
	}
	/**{@inheritDoc}*/
	public void actionPerformed(final ActionEvent event)
	{
		if (event.getSource().equals(myDownloadButton))
		{
			downloadButtonPressed();
		}
		else if (event.getSource().equals(myUploadButton))
		{
			// Confirmation is asked only when the controller says the upload removes the licence
			// from the element; any answer other than 0, including closing the dialog, cancels the
			// upload.
			if (myLicenceController.isLicenceRemovedInUpload(mySelectedLicence)&&uploadConfirmationMessage()!=0)
			{
				return;
			}
			uploadButtonPressed();
		}
		else if (event.getSource().equals(myCloseButton))
		{
			// Closing detaches listeners and saves settings before the controller is destroyed.
			closeRoutine();
			myLicenceController.destroy();
		}
		else if (event.getSource().equals(myActivateButton))
		{
			// Activation starts without a confirmation dialog and sets code 4, so closing the
			// window while it runs doesn't ask.
			myOperatedLicences.add(mySelectedLicence);
			enableTableButtons(false);
			enableDownloadButtons(false);
			myOperationOngoing=4;
			myLicenceController.activateLicence(mySelectedLicences);
		}
		else if (event.getSource().equals(myDeactivateButton))
		{
			// Deactivation only starts when the user confirms, which gives 0.
			if (deactivationConfiramtionMessage()==0)
			{
				myOperatedLicences.add(mySelectedLicence);
				enableTableButtons(false);
				enableDownloadButtons(false);
				myOperationOngoing=5;
				myLicenceController.deactivateLicence(mySelectedLicences);
			}
		}
		else if (event.getSource().equals(myServerButton))
		{
			serverButtonPressed();
		}
		else if (event.getSource().equals(myDeleteButton))
		{
			//Confirmation message
			final int option=deleteConfirmationMessage();
			if (option==0)
			{
				// In snapshot or read-only mode the table and download controls are not locked,
				// but Close is disabled in every mode until deleteCompleted or operationFailed
				// enables it.
				if(myLicenceController.isSnapshotMode()==false&&myLicenceController.isReadOnlyMode()==false)
				{
					enableTableButtons(false);
					enableDownloadButtons(false);
					myOperatedLicences.add(mySelectedLicence);
					myOperationOngoing=3;
					myProgressController.start();
					myProgressModel.setProgressText(myResourceBundle.getString("PLicenceView.DeletingFile")+" "+myElementName);
				}
				myCloseButton.setEnabled(false);
				myLicenceController.deleteLicence(mySelectedLicences,myProgressModel);
			}
		}
		else if(event.getSource().equals(myHelpButton))
		{
			helpRequest();
		}
		else if(event.getSource().equals(myFileSelectionCombo))
		{
			// A new file choice clears the old progress text and elapsed time.
			myProgressModel.setProgressText("");
			myProgressModel.setProgressState(2);
			myProgressModel.setElapsedTime(0);
			// Local mode parses the chosen file at once and enables Download only on success;
			// remote mode leaves the fetch to the download button or a tab change.
			if(myFtpTransferInfo.myHost==null)
			{
				myDownloadableLicence=parseLicence();
				myDownloadButton.setEnabled(myDownloadableLicence!=null);
			}
			updateDetailsView(); //Update view
			// Switches to the browsed-licence tab so the user sees the chosen file's details.
			myDetailsTabbedPane.setSelectedIndex(1);
		}
	}
	/**{@inheritDoc}*/
	public void focusGained(final FocusEvent e)
	{
		// Focus in the table brings the existing-licence tab forward, and focus in the combo
		// brings the browsed-licence tab forward.
		if(e.getSource().equals(myLicenceTable))
		{
			myDetailsTabbedPane.setSelectedIndex(0);
		}
		else if(e.getSource().equals(myFileSelectionCombo))
		{
			// Remote mode makes the combo editable for typing a remote name; local mode makes it
			// non-editable and parses the current selection again, which the cache in parseLicence
			// turns into no work for an unchanged file.
			if(myFtpTransferInfo.myHost!=null)
			{
				myFileSelectionCombo.setEditable(true);
			}
			else
			{
				myFileSelectionCombo.setEditable(false);
				final PLicence parsedLic = parseLicence();
				if (parsedLic != null)
				{
					myDownloadableLicence = parsedLic;
					myDownloadButton.setEnabled(true);
				}
				else if (myFtpTransferInfo.myHost != null||(parsedLic==null))
				{
					myDownloadableLicence = null;
				}
			}
			enableDownloadButtons(true);
			updateDetailsView();
			myDetailsTabbedPane.setSelectedIndex(1);
		}
		else if(e.getSource().equals(myDetailsTabbedPane))
		{
			// Refreshes both tabs when the tab pane gains focus, so the details match the current
			// selection and parsed licence.
			updateDetailsView();
		}
	}
	/**
	 * Updates transferinformation object with given parameter.
	 * @param swTransferInfo
	 */
	public void updateTransferInfoRequest(FtpConnectionInfo swTransferInfo)
	{
		// Replaces the connection info object; every later myHost check, and the next parseLicence
		// fetch, uses the new object.
		myFtpTransferInfo=swTransferInfo;
	}
	private JButton createOKButton(final String textKey, final String mnemonicKey,
								   final SelectionHolder response)
	{
		// Builds a custom option button: pressing it records 0 in the holder and disposes the
		// window containing it, which closes the JOptionPane dialog.
		final JButton deleteButton = new JButton(myResourceBundle.getString(textKey));
		deleteButton.setMnemonic(myResourceBundle.getMnemonic(mnemonicKey));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e)
			{
				response.setSelection(0);
				final Window window = SwingUtilities.getWindowAncestor((java.awt.Component)e.getSource());
				if(window != null)
				{
					window.dispose();
				}
			}
				});
		return deleteButton;
	}
	/**{@inheritDoc}*/
	public void focusLost(final FocusEvent e)
	{
		if(e.getSource().equals(myLicenceTable)&&myLicenceTable.getSelectedRowCount()<0)
		{
			mySelectedLicences.clear();
			myExistingLicencePanel.clear();
			myExistingLicencePanel.repaint();
			enableTableButtons(false);
		}
	}
	/**{@inheritDoc}*/
	public void stateChanged(final ChangeEvent e)
	{
		if(e.getSource().equals(myDetailsTabbedPane))
		{
			// In remote mode every tab change fetches and parses the remote file again, since
			// parseLicence caches only local files; a failed fetch keeps the previous
			// myDownloadableLicence.
			if(myFtpTransferInfo.myHost!=null)
			{
				PLicence parsedLic = parseLicence();
				if (parsedLic != null)
				{
					myDownloadableLicence = parsedLic;
				}
			}
			updateDetailsView();
		}
	}
	// Holds the choice made in a confirmation dialog: 0 = confirmed, 2 = cancelled
	private static class SelectionHolder
	{
		/**
		 * Starts at the cancelled value, so a dialog closed by its Cancel option or by the
		 * window's close button reads as not confirmed.
		 */
		private int mySelection=2;
		public void setSelection(final int value)
		{
			mySelection=value;
		}
		public int getSelection()
		{
			return mySelection;
		}
	}
}
