/*
 * Builds a debugging dialog that lists the keyboard mnemonics of one application window, flags
 * clashes and marks the clashing components inside that window. buildWindowList fills the window
 * combo box from the root frame's owned windows. Picking a window installs a BorderGlassPane on it
 * and adds change listeners to its tabbed panes. updateViewMnemonics walks the window's component
 * tree with traverseMnemonics, sorts the entries and marks equal neighbours as duplicates. It then
 * fills both lists, highlights conflicts through glass-pane rectangles or menu-item colours, and
 * ends with showAvailableMnemonic. myCurrentlySelectedWindow and myCurrentGlassPane are meant to
 * refer to the same window, and each refresh clears the pane first so old rectangles do not build
 * up.
 */
package com.nokia.em.poseidon.util.debugging;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * This class defines the mnemonic finder dialog, whereupon some useful 
 * statistics about the windows of an application are presented.  
 *
 */
public class MnemonicFinderDialog extends JDialog {

	/** Once a component appears twice in the mnemonic list, then alert by changing
	 * it's background color. */
	private static final Color CONFLICT_MENU_BACKGROUND = new Color(235, 135, 135);

	/** Some default window dimensions */
	private static final int DEFAULT_WINDOW_HEIGHT = 500;
	private static final int DEFAULT_WINDOW_WIDTH = 450;
	
	/** Listener for tabbed pane selection events */
	private transient ChangeListener tabListener;
	
	/** Basic constructor.  This does most of the work for build the dialog, although most
	 * of the real work can be found inside other methods.  
	 * 
	 * @param rootFrame
	 */
	public MnemonicFinderDialog(JFrame rootFrame) {
		// The root frame becomes the owner, so buildWindowList must skip this dialog when it scans
		// the frame's owned windows.
		super(rootFrame);
		myWindowMap = new HashMap();
		myRootFrame = rootFrame;
		myCurrentlySelectedWindow = myRootFrame;
		
		// myCurrentlySelectedWindow is the root frame at this point, so the first glass pane goes
		// on the root frame.
		myCurrentGlassPane = createGlassPane();
		
		// Switching tabs changes which components are showing, which changes both duplicate
		// detection and the free-letter set. The old rectangles are therefore dropped and the view
		// is rebuilt.
		tabListener = new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				if(myCurrentGlassPane != null){
					myCurrentGlassPane.clearBorders();
				}
				updateViewMnemonics();
				repaint();
			}
		};
					
		setModal(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		setTitle("Mnemonic finder");
		setLocationByPlatform(true);
		setAlwaysOnTop(true);
		// Reflection lets the dialog exclude itself from application-modal blocking, so it stays
		// usable while the inspected window shows a modal dialog.
		setDialogModality();
		setSize(DEFAULT_WINDOW_WIDTH, DEFAULT_WINDOW_HEIGHT);

		JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		myWindowSelectionComboBox = new JComboBox();
		// The prototype string fixes the combo width, so long "title [class]" keys do not resize
		// the panel.
		myWindowSelectionComboBox.setPrototypeDisplayValue("########################");
		myWindowSelectionComboBox.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				// The instanceof test also rejects a null selection, which can occur while
				// buildWindowList empties and refills the combo.
				if(myWindowSelectionComboBox.getSelectedItem() instanceof String){
					String mySelectedWindowName = (String)myWindowSelectionComboBox.getSelectedItem();
					Window newSelection = (Window)myWindowMap.get(mySelectedWindowName);
					// The listeners go on the newly selected window, so a tab change
					// there refreshes the lists.
					if(newSelection != null){
						addTabListeners(newSelection);
					}
					// The glass pane is replaced and the lists are rebuilt only on a real change
					// of window. Reselecting the same entry just ensures its tab listeners are
					// present.
					if((newSelection != null) && (myCurrentlySelectedWindow != newSelection)){
						myCurrentlySelectedWindow = newSelection;
						if(myCurrentGlassPane != null){
							myCurrentGlassPane.clearBorders();
						}
						myCurrentGlassPane = createGlassPane();
						updateViewMnemonics();
						repaint();
					}
				}
			}
			
		});
		comboPanel.add(myWindowSelectionComboBox);

		JButton refreshButton = new JButton("Refresh windows");
		refreshButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				buildWindowList();
			}
			
		});
		comboPanel.add(refreshButton);

		JButton updateButton = new JButton("Refresh mnemonics");
		updateButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if(myCurrentGlassPane != null){
					myCurrentGlassPane.clearBorders();
				}
				updateViewMnemonics();
				repaint();
			}
			
		});
		comboPanel.add(updateButton);
		add(comboPanel, BorderLayout.NORTH);

		JPanel mnemonicPanel = new JPanel();
		mnemonicPanel.setLayout(new BoxLayout(mnemonicPanel, BoxLayout.Y_AXIS));

		JLabel allMnemonicsLabel = new JLabel("All mnemonics:");
		allMnemonicsLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		mnemonicPanel.add(allMnemonicsLabel);
		myMnemonicList = new JList();
		myMnemonicList.setCellRenderer(new MnemonicListRenderer());
		mnemonicPanel.add(new JScrollPane(myMnemonicList));

		JLabel conflictsLabel = new JLabel("Mnemonic conflicts:");
		conflictsLabel.setAlignmentX(CENTER_ALIGNMENT);
		mnemonicPanel.add(conflictsLabel);
		myConflictList = new JList();
		myConflictList.setCellRenderer(new MnemonicListRenderer());
		mnemonicPanel.add(new JScrollPane(myConflictList));
		
		JPanel mnemonAvailPanel = new JPanel();
		JLabel available = new JLabel("Available mnemoic:");
		myAvaiableMnemonicLabel = new JLabel("");
		myAvaiableMnemonicLabel.setLabelFor(available);
		mnemonAvailPanel.add(available);
		mnemonAvailPanel.add(myAvaiableMnemonicLabel);
		mnemonicPanel.add(mnemonAvailPanel);
		
		add(mnemonicPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Highlights live on the inspected window's glass pane, not on this dialog, so
				// they are cleared before disposing or they would stay on screen.
				if(myCurrentGlassPane != null){
					myCurrentGlassPane.clearBorders();
				}
				MnemonicFinderDialog.this.dispose();
			}
			
		});
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);

		// Fills the combo and selects the root frame, which is always the first entry.
		buildWindowList();
		pack();

	}
	/**
	 * Uppercase letters listed here are never offered by showAvailableMnemonic. The comparison
	 * upper-cases each candidate, so the set is case-insensitive.
	 */
	private String theOcupied="FVOSTLHENBA";
	/**
	 * This method loops through the selected window and its components in order
	 * to present summary of current mnemonic status on them
	 */
	protected void updateViewMnemonics() {

		// The cast in the next call holds because every Window is a Container.
		mySelectedComponent = myCurrentlySelectedWindow;

		List mnemonics = new ArrayList();
		traverseMnemonics((Container) mySelectedComponent, mnemonics);

		// compareTo sorts by key text and then puts hidden entries before visible ones. Visible
		// entries with the same key therefore end up next to each other. For example, "S" hidden,
		// "S" visible and "S" visible sort in that order, and only the last two are flagged.
		Collections.sort(mnemonics);
		// Only neighbours are compared, so an empty or single-entry list skips the loop.
		for (int i = 0; i < mnemonics.size() - 1; i++) {
			MnemonicComponent mnemonic1 = (MnemonicComponent) mnemonics.get(i);
			MnemonicComponent mnemonic2 = (MnemonicComponent) mnemonics.get(i + 1);
			if (mnemonic1.getMnemonic().equals(mnemonic2.getMnemonic())
					&& mnemonic1.isVisible() && mnemonic2.isVisible()) {
				mnemonic1.isDuplicate(true);
				mnemonic2.isDuplicate(true);
			}
		}

		DefaultListModel mnemonicModel = new DefaultListModel();
		DefaultListModel conflictModel = new DefaultListModel();
		Iterator mnemonicIterator = mnemonics.iterator();
		while (mnemonicIterator.hasNext()) {
			MnemonicComponent mnemonic = (MnemonicComponent) mnemonicIterator.next();
			mnemonicModel.addElement(mnemonic);

			// A menu item still carrying the conflict colour from an earlier pass is reset to the
			// look-and-feel defaults first. It is recoloured below only if it still clashes, so a
			// resolved conflict loses its highlight.
			if (mnemonic.getComponent() instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) mnemonic.getComponent();
				if (menuItem.getBackground().equals(CONFLICT_MENU_BACKGROUND)) {
					menuItem.setBackground(UIManager.getColor("MenuItem.background"));
					menuItem.setBorder((Border)(UIManager.get("MenuItem.border")));
				}
			}
			
			if (mnemonic.isDuplicate()) {
				conflictModel.addElement(mnemonic);
				if (mnemonic.getComponent() instanceof JTabbedPane) {
					JTabbedPane pane = (JTabbedPane) mnemonic.getComponent();
					// If no tab title matches the entry's text, the first tab's bounds are used.
					int index = 0;
					for(int i = 0; i < pane.getTabCount(); ++i) {
						if (pane.getTitleAt(i).equals(mnemonic.getText())) {
							index = i;
							break;
						}
					}
					Point compLoc = new Point();
					Point windowLoc = new Point();
					// The pane origin and the root pane origin are both converted to screen
					// coordinates. Their difference is the pane's offset inside the root pane,
					// which is the coordinate space the glass pane paints in.
					SwingUtilities.convertPointToScreen(compLoc, pane);
					SwingUtilities.convertPointToScreen(windowLoc, SwingUtilities.getRootPane(pane));
					int x = compLoc.x - windowLoc.x;
					int y = compLoc.y - windowLoc.y;
					// getBoundsAt is relative to the tabbed pane, so the offset is added to it. A
					// null result, for a tab with no current bounds, adds no rectangle.
					Rectangle rect =pane.getBoundsAt(index);
					if(rect !=null && myCurrentGlassPane != null){
						rect.x += x;
						rect.y += y;
						myCurrentGlassPane.addRectangle( rect);
					}

				} else if (mnemonic.getComponent() instanceof JMenuItem) {
					JMenuItem menuItem = (JMenuItem) mnemonic.getComponent();
					menuItem.setBackground(CONFLICT_MENU_BACKGROUND);
					// Same colour as the glass-pane outline, so menu conflicts look like the
					// overlaid ones.
					final Color CONFLICT_MENU_BORDER = new Color(125,50,50);
					menuItem.setBorder(BorderFactory.createLineBorder(CONFLICT_MENU_BORDER, 2));
				} else {
					addOverlaidComponent(mnemonic.getComponent());
				}
			}
		}
		myMnemonicList.setModel(mnemonicModel);
		myConflictList.setModel(conflictModel);		
		
		// Runs on the full sorted list, including entries that are not duplicates.
		showAvailableMnemonic(mnemonics);
	}
	
	
	/**
	 * get availible mnemonic from the mnemonic list
	 * got all suggest letters the find the diff between it and has used mnemonic
	 * @param lists the mnemote component list
	 */
	private void showAvailableMnemonic(List lists){
		
		// Candidates start as the 26 lowercase letters, minus those found in theOcupied.
		Set shortCutsMap = new HashSet();
		char ch='a';
		for(int i=0; i<26; i++){
			if(!theOcupied.contains(String.valueOf(ch).toUpperCase())){
				shortCutsMap.add(String.valueOf(ch));
			}
			ch++;
		}
		
		String mn = null;
		Component component = null;
		for(Iterator it=lists.iterator(); it.hasNext();){
			MnemonicComponent mnemonicComponent = (MnemonicComponent)it.next();
			// KeyEvent.getKeyText gives "G" for VK_G, which lowercases to "g" and matches a
			// candidate. Texts such as "F1" or "Ctrl + S" match no candidate and remove nothing.
			mn = mnemonicComponent.getMnemonic().toLowerCase();
			component =  mnemonicComponent.getComponent();
			// Only components currently showing use up a letter. JMenu extends JMenuItem, so menus
			// and their items never remove candidates.
			if(component.isShowing() && shortCutsMap.contains(mn) && !(component instanceof JMenuItem)){
				shortCutsMap.remove(mn);
			}
		}
		
		StringBuffer availableMn = new StringBuffer();
		// The 26-slot array is never smaller than the set. Slots past the set's size stay null and
		// are skipped. The order follows the HashSet's iteration, not the alphabet.
		for(String shortcut : (String[])shortCutsMap.toArray(new String[26])){
			if(shortcut != null){
				availableMn.append(" | ");
				availableMn.append(shortcut);
			}
		}
		
		// The text starts with " | ", so trim leaves, for example, "| a | c" for the letters a and
		// c.
		myAvaiableMnemonicLabel.setText(availableMn.toString().trim());
		
	}
	
	/**
	 * This method adds an overlay on to a component, which is simply a border
	 * to it.
	 * @param component
	 */
	protected void addOverlaidComponent(Component component) {
		// Needs a Swing root pane to position against, and a glass pane, which exists only when
		// the selected window is a JDialog or JFrame.
		if (SwingUtilities.getRootPane(component) != null && myCurrentGlassPane != null) {
			Point compLoc = new Point();
			Point windowLoc = new Point();
			SwingUtilities.convertPointToScreen(compLoc, component);
			SwingUtilities.convertPointToScreen(windowLoc, SwingUtilities.getRootPane(component));
			int x = compLoc.x - windowLoc.x;
			int y = compLoc.y - windowLoc.y;
			// Width and height are reduced by one because paintComponent draws its outer outline
			// one pixel beyond the given width and height.
			Rectangle rect = new Rectangle(x, y, component.getBounds().width - 1, component.getBounds().height - 1);
			myCurrentGlassPane.addRectangle(rect);
		}
	}
	
	/**
	 * Walks the whole tree recursively. The contains test keeps repeated window selections from
	 * stacking the same listener on one tabbed pane.
	 */
	private void addTabListeners(Container container) {
		Component[] components = container.getComponents();
		for (Component component : components) {
			if (component instanceof JTabbedPane) {
				JTabbedPane tabbedPane = (JTabbedPane)component;
				if(!Arrays.asList(tabbedPane.getChangeListeners()).contains(tabListener)){
					tabbedPane.addChangeListener(tabListener);
				}
			}
			
			if (component instanceof Container) {
				addTabListeners((Container)component);
			}
				
		}
	}
	
	/**
	 * Depth-first walk that appends one MnemonicComponent per mnemonic found. Buttons, labels and
	 * tabbed panes are the only kinds recorded, and every Container child is searched in turn.
	 */
	private void traverseMnemonics(Container container, List mnemonics) {
		Component[] children = container.getComponents();

		for(Component component:children) {
			if (component instanceof AbstractButton) {

				// If it is a menu, traverse menu items
				if (component instanceof JMenu) {   
					JMenu menu = (JMenu)component;
					Component[] items = menu.getMenuComponents();
					for(Component comp:items) {
						if (comp instanceof JMenuItem) {
							JMenuItem menuItem = (JMenuItem)comp;
							// An accelerator takes priority over a mnemonic, giving text such as
							// "Ctrl + S" from the modifier text and key text. An item with neither
							// produces no entry.
							if(menuItem.getAccelerator() != null) {
								String modifier = KeyEvent.getKeyModifiersText(menuItem.getAccelerator().getModifiers());
								String key=KeyEvent.getKeyText(menuItem.getAccelerator().getKeyCode());
								String mnemonic=modifier + " + " + key;
								String text = menuItem.getText();
								// Menu items are always recorded as visible and enabled, so
								// clashes are reported even while the menu is closed.
								mnemonics.add(new MnemonicComponent(menuItem, mnemonic, text, true, true));
							} else {
								int mnemonicKey = menuItem.getMnemonic();
								if (mnemonicKey != 0){
									String mnemonic = KeyEvent.getKeyText(mnemonicKey);
									String text = menuItem.getText();
									mnemonics.add(new MnemonicComponent(menuItem, mnemonic, text, true, true));
								}
							}	 
						}
					}
				}


				// Also applies to the JMenu itself, since a menu is an AbstractButton; a menu with
				// a mnemonic therefore appears alongside its items.
				int mnemonicKey = ((AbstractButton)component).getMnemonic();
				if (mnemonicKey != 0) {
					String mnemonic = KeyEvent.getKeyText(mnemonicKey);
					String text = ((AbstractButton)component).getText();
					boolean isVisible = component.isShowing();
					boolean isEnabled = component.isEnabled();
					mnemonics.add(new MnemonicComponent(component, mnemonic, text, isVisible, isEnabled));
				}
			} else if (component instanceof JLabel) {
				int mnemonicKey = ((JLabel)component).getDisplayedMnemonic();
				if (mnemonicKey != 0) {
					String mnemonic = KeyEvent.getKeyText(mnemonicKey);
					String text = ((JLabel)component).getText();
					boolean isVisible = component.isShowing();
					boolean isEnabled = component.isEnabled();
					mnemonics.add(new MnemonicComponent(component, mnemonic, text, isVisible, isEnabled));
				}
			} else if (component instanceof JTabbedPane) {
				JTabbedPane tabbedPane = (JTabbedPane)component;

				for(int i = 0; i < tabbedPane.getTabCount(); ++i) {
					int mnemonicKey = tabbedPane.getMnemonicAt(i);
					// getMnemonicAt yields -1 for a tab with no mnemonic, so both 0 and -1 are
					// skipped.
					if (mnemonicKey != 0 && mnemonicKey != -1) {

						String mnemonic = KeyEvent.getKeyText(mnemonicKey);
						String text = tabbedPane.getTitleAt(i);
						boolean isVisible = component.isShowing();
						boolean isEnabled = component.isEnabled();
						// Each tab with a mnemonic adds its own entry, but the component stored is
						// the tabbed pane. The tab title is kept as text so updateViewMnemonics
						// can locate the tab again.
						mnemonics.add(new MnemonicComponent(component, mnemonic, text, isVisible, isEnabled));

					}
				}
			}

			if (component instanceof Container) {
				traverseMnemonics((Container)component, mnemonics);
			}
		}
	}




	/**
	 * Set dialog modality using reflection
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	protected void setDialogModality() {
		try {
			
			// ModalExclusionType and setModalExclusionType are looked up by name, so this code
			// compiles without referring to those types directly.
			Class clazz = Class.forName("java.awt.Dialog$ModalExclusionType");
			Enum valueOf = Enum.valueOf(clazz, "APPLICATION_EXCLUDE");
			Method m  = this.getClass().getMethod("setModalExclusionType", clazz);
			m.invoke(this, valueOf);
			
		} catch (RuntimeException e) {
		} catch (Exception e) {
			// Checked reflection failures such as a missing class or method end up here, and the
			// dialog then runs without the exclusion.
			JOptionPane.showMessageDialog(this, "Failed to set dialog modality. This tool may not work correctly.", "Modality error", JOptionPane.ERROR_MESSAGE);
		} 
	}

	protected void buildWindowList() {

		// The map is rebuilt from scratch, so windows closed since the last refresh disappear.
		myWindowMap.clear();

		for(int i = 0; i < myRootFrame.getOwnedWindows().length; ++i) {
			Window child = myRootFrame.getOwnedWindows()[i];
			if (child != this) { // Remove this window from window list
				
				// JOptionPane's shared root frame is hidden from the list, because this dialog's
				// own message box may create it.
				if (child == JOptionPane.getRootFrame()) { // Remove JOptionPanre Window (used also in our dialog)
					continue;
				}
				
				// The component name is the fallback label for owned windows that are neither a
				// Dialog nor a JFrame. Windows whose label is null or blank are left out.
				String title = child.getName();
				if (child instanceof Dialog) {
					title = ((Dialog)child).getTitle();
				} else if (child instanceof JFrame) {
					title = ((JFrame)child).getTitle();
				}
				if (title!=null && title.trim().length() > 0){
					String clazzName = child.getClass().getName();
					// Keys take the form "title [class name]". Two windows with the same title and
					// class share a key, and the later one replaces the earlier.
					myWindowMap.put(title + " [" + clazzName + "]", child);
				}
			}
		}		
		// The root frame is always added, even when its title is blank.
		myWindowMap.put(myRootFrame.getTitle() + " [" + myRootFrame.getClass().getName() + "]", myRootFrame);
		myWindowSelectionComboBox.removeAllItems();
		Iterator it = myWindowMap.keySet().iterator();
		while (it.hasNext()) {
			String windowName = (String)it.next();
			// HashMap order is unspecified, so the root frame is inserted explicitly at index 0
			// and the other windows follow in map order.
			if (myWindowMap.get(windowName) == myRootFrame) { // Add Frame window as first one
				myWindowSelectionComboBox.insertItemAt(windowName, 0);
			} else {
				myWindowSelectionComboBox.addItem(windowName);
			}
		}
		myWindowSelectionComboBox.setSelectedIndex(0);
		// The field is reset to the root frame, matching the entry selected above.
		myCurrentlySelectedWindow = myRootFrame;
	}


	/**
	 * Returns the BorderGlassPane of the selected window, or null if the window is neither a
	 * JDialog nor a JFrame.
	 */
	protected BorderGlassPane createGlassPane(){
		BorderGlassPane glassPane = null; 
		if(myCurrentlySelectedWindow instanceof JDialog){
			JDialog dialog = (JDialog)myCurrentlySelectedWindow;
			// A BorderGlassPane left over from an earlier selection of this window is reused, so
			// the window keeps a single overlay.
			if (dialog.getGlassPane() != null && dialog.getGlassPane() instanceof BorderGlassPane) {
				glassPane = (BorderGlassPane) dialog.getGlassPane();
			} else {
				glassPane = new BorderGlassPane(dialog);
				dialog.setGlassPane(glassPane);
				// Glass panes are hidden by default, so it must be made visible to paint anything.
				glassPane.setVisible(true);
			}
		}else if(myCurrentlySelectedWindow instanceof JFrame){
			JFrame frame = (JFrame)myCurrentlySelectedWindow;
			if (frame.getGlassPane() != null && frame.getGlassPane() instanceof BorderGlassPane) {
				glassPane = (BorderGlassPane) frame.getGlassPane();
			} else {
				glassPane = new BorderGlassPane(frame);
				frame.setGlassPane(glassPane);
				glassPane.setVisible(true);
			}
		}
		
		if(glassPane != null){
			// Both a reused and a new pane start empty, so no rectangles from a previous pass
			// remain.
			glassPane.clearBorders();
		}
		return glassPane;
	}
	
	/**
	 * Clears the overlay and repaints the inspected window so the removed rectangles vanish.
	 */
	protected void cleanCurrentGlassPane() {
		if (myCurrentGlassPane != null) {
			myCurrentGlassPane.clearBorders();
			myCurrentlySelectedWindow.repaint();
		}
	}

	/** A map tracking windows instance relationship with window name string, 
	 * useful for display in the UI */
	protected Map myWindowMap;
	/** A reference to the root of the frame hierarchy for the application */
	protected JFrame myRootFrame;
	/** A reference to the currently selected window */
	protected Window myCurrentlySelectedWindow;
	/** A reference to the currently selected component */
	protected Component mySelectedComponent = null;
	/** Combo widget for window selection */
	protected JComboBox myWindowSelectionComboBox; 
	/** A reference to a JList for presenting all mnemonics */
	protected JList myMnemonicList;
	/** A reference to a JList for presenting only the conflicts */
	protected JList myConflictList;
	/** A reference to a JLabel for node current available mnemonic */
	private JLabel myAvaiableMnemonicLabel;
	/** A reference to a BorderGlassPane */
	private BorderGlassPane myCurrentGlassPane;
	
	/**
	 * MnemonicComponent represents a component with a defined mnemonic and some other attributes used on the dialog
	 */
	private static class MnemonicComponent implements Comparable {
		private Component myComponent;
		private String myMnemonic;
		private String myText;
		private boolean myVisible;
		private boolean myEnabled;
		/**
		 * Set only by updateViewMnemonics after sorting. The renderer and the conflict list read
		 * it.
		 */
		private boolean myDuplicate;
		public MnemonicComponent(Component component, String mnemonic, String text, boolean visible, boolean enabled) {
			myComponent = component;
			myMnemonic = mnemonic;
			myText = text;
			myVisible = visible;
			myEnabled = enabled;
		}
		public Component getComponent() {
			return myComponent;
		}
		public String getMnemonic() {
			return myMnemonic;
		}
		public String getText() {
			return myText;
		}
		public boolean isVisible() {
			return myVisible;
		}
		public boolean isEnabled() {
			return myEnabled;
		}
		/**
		 * Despite the name, this overload is the setter for the duplicate flag.
		 */
		public void isDuplicate(boolean duplicate) {
			myDuplicate = duplicate;
		}
		public boolean isDuplicate() {
			return myDuplicate;
		}
		public boolean equals(Object value) {
			if (!(value instanceof MnemonicComponent)) {
				return false;
			}
			MnemonicComponent mnemonic = (MnemonicComponent)value;
			if (myMnemonic.equals(mnemonic.getMnemonic())) {
				return true;
			}
			return false;
		}
		public int hashCode() {
			return myMnemonic.hashCode();
		}
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(myMnemonic);
			sb.append(" - ");
			// Class.toString gives "class javax.swing.JButton", and the part after the last dot is
			// "JButton". A line therefore reads, for example, S - JButton "Save".
			sb.append(myComponent.getClass().toString().substring(myComponent.getClass().toString().lastIndexOf(".") + 1));
			sb.append(" \"");
			sb.append(myText + "\"");
			return sb.toString();
		}
		public int compareTo(Object obj) {
			MnemonicComponent mnemonic = (MnemonicComponent) obj;
			int i = this.getMnemonic().compareTo(mnemonic.getMnemonic());
			if (i != 0) return i;
			// Boolean ordering puts false before true, so a hidden entry sorts ahead of a visible
			// one with the same key.
			i= Boolean.valueOf(this.isVisible()).compareTo(Boolean.valueOf(mnemonic.isVisible()));
			return i;
		}
	}

	/**
	 * Renders MnemonicComponent entries in the mnemonic lists
	 */
	private static class MnemonicListRenderer extends JLabel implements ListCellRenderer{
		
		/**
		 * Default constructor
		 */
		public MnemonicListRenderer() {
		}
		
		/**
		 * Return list component renderer
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof MnemonicComponent) {
				if (isSelected) {
					setBackground(Color.DARK_GRAY);
				}
				MnemonicComponent mnemonic = (MnemonicComponent)value;
				setText(mnemonic.toString());
				// Green means visible and enabled, and grey means hidden or disabled. The dark red
				// for duplicates is applied last, so it overrides either.
				if (mnemonic.isVisible() && mnemonic.isEnabled()) {
					setForeground(new Color(75, 175, 75));
				} else {
					setForeground(Color.LIGHT_GRAY); 
				}
				if (mnemonic.isDuplicate()) {
					setForeground(new Color(100, 25, 25));
				}
				setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			} else {
				// Values that are not MnemonicComponent entries get no renderer component.
				return null;
			}
			return this;
		}
		
	}

	/**
	 * Glass pane that highlights the rectangles of conflicting components
	 */
	private static class BorderGlassPane extends JComponent {
		
		/**
		 * Rectangles are in root-pane coordinates, as produced by updateViewMnemonics and
		 * addOverlaidComponent.
		 */
		protected List<Rectangle> myBorders;
		
		public BorderGlassPane(Window window) {
			myBorders = new LinkedList();
			setSize(window.getSize());
		}
		public void clearBorders() {
			myBorders.clear();
		}
		public void addRectangle(Rectangle rect) {
			myBorders.add(rect);
			// Each addition repaints at once, so highlights appear while the list is still being
			// built.
			repaint();
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.RED);
			Iterator iterator = myBorders.iterator();
			
			while(iterator.hasNext()) {
				Rectangle rect = (Rectangle)iterator.next();
				
				// A translucent red fill with alpha 125 of 255 keeps the covered component
				// readable.
				g.setColor(new Color(255, 50, 50, 125));
				g.fillRect(rect.x, rect.y, rect.width, rect.height);
				
				g.setColor(new Color(125, 50, 50));
				// Two outlines offset by one pixel give a two-pixel frame, the outer one reaching
				// one pixel past the stored width and height.
				g.drawRect(rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1);
				g.drawRect(rect.x, rect.y, rect.width + 1, rect.height + 1);
			}
		}
	}

}
