/*
 * Implements the help service on JavaHelp. Each application in the runtime's application registry
 * may name a help set, which is loaded on demand and stored with its own broker, keyed by the
 * application's internal name. showHelp fills in missing help sets, picks the one whose map knows
 * the topic, hides any open help window, and shows the chosen broker's window using bounds stored
 * under HelpLocation. A listener writes moves and resizes back to that setting. A weak map binds
 * components to context-sensitive help actions. start must run first, since it creates the logger
 * and map.
 */
package com.nokia.em.poseidon.services.help;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.ViewUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.NavigatorView;
import javax.help.TOCView;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * The implementation of the help service.
 */
public class PHelpImpl implements PHelp {
	/** The logger. */
	protected Logger myLogger;
	/** Helpsets mapped with application names. */
	protected Map<String, ApplicationHelpData> myAppNameToHelp;
	/** Help dialog. */
	protected JDialog myDialog;
	/** Keep track of context sensitive help actions for different components. */
	private Map<Component,Action> myContextSensitiveHelpActions = new WeakHashMap<Component, Action>();
	/** The minimum dialog size. */
	private static final Dimension MIN_DIALOG_SIZE = new Dimension(600, 350);
	/**
	 * Prefix of the simple class name used to recognise the window listeners that
	 * removePreviousHelpWindowListener takes off a help window or its parent dialog.
	 */
	private static final String WINDOW_PRESENTATION = "WindowPresentation";

	/** Add helpsets if they have not been added yet. */
	protected void initHelpsetsIfNeeded() {
		// Runs on every showHelp call. Applications already in the map are skipped, so each help
		// set is loaded once per name until stop clears the map. An application without a
		// helpSetName property gets no help. A help set that cannot be found is only logged and is
		// looked up again on the next call.
		for (AppDescription appDesc : PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).getAppDescriptions()) {
			String applicationName = appDesc.getStringProperty("internalName");
			if (!myAppNameToHelp.containsKey(applicationName)) {
				String helpSetName = appDesc.getStringProperty("helpSetName");
				if (helpSetName != null) {
					// The lookup uses this class's class loader, so the help set must be reachable
					// from it.
					URL helpSetURL = HelpSet.findHelpSet(getClass().getClassLoader(), helpSetName);
					if (helpSetURL != null) {
						addHelpSet(applicationName, helpSetURL);
						myLogger.debug("Added help set for application: " + applicationName + " with helpset name: " + helpSetName);
					} else {
						myLogger.debug("Can not find helpset for application: " + applicationName + " with helpset name: " + helpSetName);
					}
				}
			}
		}
	}
	
	/** Creates a help broker for a given help set. */	
	protected HelpBroker createHelpBroker(HelpSet helpset) {
		HelpBroker helpBroker = null;
		try {
			// Any failure is logged and null is returned.
			helpBroker = helpset.createHelpBroker();
		} catch (Exception e) {
			myLogger.error("Cannot create help broker for helpset " + helpset, e);
		}
		return helpBroker;
	}
	
	/** Returns a default rectangle for the help window. */
	protected Rectangle getDefaultRectangle(Dimension size) {
		// Limit the given size to the desktop area and center it
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    	// The maximum window bounds leave out reserved areas such as task bars, so the window is
    	// fitted to the usable desktop.
    	Rectangle desktopArea = ge.getMaximumWindowBounds();

    	// This is the caller's Dimension, so the clamping below also changes the object passed in.
    	Dimension defaultSize = size;

    	if(defaultSize.width > desktopArea.width){
    		defaultSize.width = desktopArea.width;
    	}
    	if(defaultSize.height > desktopArea.height){
    		defaultSize.height = desktopArea.height;
    	}
    	// Calculates the position of the location
    	int x = (desktopArea.width -  defaultSize.width)/2;
    	// For a 1920x1040 desktop and an 800x600 window, x = (1920 - 800) / 2 = 560 and y = (1040
    	// - 600) / 2 = 220. A side clamped to the desktop gets 0.
    	int y = (desktopArea.height - defaultSize.height)/2;
    	return new Rectangle(new Point(x, y), defaultSize);
	}

	@Override
	public void start() {
		// Every other method uses the logger and map created here, so start has to be called
		// before them.
		myLogger = org.apache.log4j.Logger.getLogger(getClass());
		myAppNameToHelp = new ConcurrentHashMap<String, ApplicationHelpData>();
		// Registers NetHelpContentViewerUI as the UI class for JavaHelp content viewers, so it
		// must be in place before a broker builds its window.
		UIManager.getDefaults().put("HelpContentViewerUI", NetHelpContentViewerUI.class.getName());
	}
	
	@Override
	public void stop() {
		// With the map empty, the next showHelp loads every help set again from the registry.
		// Windows already shown are not closed here.
		myAppNameToHelp.clear();
		myContextSensitiveHelpActions.clear();
	}
	
	@Override
	public void showHelp() {
		// An empty topic always ends on the home page of the chosen help set, because the branch
		// before setCurrentID treats it like null.
		showHelp("");
	}

	@Override
	public void showHelp(String helpTopic) {
		// A null parent makes the main UI frame the activation window.
		showHelp(null, helpTopic);
	}

	@Override
	public void showHelp(Window parentWindow, String helpTopic) {
		String topic = helpTopic;
		initHelpsetsIfNeeded();
		// The request is only logged when no application supplies a help set; the caller gets no
		// exception.
		if (myAppNameToHelp.isEmpty()) {
			myLogger.error("Request to show help with id: " + topic + " but no helpsets are available.");
			return;
		}
		ApplicationHelpData rightHelpData = null;
		// When several help sets contain the same ID, the map's iteration order decides which one
		// is shown.
		for (ApplicationHelpData helpdata : myAppNameToHelp.values()) {
			HelpSet helpSet = helpdata.getHelpSet();
			if (topic != null && helpSet.getCombinedMap().isValidID(topic, helpSet)) {
				rightHelpData = helpdata; // The correct help set has been found
				break;
			}
		}
		if (rightHelpData == null) { // No helpset contains the given topic id
			// The map is known to be non-empty from the check above, so next() has an element.
			rightHelpData = myAppNameToHelp.values().iterator().next();			
			topic = null; // Display just home page
		}
		// When the requested topic differs from the one the broker currently shows, the
		// presentation's window listeners are removed from the help windows first.
		if (topic != null && rightHelpData.getHelpBroker().getCurrentID() != null && 
				!topic.equals(rightHelpData.getHelpBroker().getCurrentID().getIDString())) {
			removePreviousHelpWindowListener();
		}
		// Hides every visible help window from any application's broker, so at most one help
		// window is shown after this call.
		closeHelpWindow();
		if (topic != null && !"".equals(topic)) {
			rightHelpData.getHelpBroker().setCurrentID(topic);
		} else {
			rightHelpData.getHelpBroker().setCurrentID(rightHelpData.getHelpSet().getHomeID().id);
		}
		// Only a DefaultHelpBroker exposes the activation window and the help window itself; other
		// brokers skip these window settings.
		if (rightHelpData.getHelpBroker() instanceof DefaultHelpBroker) {
			DefaultHelpBroker broker = (DefaultHelpBroker)rightHelpData.getHelpBroker();
			if (parentWindow == null) {
				broker.setActivationWindow(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame());
			} else {
				broker.setActivationWindow(parentWindow);
			}
		}
		// The broker's size, limited to the desktop and centred, is the fallback when no
		// HelpLocation setting has been stored.
		Rectangle defaultLocation = getDefaultRectangle(rightHelpData.getHelpBroker().getSize());
		// The stored location is applied only when the help set has a table of contents view,
		// which also becomes the selected view.
		for (NavigatorView view : rightHelpData.getHelpBroker().getHelpSet().getNavigatorViews()) {
			if (view instanceof TOCView) {					
				rightHelpData.getHelpBroker().setCurrentView(view.getName());				
				rightHelpData.getHelpBroker().setLocation(ViewUtils.restoreSettings("HelpLocation", defaultLocation).getLocation());
			}
		}
		rightHelpData.getHelpBroker().setDisplayed(true);
		if (rightHelpData.getHelpBroker() instanceof DefaultHelpBroker) {
			Window helpWindow = ((DefaultHelpBroker)rightHelpData.getHelpBroker()).getWindowPresentation().getHelpWindow();			
			// APPLICATION_EXCLUDE keeps the help window usable while a modal dialog of the
			// application is open.
			helpWindow.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
			if (helpWindow instanceof JFrame) {
				JFrame helpJFrame = (JFrame)helpWindow;
				helpJFrame.getRootPane().putClientProperty("OrangeTouch.closeWindowOnEscape", true);				
			}
			if (helpWindow instanceof RootPaneContainer) {
				RootPaneContainer container = (RootPaneContainer)helpWindow;
				Component contentPane = container.getRootPane().getContentPane();
				if (contentPane instanceof JComponent) {
					((JComponent)contentPane).setBorder(BorderFactory.createEmptyBorder(0, 12, 12, 12));					
				}				
			}
			// The stored size is applied once the window exists. setMinimumSize then enlarges the
			// window if it is smaller than 600x350.
			helpWindow.setSize(ViewUtils.restoreSettings("HelpLocation", defaultLocation).getSize());
			helpWindow.setMinimumSize(MIN_DIALOG_SIZE);			
			// Use the same icon as the main window
			if (helpWindow instanceof Frame) {
				((Frame)helpWindow).setIconImage(
						(PoseidonRuntime.getRuntime().getService(UserInterface.class).getFrame()).getIconImage());
			}
			// Called on every showHelp, but the check inside keeps a single HelpWindowListener per
			// window.
			addHelpWindowListener(helpWindow);
		}
	}
	
	/**
	 * Detects an existing listener by its type, so repeated calls for the same window add only
	 * one.
	 */
	private void addHelpWindowListener(Window helpWindow) {
		boolean listenerAdded =  false;
		for (ComponentListener listener : helpWindow.getComponentListeners()) {
			if (listener instanceof HelpWindowListener) {
				listenerAdded = true;
				break;
			}
		}

		if (!listenerAdded) {
			helpWindow.addComponentListener(new HelpWindowListener(helpWindow));			
		}
	}
	
	/**
	 * For each broker's help window, a JFrame loses a matching window listener on itself; a
	 * JDialog loses one on its parent, if that parent is a JDialog. When several listeners match
	 * the prefix, only the last one found is removed.
	 */
	private void removePreviousHelpWindowListener() {
		for (ApplicationHelpData helpdata : myAppNameToHelp.values()) {
			if (helpdata.getHelpBroker() instanceof DefaultHelpBroker) {
				Window helpWindow = ((DefaultHelpBroker)helpdata.getHelpBroker()).getWindowPresentation().getHelpWindow();
				WindowListener tempListener = null;
				if (helpWindow instanceof JFrame) {
					WindowListener[] windowListeners = helpWindow.getWindowListeners();
					for (int i = 0; i < windowListeners.length; i++) {
						String classSimpleName = windowListeners[i].getClass().getSimpleName();
						if (classSimpleName.startsWith(WINDOW_PRESENTATION)) {
							tempListener = windowListeners[i];
						}
					}
					if (tempListener != null) {
						helpWindow.removeWindowListener(tempListener);
					}
				} else if (helpWindow instanceof JDialog) {
					if (helpWindow.getParent() instanceof JDialog) {
						JDialog parentDialog = (JDialog)helpWindow.getParent();
						for (WindowListener winListener : parentDialog.getWindowListeners()) {
							String name = winListener.getClass().getSimpleName();
							if (name.startsWith(WINDOW_PRESENTATION)) {
								tempListener = winListener;
							}
						}
						if (tempListener != null) {
							parentDialog.removeWindowListener(tempListener);
						}
					}
				}
			}
		}
	}

	@Override
	public void addHelpSet(String applicationName, URL helpSetURL) {
		myLogger.debug("Adding helpset. Application name: " + applicationName + ", helpset URL: " + helpSetURL);
		try {
			// Any failure to parse the help set is caught below and only logged, leaving the map
			// unchanged.
			HelpSet helpset = new HelpSet(getClass().getClassLoader(), helpSetURL);
			// Re-adding the same application name replaces its earlier help set and broker; a help
			// set without a broker is not added, since showing it would fail.
			HelpBroker broker = createHelpBroker(helpset);
			if (broker != null) {
				myAppNameToHelp.put(applicationName, new ApplicationHelpData(helpset, broker));
			}
		} catch (Exception e) {
			myLogger.error("Cannot add helpset to help service", e);
		}
	}

	@Override
	public void closeHelpWindow() {
		// For a DefaultHelpBroker with a window, the window's own visibility overrides the
		// broker's displayed flag. Only help that is visible gets hidden.
		for (ApplicationHelpData helpdata : myAppNameToHelp.values()) {
			boolean isHelpWindowVisible = helpdata.getHelpBroker().isDisplayed();
			if (helpdata.getHelpBroker() instanceof DefaultHelpBroker) {
				Window helpWindow = ((DefaultHelpBroker) helpdata.getHelpBroker()).getWindowPresentation().getHelpWindow();
				if (helpWindow != null) {
					isHelpWindowVisible = helpWindow.isVisible();					
				}
			}
			if (isHelpWindowVisible) {
				helpdata.getHelpBroker().setDisplayed(false);				
			}
		}
	}

	@Override
	public void addContextSensitiveHelpAction(Component comp, Action helpAction) {
		// Components are held as weak keys, so an entry goes once its component is otherwise
		// unreachable. A later put for the same component replaces its action.
		myContextSensitiveHelpActions.put(comp, helpAction);
	}

	@Override
	public Action removeContextSensitiveHelpAction(Component comp) {
		return myContextSensitiveHelpActions.remove(comp);
	}

	@Override
	public Action getCurrentContextSensitiveHelpAction() {
		// Lookup order: first the permanent focus owner, then each of its ancestors up to the top,
		// and finally any showing registered component in the focused window.
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (focusOwner != null) {
			if (myContextSensitiveHelpActions.get(focusOwner) != null) {
				return myContextSensitiveHelpActions.get(focusOwner);
			} else {
				Container parent = focusOwner.getParent();
				while (parent != null) {
					Action action = myContextSensitiveHelpActions.get(parent);
					if (action != null) {
						return action;
					}
					parent = parent.getParent();
				}
			}
		}
		// No help action was found for the focus owner, so look for a showing component in the focused window that has an action bound to it
		Window focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		// When several registered components qualify, the map's iteration order picks one. Null is
		// returned when none matches.
		for (Component comp : myContextSensitiveHelpActions.keySet()) {
			Window parentWindow = SwingUtilities.getWindowAncestor(comp);
			if (parentWindow == focusedWindow && comp.isShowing()) {
				return myContextSensitiveHelpActions.get(comp);
			}
		}
		return null;
	}
	
	/**
	 * Pairs a loaded help set with the broker created for it; both are set once in the
	 * constructor.
	 */
	private static class ApplicationHelpData {
		private HelpBroker myHelpBroker;
		private HelpSet myHelpSet;
		
		/** Constructor. */
		public ApplicationHelpData(HelpSet helpSet, HelpBroker broker) {
			myHelpSet = helpSet;
			myHelpBroker = broker;
		}
		
		/** Returns the help broker. */
		public HelpBroker getHelpBroker() {
			return myHelpBroker;
		}
		
		/** Returns the help set. */
		public HelpSet getHelpSet() {
			return myHelpSet;
		}
	}

	/**
	 * Stores the help window's bounds under HelpLocation on every move or resize, which showHelp
	 * reads back the next time. Each time the window is shown, its scroll bars are scrolled to the
	 * left.
	 */
	private class HelpWindowListener extends ComponentAdapter {
		private Window helpWindow;
		
		public HelpWindowListener(Window helpWindow) {
			this.helpWindow = helpWindow;			
		}

		@Override
		public void componentShown(ComponentEvent e) {
			ViewUtils.scrollBarsScrollToLeft(helpWindow);
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			ViewUtils.storeSettings("HelpLocation", new Rectangle(e.getComponent().getLocation(), e.getComponent().getSize()));
		}

		@Override
		public void componentResized(ComponentEvent e) {
			ViewUtils.storeSettings("HelpLocation", new Rectangle(e.getComponent().getLocation(), e.getComponent().getSize()));
		}
	}

}
