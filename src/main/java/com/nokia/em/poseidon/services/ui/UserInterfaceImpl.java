package com.nokia.em.poseidon.services.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.services.ui.items.UI;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;
import com.nokia.em.poseidon.services.ui.menu.MenuBarServiceImpl;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarService;
import com.nokia.em.poseidon.util.xml.ObjectLoadException;
import com.nokia.em.poseidon.util.xml.ObjectLoader;
import com.nokia.laf.NetLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The main frame: menu bar of the MenuBarService, tool bar of the ToolBarService at the top, and
 * the content the applications add. Closing the frame requests the close of the application.
 * Starting sets the Poseidon look and feel unless it is already set.
 * <p>
 * A UI configuration is read by ObjectLoader (tag = class in services.ui.items, attribute =
 * setter), for example:
 * <pre>
 * &lt;UI actionPackages="a.b.actions;c.d" rulePackages="com.nokia.em.poseidon.gui.common.rules"&gt;
 *   &lt;MenuBar&gt;
 *     &lt;PoseidonMenu name="File"&gt;
 *       &lt;PoseidonMenuItem name="CloseAction" rules="SomeRule"/&gt;
 *       &lt;PoseidonMenuSeparator/&gt;
 *     &lt;/PoseidonMenu&gt;
 *   &lt;/MenuBar&gt;
 *   &lt;ToolBar&gt;&lt;PoseidonToolButton name="CloseAction"/&gt;&lt;/ToolBar&gt;
 * &lt;/UI&gt;
 * </pre>
 * Items are named after their action (found in the ActionRegistry, else created from the action
 * packages) and localized by the "swing" localizer from name + "_Text" etc.
 */
public class UserInterfaceImpl implements UserInterface {

	/**
	 * Package of the item classes named by the tags of a UI configuration.
	 */
	protected static final String ITEMS_PACKAGE = "com.nokia.em.poseidon.services.ui.items";

	protected JFrame myFrame;

	protected final PropertyChangeSupport myPropertySupport = new PropertyChangeSupport(this);

	@Override
	public void start() {
		// The frame is built on the event dispatch thread. start returns only once myFrame exists,
		// so getFrame is non-null after start.
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				// An installed NetLookAndFeel is kept. If setting it fails, the current look and
				// feel stays and the frame is still built.
				if (!(UIManager.getLookAndFeel() instanceof NetLookAndFeel)) {
					try {
						UIManager.setLookAndFeel(new NetLookAndFeel());
					} catch (Exception e) {
						Logger.getLogger(getClass()).error("Cannot set the look and feel", e);
					}
				}
				myFrame = new JFrame();
				myFrame.setName("PoseidonMainFrame");
				// The frame never closes itself. Closing is only requested from LifecycleManager,
				// and the frame remains until stop disposes it.
				myFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				myFrame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						LifecycleManager.getInstance().closeRequest();
					}
				});
				// MenuBarService and ToolBarService must be started before this service. The tool
				// bar is null before its start, and adding null fails.
				myFrame.setJMenuBar(getMenu().getMenuBar());
				myFrame.add(getToolBar().getToolBar(), BorderLayout.NORTH);
				myFrame.setSize(1000, 700);
				myFrame.setLocationRelativeTo(null);
			}
		});
		Logger.getLogger(getClass()).debug("User interface started");
	}

	@Override
	public void stop() {
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				// myFrame is only set in start, so stop must follow start.
				myFrame.dispose();
			}
		});
	}

	@Override
	public JFrame getFrame() {
		return myFrame;
	}

	@Override
	public MenuBarService getMenu() {
		// The service is looked up on every call, so this returns whatever the runtime holds now.
		return PoseidonRuntime.getRuntime().getService(MenuBarService.class);
	}

	@Override
	public ToolBarService getToolBar() {
		return PoseidonRuntime.getRuntime().getService(ToolBarService.class);
	}

	@Override
	public void loadUIConfiguration(final URL url) {
		// A null url is logged and ignored instead of failing on the event thread.
		if (url == null) {
			Logger.getLogger(getClass()).error("No UI configuration to load");
			return;
		}
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				ObjectLoader loader = new ObjectLoader(ITEMS_PACKAGE);
				// MenuBar and ToolBar map to plain Swing classes outside ITEMS_PACKAGE.
				loader.registerTag("MenuBar", JMenuBar.class);
				loader.registerTag("ToolBar", JToolBar.class);
				UI ui;
				try {
					ui = (UI) loader.loadObject(url);
				} catch (ObjectLoadException e) {
					Logger.getLogger(getClass()).error("Cannot load UI configuration " + url, e);
					return;
				}
				// The packages must be registered before the items are added, because adding binds
				// actions and rules from them.
				UIUtil.addPackages(ui);
				for (Component comp : ui.getComponents()) {
					if (comp instanceof JMenuBar) {
						((MenuBarServiceImpl) getMenu()).parseMenus(comp, url.toString());
					} else if (comp instanceof JToolBar) {
						// getComponents returns a copy. Moving each item into the service's tool
						// bar takes it out of this one without disturbing the loop.
						for (Component item : ((JToolBar) comp).getComponents()) {
							getToolBar().add((JComponent) item);
						}
					}
				}
				myFrame.validate();
				// The old value is null and the url is not, so the event always fires, on the
				// event dispatch thread.
				myPropertySupport.firePropertyChange(UI_CONF_LOADED, null, url);
			}
		});
	}

	@Override
	public void setVisible(final boolean visible) {
		UIUtil.runAndWaitOnEDT(new Runnable() {
			@Override
			public void run() {
				myFrame.setVisible(visible);
			}
		});
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		myPropertySupport.addPropertyChangeListener(listener);
	}
}
