/*
 * Hosts the demo application inside the plug-in runtime and builds its window of example views.
 * The runtime drives the lifecycle: startUp registers the snapshot and user authentication
 * mediators as runtime objects, ready schedules buildUI on the Swing event thread and then shows
 * the user interface, exit removes the mediators, and shutDown empties the action registry and
 * resets the I18n singleton. buildUI lays out a navigation panel, a view switcher and a status
 * bar, registers the demo actions, then fills the toolbar and the navigation list. Each navigation
 * item is wrapped so that choosing it first records the help page that an F1 key release opens.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.components.actions.DemoAboutDialogAction;
import com.nokia.em.poseidon.demos.components.actions.DemoExitAction;
import com.nokia.em.poseidon.demos.components.actions.DemoLicenceAction;
import com.nokia.em.poseidon.demos.components.actions.DemoMvcAction;
import com.nokia.em.poseidon.demos.components.actions.DemoSnapshotAction;
import com.nokia.em.poseidon.demos.components.actions.DemoUserAuthenticationAction;
import com.nokia.em.poseidon.demos.components.actions.EventsTracker;
import com.nokia.em.poseidon.demos.components.actions.ThreadTracker;
import com.nokia.em.poseidon.demos.components.alarmview.DemoAlarmViewPanel;
import com.nokia.em.poseidon.demos.components.edittable.EditTablePanel;
import com.nokia.em.poseidon.demos.components.i18n.DemoI18nView;
import com.nokia.em.poseidon.demos.components.license.DemoLicenseView;
import com.nokia.em.poseidon.demos.components.mvc2.DemoMVCView;
import com.nokia.em.poseidon.demos.components.treeview.TreeViewPanel;
import com.nokia.em.poseidon.demos.components.wizard.WizardPanel;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.PropertiesBundle;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionRegistry;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarService;
import com.nokia.em.poseidon.util.SingletonResetter;
import com.nokia.widgets.Statusbar;
import com.nokia.widgets.hyperlink.Hyperlink;
import com.nokia.widgets.navigation.NavigationPanel;
import com.nokia.widgets.navigation.ViewSwitcher;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ComponentsDemo implements Application
{
    // Members
    private NavigationPanel myNavigationPanel;
    private JFrame myFrame;
    /**
     * Created once in the constructor; getDescription returns this same object, and startUp hands
     * it to the snapshot mediator, which names its progress tasks after the description's
     * publicName property.
     */
    private AppDescription myDescription;
    private MenuBarService myMenuService;
    /*
     * Windows containing different examples
     * */
    private JScrollPane myWizardView;
    private JScrollPane myTreeView;
    private JScrollPane myEditTableView;
    private JScrollPane myTimerView;
    private JScrollPane myLicenceView;
    private JScrollPane myMVCView;
    private JScrollPane myWidgetView;
    private JScrollPane myI18nView;

    private ToolBarService myToolBarService;
    private UserInterface myUserInterface;
    /**
     * Created in startUp and removed in exit; the runtime is given this same instance both times,
     * so the field must not be replaced in between.
     */
    private DemoSnapshotMediator mySnapshotMediator;
    private DemoUserAuthenticationMediator myDemoUserAuthenticationMediator;
    private ViewSwitcher myViewSwitcher;
    private JScrollPane myAlarmView;
    /**
     * Help page for the F1 key; null until a WrappedAction first runs setHelpUrl, and read by the
     * key listener installed in buildUI.
     */
    private URL myWikiUrl = null;

    /**
     * Construct the ComponentsDemo object
     */
    public ComponentsDemo()
    {
        myDescription = new AppDescription( "ComponentsDemo", "ComponentsDemo" );
        // the framework's help set, shown by the views' Help buttons through PHelp
        myDescription.setProperty( "helpSetName", "com/nokia/em/poseidon/services/help/res/Poseidon" );
    }

    /**
     * Returns description of the application
     */
    @Override
    public AppDescription getDescription()
    {
        return myDescription;
    }

    /**
     * Called first when the application starts; the services of the
     * configuration are already started
     */
    @Override
    public void initialize()
    {
    }

    /**
     * Called when all services are present, but before progress of this task
     * starts. This method starts only if initialize is completed fine.
     */
    @Override
    public void startUp()
    {
        mySnapshotMediator = new DemoSnapshotMediator( myDescription );
        PoseidonRuntime.getRuntime().addObject( mySnapshotMediator );

        // User authentication mediator
        myDemoUserAuthenticationMediator = new DemoUserAuthenticationMediator();
        PoseidonRuntime.getRuntime().addObject(myDemoUserAuthenticationMediator);
    }

    /**
     * Called when application is up and running and frame is visible. This method
     * starts only if startUp is completed fine.
     */
    @Override
    public void ready()
    {
        // buildUI creates and adds Swing components, so it is queued to the event dispatch thread
        // instead of running on the caller's thread; the user interface is made visible in the
        // same runnable, only after buildUI has finished.
        SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    buildUI();

                    // myUserInterface is first assigned here, so it stays null until this runnable
                    // has run.
                    myUserInterface = PoseidonRuntime.getRuntime().getService( UserInterface.class );
                    myUserInterface.setVisible( true );
                }
            });
    }

    /**
     * Called when application is shutting down, but before main window is
     * destroyed. This method starts always when exiting.
     */
    @Override
    public void exit()
    {
        // Removes the same mediator instances that startUp added.
        PoseidonRuntime.getRuntime().removeObject( mySnapshotMediator );
        PoseidonRuntime.getRuntime().removeObject(myDemoUserAuthenticationMediator);
    }

    /**
     * Called when destroying all PObject plug-ins, i.e. services are not present
     * anymore
     */
    @Override
    public void shutDown()
    {
        // removeAll empties the shared registry that buildUI filled with the demo actions; the
        // I18n singleton reset below is the one that received the demo string bundle in buildUI.
        ActionRegistry.getInstance().removeAll();
        //Reset I18n singleton.
        SingletonResetter.reset(I18n.getI18n());
    }

    /**
     * UI creation and initialization
     */
    private void buildUI()
    {
    	//Add DemoString Bundle
    	I18n.getI18n().addResourceBundle(
    			new PropertiesBundle(
    					"DemoBundle",
                        "/com/nokia/em/poseidon/demos/components/res/ComponentsStringBundle",
                        Locale.getDefault()
                        ),
               I18n.getI18n().getBaseBundle());

        // Get main window reference
        myFrame = PoseidonRuntime.getRuntime().getService( UserInterface.class ).getFrame();
        myFrame.setTitle( "Poseidon Demo Application" );

        // Create navigation panel
        myNavigationPanel = new NavigationPanel();
        // The frame is filled by BorderLayout regions: the navigation list on the west, the view
        // switcher's panel in the center and a status bar on the south.
        myFrame.add( myNavigationPanel, BorderLayout.WEST );

        // Must exist before createNavigationItems, which asks it for one switching action per
        // view.
        myViewSwitcher = new ViewSwitcher();

        myFrame.add( myViewSwitcher.getPanel(), BorderLayout.CENTER );

        myFrame.add( new Statusbar( myFrame ), BorderLayout.SOUTH );

        // Create Wizard view
        myWizardView = new JScrollPane( new WizardPanel() );
        // Every example view gets the same treatment, a scroll pane with an empty viewport border;
        // only the print demo, built in createNavigationItems, is added without one.
        myWizardView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create Alarm view
        myAlarmView = new JScrollPane( new DemoAlarmViewPanel() );
        myAlarmView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create treeview
        myTreeView = new JScrollPane( new TreeViewPanel() );
        myTreeView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create EditTable view
        myEditTableView = new JScrollPane( new EditTablePanel() );
        myEditTableView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create Timer view
        myTimerView = new JScrollPane( new TimerPanel() );
        myTimerView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create Licence Management view
        myLicenceView = new JScrollPane( new DemoLicenseView() );
        myLicenceView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create MVC view
        myMVCView = new JScrollPane( new DemoMVCView() );
        myMVCView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create Widget view
        myWidgetView = new JScrollPane( new DemoWidgetView() );
        myWidgetView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Create I18n View
        myI18nView = new JScrollPane( new DemoI18nView() );
        myI18nView.setViewportBorder( BorderFactory.createEmptyBorder() );

        // Register test actions
        ActionRegistry.getInstance().add(new DemoExitAction());
        // All demo actions are registered before createToolbar, which fetches DemoSnapshotAction,
        // ThreadTracker and EventsTracker from the registry by those keys.
        ActionRegistry.getInstance().add(new DemoLicenceAction());
        ActionRegistry.getInstance().add(new DemoMvcAction());
        ActionRegistry.getInstance().add(new DemoSnapshotAction());
        ActionRegistry.getInstance().add(new DemoUserAuthenticationAction());
        ActionRegistry.getInstance().add(new DemoAboutDialogAction());
        ActionRegistry.getInstance().add(new ThreadTracker());
        ActionRegistry.getInstance().add(new EventsTracker());

        // Load menu from a resource file
        PoseidonRuntime.getRuntime().getService(UserInterface.class).loadUIConfiguration(
        		getClass().getResource( "/com/nokia/em/poseidon/demos/components/res/componentsmenu.xml" ));

        // The toolbar and navigation items come after the actions and views they refer to;
        // createNavigationItems uses every view field set above and the view switcher.
        createToolbar();

        // Create Navigation items
        createNavigationItems();

        // Handles F1 help functionality
        myFrame.getToolkit().addAWTEventListener
            (new AWTEventListener() {
                    @Override
                    public void eventDispatched(AWTEvent event)
                    {
                        // The listener is added to the toolkit, so it sees key events from every
                        // window of the application; the KEY_EVENT_MASK passed below limits it to
                        // key events, which is why the cast holds.
                        KeyEvent keyEvent = (KeyEvent) event;
                        // Only the release of F1 acts; presses and typed events pass through
                        // untouched.
                        if (( keyEvent.getID() == KeyEvent.KEY_RELEASED ) && (keyEvent.getKeyCode() == KeyEvent.VK_F1))
                        {
                            // Until some navigation item has been chosen the URL is null, so F1
                            // does nothing and the event is left unconsumed.
                            if ( myWikiUrl != null )
                            {
                                Hyperlink link = new Hyperlink( "Poseidon Wiki", myWikiUrl);
                                link.openURL();
                                keyEvent.consume();
                            }
                        }
                    }
                }, AWTEvent.KEY_EVENT_MASK);

        // Re-lays out the frame after components were added to it.
        myFrame.validate();
    }

    /**
     * Creates ToolBar elements and puts them to toolbar
     */
    private void createToolbar()
    {
        // Set icon to the title bar by accessing MenuBar service
        myMenuService = PoseidonRuntime.getRuntime().getService( MenuBarService.class );
        // The application icon goes through the menu bar service; the toolbar service is fetched
        // next and kept for createToolBarItem.
        myMenuService.getMenuBar().setApplicationIcon( new ImageIcon(
                ComponentsDemo.class.getResource( "/com/nokia/em/poseidon/demos/components/res/poseidon.jpg" ) ) );

        myToolBarService = PoseidonRuntime.getRuntime().getService( ToolBarService.class );

        // Create snapshot demo button to the toolbar
        createToolBarItem( ActionRegistry.getInstance().get( "DemoSnapshotAction" ),
                "/resources/graphics/generic/progress/Progress_Done.gif" );
        // A null image name makes createToolBarItem fall back to its default icon.
        createToolBarItem( ActionRegistry.getInstance().get( "ThreadTracker" ), null);
        createToolBarItem( ActionRegistry.getInstance().get( "EventsTracker" ), null);

        // The font size actions are created here rather than taken from the registry.
        AbstractAction aa = new IncreaseFontSizeAction();
        createToolBarItem( aa, "/com/nokia/em/poseidon/demos/res/increasefont.gif");
        AbstractAction da = new DecreaseFontSizeAction();
        createToolBarItem( da, "/com/nokia/em/poseidon/demos/res/decreasefont.gif");
        // Extension module button only when no implementation version is set
        String implVersion = getClass().getPackage().getImplementationVersion();
        // getImplementationVersion returns null when the package's manifest has no
        // Implementation-Version entry, for example when running from unpacked classes; only then
        // is the extension module button added.
        if ( implVersion == null )
        {
            createToolBarItem( new ExtensionModuleAction(), null);
        }


    }

    /**
     * Creates Navigation item
     */
    private void createNavigationItems()
    {

        // Tab numbers here are the keys setHelpUrl switches on; number 6 is not given to any item,
        // and the first item is the only one added with a second argument of true.
        Action firstAction = createWrappedAction( 1, "wizard", "Wizard Framework", myWizardView);
        myNavigationPanel.add( firstAction, true );

        myNavigationPanel.add( createWrappedAction( 2, "alarmbell", "Alarm View", myAlarmView) );
        myNavigationPanel.add( createWrappedAction( 3, "TreeView", "treeview", myTreeView ));
        myNavigationPanel.add( createWrappedAction( 4, "edittable", "Editable Table", myEditTableView));
        myNavigationPanel.add( createWrappedAction( 5, "Timer", "timer", myTimerView));
        // The print demo component is passed as is, without a scroll pane.
        myNavigationPanel.add( createWrappedAction( 7, "Print", "print", new PrintDemo() ));
        myNavigationPanel.add( createWrappedAction( 8, "licence", "Licence", myLicenceView));
        myNavigationPanel.add( createWrappedAction( 9, "MVC", "mvc", myMVCView));
        myNavigationPanel.add( createWrappedAction( 10, "Widget", "widget", myWidgetView));
        myNavigationPanel.add( createWrappedAction( 11, "I18n", "i18n", myI18nView));


    }

    /**
     * Creates Action which encloses Actions reference. Depending the image name could be null
     */
    protected Action createWrappedAction(final int tabNumber, final String imageName, final String name, final JComponent panel )
    {
        // The view switcher's action shows the panel; the wrapper added to the navigation panel
        // runs setHelpUrl before delegating to it.
        Action action = createNavigationAction(name, imageName, panel) ;
        WrappedAction wrapped = new WrappedAction( action, tabNumber, name, this);

        // Load image, make icon, and set icon to action
        URL url = ComponentsDemo.class.getResource( "/com/nokia/em/poseidon/demos/components/res/" + imageName + ".gif" );
        // Icons are looked up as res/<imageName>.gif, e.g. "wizard" gives res/wizard.gif; if no
        // such resource exists getResource returns null and the action simply has no icon. The
        // same lookup sets the icon on the inner action in createNavigationAction, since the two
        // are separate Action objects.
        if (url != null)
        {
            ImageIcon icon = new ImageIcon( url );
            wrapped.putValue(Action.SMALL_ICON, icon );
        }

        return wrapped;
    }

    /**
     * Creates Action for Navigation item. Depending the image name could be null
     */
    protected Action createNavigationAction(final String name, final String imageName, final JComponent panel )
    {
        //make Action
        Action action = myViewSwitcher.createActionFor( panel, name );

        // Load image, make icon, and set icon to action
        URL url = ComponentsDemo.class.getResource( "/com/nokia/em/poseidon/demos/components/res/" + imageName + ".gif" );
        if (url != null)
        {
            ImageIcon icon = new ImageIcon( url );
            action.putValue(Action.SMALL_ICON, icon );
        }

        return action;
    }

    /**
     * Creates ToolBar item and puts this item to toolbar. The image could be null
     */
    private void createToolBarItem( Action abstractAction, String imgName )
    {
        // A null or empty name falls back to duke.gif; other names are absolute classpath paths,
        // unlike the navigation icons, which are built from a short name.
        String imageName = imgName;
        if ( imageName == null || imageName.length() == 0 )
        {
            imageName = "/com/nokia/em/poseidon/demos/components/res/duke.gif";
        }
        URL url = ComponentsDemo.class.getResource( imageName );
        ImageIcon icon = new ImageIcon( url );
        abstractAction.putValue( javax.swing.Action.SMALL_ICON, icon );
        // The icon is set on the action before it is handed to the toolbar service.
        myToolBarService.add( abstractAction );
    }

    /**
     * Maps a navigation tab number to the help page opened by F1; for example 3 gives the tree
     * view page, and any number without a case, such as 5 or 10, gives the general start page.
     */
    public void setHelpUrl( int tabNumber )
    {
        try {
            switch (tabNumber)
            {
            case 1:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/WizardFramework" );
                break;
            case 2:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/AlarmFramework" );
                break;
            case 3:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/TreeviewComponent" );
                break;
            case 4:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/EditableTableWidget" );
                break;
            case 6:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/CertificateManagementService" );
                break;
            case 7:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/PrintingComponent" );
                break;
            case 8:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/LicenceManagementService" );
                break;
            case 9:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/PoseidonMVC" );
                break;
            case 11:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/I18n" );
                break;
            default:
                myWikiUrl = new URL( "https://wiki.example/bin/view/Poseidon/" );
                break;
            }
        }
        catch (MalformedURLException e) {
            // On MalformedURLException the stack trace is printed and myWikiUrl keeps its previous
            // value.
            e.printStackTrace();
        }

    }

    //Wrapper for set help before execute some Action
    static class WrappedAction extends AbstractAction
    {
        /**
         * Action made by the view switcher for one view; all real work is delegated to it.
         */
        private Action myAction;
        private int myTab;
        /**
         * The class is static, so it holds an explicit reference to the demo whose setHelpUrl it
         * calls.
         */
        private ComponentsDemo myHelpLauncher;

        public WrappedAction( Action action, int tab, String name, ComponentsDemo componentdemo)
        {
            super(name);
            this.myAction = action;
            this.myTab = tab;
            this.myHelpLauncher = componentdemo;
        }

        @Override
        public void actionPerformed( ActionEvent event )
        {
            // The help URL is set first, so F1 right after choosing a view already targets that
            // view's page.
            myHelpLauncher.setHelpUrl( myTab );
            myAction.actionPerformed(event);
        }
    }

}
