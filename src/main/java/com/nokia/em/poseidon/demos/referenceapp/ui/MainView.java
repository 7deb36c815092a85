package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.logging.LoggerPanel;
import com.nokia.widgets.navigation.NavigationPanel;
import com.nokia.widgets.navigation.ViewSwitcher;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

/**
 * Main view of this demo. Holds UI components in layout and earch wiews are controlled via tabs.
 *
 */
public class MainView extends JPanelViewBase 
{
	/**
	 * XML that contains description of demo application menu and toolbar layout.
	 */
	protected static final String MENU_CONF = "/com/nokia/em/poseidon/demos/referenceapp/menu.xml";
	
	/**
	 * External UI.
	 */
	protected UserInterface myUI;

	/**
	 * Resource bundle.
	 */
	protected ResourceBundle myResourceBundle;

	/**
	 * View switcher to switch between views.
	 */
	protected ViewSwitcher mySwitcher;

	/**
	 * Navigation panel to use for selecting views.
	 */
	protected NavigationPanel myNavigationPanel;

	/**
	 * Creates an new MainView instance.
	 *
	 * @param ctrl controller of the view
	 */
	public MainView(Controller ctrl)
	{
		super(ctrl);
		buildUI();
	}

	/**
	 * Builds the UI layout.
	 */
	private void buildUI() 
	{
		// The UI service must be fetched before anything else here, because every later step adds
		// to its frame.
		myUI = PoseidonRuntime.getRuntime().getService(UserInterface.class);
		myResourceBundle = I18n.getI18n().getBundle(getClass());
		
		myUI.getFrame().setTitle(myResourceBundle.getString("ReferenceApplication.name"));
		
		myNavigationPanel = new NavigationPanel();
		myUI.getFrame().add(myNavigationPanel, BorderLayout.WEST);
		
		mySwitcher = new ViewSwitcher();
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(mySwitcher.getPanel());
		
		LoggerPanel loggerPanel = new LoggerPanel(new Logger[]{Logger.getRootLogger()});
		loggerPanel.startLogging();
		splitPane.setBottomComponent(loggerPanel);
		// The divider is placed at 70% of the frame's current height, so an 800 px frame puts it
		// at 560. A frame that has not been sized yet gives 0.
		splitPane.setDividerLocation((int)(myUI.getFrame().getSize().height * 0.7));
		
		myUI.getFrame().add(splitPane, BorderLayout.CENTER);
		
		myUI.getToolBar().setShowToolButtonTexts(true);
		// This takes a leading slash because Class.getResource treats it as an absolute path.
		// HelpView's ClassLoader path has none.
		myUI.loadUIConfiguration(getClass().getResource(MENU_CONF));
	}

	/**
	 * Sets status view.
	 * 
	 * @param view component acting as status view.
	 */
	public void setStatusView(Component view)
	{
		myUI.getFrame().add(view, BorderLayout.SOUTH);
	}

	/**
	 * Sets other subview of views.
	 * 
	 * @param view component
	 * @param name view identifier, used to find view from properties
	 */
	public void setSubView(Component view, String name)
	{
		// The second argument is true only for the first button added, which presumably marks that
		// view as the initial selection.
		myNavigationPanel.add(mySwitcher.createActionFor(view, name), myNavigationPanel.getButtons().size() == 0);
		
		// Because of the navigation panel api, this is now needed to call manually
		Localizer localizer = LocalizerRegistry.lookup("swing");
		// The name used to look up the button must match the one passed to createActionFor.
		localizer.localizeObject(myNavigationPanel.getButton(name));
	}
	
	/**
	 * @see com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Showing this view also shows the whole external UI frame that holds it.
		myUI.setVisible(visible);
	}
}
