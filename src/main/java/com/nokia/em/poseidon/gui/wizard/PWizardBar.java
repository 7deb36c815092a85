/*
 * Builds a one-row Swing wizard header with an icon, the wizard name and status text, the step
 * name, a step counter, two info buttons with drop-down tips, and a strip of step icons in a
 * viewport between two arrow icons. Pages must be added with addPage in page order, because step
 * index N is looked up at list position N-1 by setProgressStyle, scrollToVisible and the
 * visibility helpers. When the page changes, setCurrentPage updates the texts and, if that step's
 * icon is out of view, either animates the strip in 16-pixel units through a timer or jumps
 * straight to it.
 */
package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.wizard.PWizardPage;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.icons.PEmptyIcon;
import com.nokia.widgets.infotip.InfoButton;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.layout.PHorizontalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * PWizardBar is a UI component which is used as a wizard header. PWizardBar
 * includes wizard icon, wizard name, current step, tool tip, and help button.
 * 
 */
public class PWizardBar extends PPanel
{
    /** Movement step **/
    public static final int MOVE_STEP = 16;

    /** Movement animation step **/
    public static final int ANIM_STEP = 3;

    /** Animation delay (ms) **/
    public static final int ANIM_DELAY = 30;

    /**
     * Direction codes switched on by AnimationListener; move sets -1 or 1 from the sign of its
     * step count.
     */
    public static final int DIRECTION_LEFT = -1;

    public static final int DIRECTION_RIGHT = 1;

    public static final int DIRECTION_NONE = 0;

    /**
     * The height getPreferredSize always reports, whatever the children prefer.
     */
    public static final int BAR_HEIGHT = 37;

    public static final String HELP_BUTTON_COMMAND = "PWizardBar.HelpButton";

    private final ResourceBundle myResourceBundle;
    /**
     * One JLabel per added page, in addPage order; element i belongs to the page whose index is
     * i+1.
     */
    private final List myStepLabels;
    private final PPanel myProgressPanel;
    /**
     * Shows a window onto myProgressPanel; its view position is what the arrows, move,
     * scrollToVisible and the animation read and change.
     */
    private final JViewport myViewport;
    /**
     * Repeating timer that calls myAnimationListener every ANIM_DELAY ms until the listener stops
     * it at its target.
     */
    private final Timer myAnimationTimer;
    private final AnimationListener myAnimationListener;
    private final PLabel myIconLabel;
    private final PWizardToolTip myTooltip;
    private final PWizardToolTip mySCFNameTooltip;
    private final Icon myLeftArrowIcon;
    private final Icon myRightArrowIcon;
    private final StepNameLabel myStepNameLabel;
    private final PLabel myStepNumberLabel;
    private final InfoButton myInfoButton;
    private final InfoButton mySCFNameInfoButton;
    private final PLabel myLeftArrowLabel;
    private final PLabel myRightArrowLabel;
    private final PPanel myWizardNamePanel;
    private final PLabel myStatusTextLabel;
    private final Box myWizardNameStepNameSpace;
    private final Box mySCFNameStepNameSpace;

    /**
     * Wraps myTooltip so a long step list scrolls vertically inside the info button's tip.
     */
    private JScrollPane scrollPaneForTip;
    private static final Color HEADER_TEXT_COLOR = Color.decode("#1B1B1B"); //$NON-NLS-1$

    /**
     * Constructs a new wizard header component.
     * 
     * @param iconName Wizard icon name, or null if no icon is to be set.
     * @param wizardName Name of the wizard. Cannot be null.
     * @param helpAction Context sensitive help action, or null if none.
     */
    public PWizardBar( String iconName, String wizardName, Action helpAction )
    {
        setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
        myResourceBundle = I18n.getI18n().getBundle( this.getClass() );

        myAnimationListener = new AnimationListener();
        // Repeats are needed because each tick moves the view only ANIM_STEP pixels.
        myAnimationTimer = new Timer( ANIM_DELAY, myAnimationListener );
        myAnimationTimer.setRepeats( true );

        // Icon label
        myIconLabel = new PLabel();
        myIconLabel.setBorder( new EmptyBorder( 2, 6, 2, 12 ) );
        if ( iconName != null )
        {
            // Only the component name is set here; this constructor gives the label no icon.
            myIconLabel.setName( iconName );
        }

        final PPanel stepNamePanel = new PPanel( new PHorizontalLayout( 2, 1, 1, 0 ) );

        // Wizard name:
        PLabel wizardNameLabel = PLabel.createHeader( wizardName );
        wizardNameLabel.setName( wizardName );
        myStatusTextLabel = PLabel.createSubHeader();

        myWizardNamePanel = new PPanel();
        myWizardNamePanel.setBorder( BorderFactory.createEmptyBorder( 2, 0, 0, 0 ) );
        myWizardNamePanel.setLayout( new BoxLayout( myWizardNamePanel, BoxLayout.X_AXIS ) );
        myWizardNamePanel.add( wizardNameLabel );
        myWizardNamePanel.add( myStatusTextLabel );

        // Step name:
        myStepNameLabel = new StepNameLabel();
        stepNamePanel.add( myStepNameLabel );

        // Panel construction:
        add( myIconLabel );
        add( myWizardNamePanel );

        mySCFNameStepNameSpace = Box.createHorizontalBox();
        // Spacer prefers 50 px but may shrink to 5 px, keeping a gap before the info button when
        // space is short.
        mySCFNameStepNameSpace.setPreferredSize( new Dimension( 50, 1 ) );
        mySCFNameStepNameSpace.setMinimumSize( new Dimension( 5, 1 ) );
        add( mySCFNameStepNameSpace );

        // SmartCF tool tip:
        mySCFNameTooltip = new PWizardToolTip();
        mySCFNameInfoButton = new InfoButton( mySCFNameTooltip );
        // The tip opens directly below the button, shifted 10 px to the left.
        mySCFNameInfoButton.setTipLocation( new Point( -10, mySCFNameInfoButton.getPreferredSize().height ) );
        mySCFNameInfoButton.setIcon( CommonIcons.getFileInfoIcon() );
        add( mySCFNameInfoButton );

        // Hidden together with the wizard name panel by setWizardNameVisible.
        myWizardNameStepNameSpace = Box.createHorizontalBox();
        myWizardNameStepNameSpace.setPreferredSize( new Dimension( 50, 1 ) );
        myWizardNameStepNameSpace.setMinimumSize( new Dimension( 5, 1 ) );
        add( myWizardNameStepNameSpace );

        add( stepNamePanel );
        Box box = Box.createHorizontalBox();
        box.setPreferredSize( new Dimension( 100, 1 ) );
        box.setMinimumSize( new Dimension( 10, 1 ) );
        add( box );
        // The glue takes all spare width, pushing the step counter, info button and progress strip
        // to the right edge.
        add( Box.createGlue() );

        myStepNumberLabel = new PLabel();
        myStepNumberLabel.setForeground( HEADER_TEXT_COLOR );
        add( myStepNumberLabel );
        add( Box.createHorizontalStrut( 18 ) );

        // Tool tip:
        myTooltip = new PWizardToolTip();
        scrollPaneForTip = new JScrollPane( myTooltip, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPaneForTip.setBackground( Color.WHITE );
        scrollPaneForTip.setBorder( null );
        // The button shows the scroll pane, not the tooltip itself, so the tip gains a vertical
        // scroll bar when it is too tall.
        myInfoButton = new InfoButton( scrollPaneForTip );
        myInfoButton.getInfoTip().setBackground( Color.WHITE );
        myInfoButton.setTipLocation( new Point( -5, myInfoButton.getPreferredSize().height ) );
        add( myInfoButton );

        // Arrows:
        myLeftArrowLabel = new PLabel( PEmptyIcon.ICON_16 );
        // Both arrow labels start with a blank 16-pixel icon; the viewport listener swaps in the
        // arrow images only when there is more strip to scroll to.
        myLeftArrowLabel.setBorder( new EmptyBorder( 0, 0, 0, 2 ) );
        myLeftArrowIcon = myResourceBundle.getImageIcon( "PWizardConcept.ProgressLeft_Icon" ); //$NON-NLS-1$
        myRightArrowLabel = new PLabel( PEmptyIcon.ICON_16 );
        myRightArrowLabel.setBorder( new EmptyBorder( 0, 2, 0, 5 ) );
        myRightArrowIcon = myResourceBundle.getImageIcon( "PWizardConcept.ProgressRight_Icon" ); //$NON-NLS-1$
        add( myLeftArrowLabel );

        // Viewport & panel:
        myProgressPanel = new PPanel();
        myProgressPanel.setLayout( new BoxLayout( myProgressPanel, BoxLayout.X_AXIS ) );
        // Capping the maximum size at the strip's preferred width stops BoxLayout from stretching
        // the viewport wider than all step icons together.
        myViewport = new JViewport()
        {
            public Dimension getMaximumSize()
            {
                return myProgressPanel.getPreferredSize();
            }
        };
        myViewport.setView( myProgressPanel );

        myViewport.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent event )
            {
                // Arrow icons are refreshed on every viewport change, so they always match the
                // current scroll position.
                myLeftArrowLabel.setIcon( isLeftArrowShown() ? myLeftArrowIcon : PEmptyIcon.ICON_16 );
                myRightArrowLabel.setIcon( isRightArrowShown() ? myRightArrowIcon : PEmptyIcon.ICON_16 );
                // Trims the viewport width down to a whole multiple of the 16-pixel icon width so
                // only whole step icons are shown, e.g. 100 becomes 96. A width already divisible
                // by 16 is left as it is.
                if ( ( null != myViewport ) && ( null != myViewport.getSize() ) )
                {
                    int widthTemp = myViewport.getSize().width;
                    int heightTemp = myViewport.getSize().height;
                    int iconWidth = 16;
                    if ( widthTemp > 0 )
                    {
                        if ( widthTemp % iconWidth > 0 )
                        {
                            widthTemp = ( widthTemp / iconWidth ) * iconWidth;
                            myViewport.setSize( widthTemp, heightTemp );
                        }
                    }
                }
                repaint();
            }
        } );

        myStepLabels = new ArrayList();
        add( myViewport );
        add( myRightArrowLabel );

        // Help button:
        if ( helpAction != null )
        {
            // Fetches the help service from the runtime and binds helpAction as this bar's
            // context-sensitive help.
            PHelp help = PoseidonRuntime.getRuntime().getService( PHelp.class );
            help.addContextSensitiveHelpAction( this, helpAction );
        }

        // Localize this component and all of its sub components in constructor
        Localizer myLocaliser = LocalizerRegistry.lookup( "swing" ); //$NON-NLS-1$
        // Runs after every child has been added, so the hierarchy walk reaches all of them.
        myLocaliser.setResourceBundle( myResourceBundle );
        myLocaliser.localizeObjectHierarchy( new SwingHierarchyIterator( this ) );
    }

    /**
     * Sets the status text shown next to the wizard name
     * 
     * @param text Status text
     */
    public void setStatusText( String text )
    {
        myStatusTextLabel.setText( text );
    }

    /**
     * Clears all the steps and tooltips
     */
    public void clear()
    {
        // The panel and the label list are emptied together, so later addPage calls again start at
        // index 1.
        myProgressPanel.removeAll();
        myStepLabels.clear();
        mySCFNameTooltip.clear();
        myTooltip.clear();
    }

    /**
     * Sets wizard name visible or invisible
     * 
     * @param value True if wizard name is visible, false if not.
     */
    public void setWizardNameVisible( boolean value )
    {
        myWizardNamePanel.setVisible( value );
        myWizardNameStepNameSpace.setVisible( value );
    }

    public void setHelpButtonVisible( boolean value )
    {
    }

    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize()
    {
        // Keeps the layout's preferred width but forces the height to BAR_HEIGHT.
        Dimension prefSize = super.getPreferredSize();
        return new Dimension( prefSize.width, BAR_HEIGHT );
    }

    /**
     * Sets the currently shown page in the main wizard view
     * 
     * @param page New current page
     */
    protected void setCurrentPage( PWizardPage page )
    {
        // A null page is ignored and nothing changes.
        if ( null == page )
        {
            return;
        }

        final String stepName = page.getName();
        final int stepNumber = page.getIndex();
        final int pageCount = page.getModel().getPageCount();

        // A one-page wizard shows no counter, hides the strip and arrows, and disables the
        // step-list info button.
        if ( 1 == pageCount )
        {
            setNormalDataVisible( false, stepName, "" ); //$NON-NLS-1$
        }
        else
        {
            // Both numbers are passed as strings, so MessageFormat inserts them as they are; page
            // 3 of 7 gives "3" and "7".
            final Object[] args = { String.valueOf( stepNumber ), String.valueOf( pageCount ) };
            final String pages = MessageFormat.format( myResourceBundle.getString( "PWizardConcept.StepNumber_Text" ), args ); //$NON-NLS-1$
            setNormalDataVisible( true, stepName, pages );
        }

        // Scrolls only for steps with index 1 or more whose icon is not fully inside the visible
        // rectangle.
        if ( stepNumber >= 1 && !isStepLabelVisible( stepNumber ) )
        {
            final int direction = getHideDirection( stepNumber );
            // With a 96-pixel viewport, 6 icons fit, so the view slides 5 icons (80 px) toward the
            // hidden step and the icon that was at the far edge stays in view. With one icon or
            // fewer fitting, it jumps straight to the step.
            final int visible = getNumberOfVisibleSteps();
            if ( visible > 1 )
            {
                move( direction * ( visible - 1 ) );
            }
            else
            {
                scrollToVisible( stepNumber );
            }
        }
    }

    /**
     * Shows or hides the visibilities of information drop list and step naming
     * 
     * @param value True - visible, false - not visible
     * @param stepName
     * @param stepNumber
     */
    protected void setNormalDataVisible( boolean value, String stepName, String stepNumber )
    {
        myStepNameLabel.setText( stepName );
        myStepNumberLabel.setText( stepNumber );
        // The strip, the arrows and the info button are toggled together; the two texts are set in
        // both cases.
        myViewport.setVisible( value );
        myLeftArrowLabel.setVisible( value );
        myRightArrowLabel.setVisible( value );
        myInfoButton.setEnabled( value );
    }

    /**
     * Enables or disables Smart Content Framework configuration file name
     * information button.
     * 
     * @param enable True to enable name info button, false for disabling it.
     */
    protected void enableSCFNameButton( boolean enable )
    {
        mySCFNameInfoButton.setEnabled( enable );
    }

    /**
     * Changes the icon for a specific wizard step
     * 
     * @param page Wizard page of the step (index 1..), pages with other
     * indexes cannot be set
     * @param style New style for the step
     * @param animate True - animate the progress, false - use non animated
     */
    protected void setProgressStyle( PWizardPage page, PProgressStyle style, boolean animate )
    {
        int pageIdx = page.getIndex();

        // Pages with index 0 or less are skipped. An index beyond the labels added so far makes
        // the list throw IndexOutOfBoundsException.
        if ( pageIdx <= 0 )
            return;

        final JLabel label = (JLabel)myStepLabels.get( pageIdx - 1 );
        if ( false == animate )
        {
            label.setIcon( style.myNonAnimatedIcon );
        }
        else
        {
            // A new Image is built from the animated icon's source so this label animates its own
            // frames. Making the label the image observer makes it repaint as each frame arrives.
            Image image = style.myIcon.getImage();
            Image tempImage = Toolkit.getDefaultToolkit().createImage( image.getSource() );
            ImageIcon tempIcon = new ImageIcon( tempImage );
            label.setIcon( tempIcon );
            tempIcon.setImageObserver( label );
        }
        // The tooltip entry for the same step index gets the same style.
        myTooltip.setStepStyle( pageIdx, style );
    }

    /**
     * Sets the names of the currently loaded Smart Content XML files.
     * 
     * @param scfNames List of SC file names.
     */
    public void setSCFNames( List<String> scfNames )
    {
        // A null list is ignored; names are appended to those already shown until clear empties
        // the tip.
        if ( null != scfNames )
        {
            for ( String scfName : scfNames )
            {
                mySCFNameTooltip.addLabel( scfName );
            }
        }
    }

    /**
     * Gets the tooltip that is shown with the help button
     * 
     * @return Tooltip
     */
    protected PWizardToolTip getTooltip()
    {
        return myTooltip;
    }

    /**
     * Gets the parent scroll pane in which the tooltip object is contained
     * 
     * @return Scroll pane
     */
    protected JScrollPane getScrollPane()
    {
        return scrollPaneForTip;
    }

    /**
     * Scrolls a specific wizard step is visible
     * 
     * @param stepIdx Index of the step, page indexes not included here cannot
     * be set
     */
    protected void scrollToVisible( int stepIdx )
    {
        // Indexes below 1 are ignored.
        if ( stepIdx < 1 )
            return;

        final JLabel label = (JLabel)myStepLabels.get( stepIdx - 1 );
        final Rectangle bounds = label.getBounds();

        // The target is the label's left edge, capped at the furthest scroll position (view width
        // minus visible width). For a label at 160, a view 320 wide and 96 visible, min(160, 224)
        // gives 160. If the view is narrower than the viewport, the result is negative and nothing
        // moves.
        int newX = Math.min( bounds.x, myViewport.getView().getWidth() - myViewport.getViewRect().width );
        if ( newX >= 0 )
        {
            myViewport.setViewPosition( new Point( newX, bounds.y ) );
            myViewport.repaint();
        }
    }

    /**
     * Adds a new step to the progress bar.
     * 
     * @param page Wizard page associated with the step
     * @param style Style of the progress bar item
     */
    protected void addPage( PWizardPage page, PProgressStyle style )
    {
        // A new step starts with the still icon; setProgressStyle can switch it later.
        JLabel label = new JLabel( style.myNonAnimatedIcon );
        label.setToolTipText( getProgressToolTipText( page ) );
        myProgressPanel.add( label );
        myStepLabels.add( label );
        // The tooltip list gets a matching entry, so its step numbering follows the same add
        // order.
        myTooltip.addStep( getListToolTipText( page ), style );
    }

    protected StepNameLabel getStepNameLabel()
    {
        return myStepNameLabel;
    }

    private boolean isLeftArrowShown()
    {
        // The left arrow shows once the view has scrolled at least one icon width (16 px).
        return (int)myViewport.getViewPosition().getX() >= MOVE_STEP;
    }

    private boolean isRightArrowShown()
    {
        // The right arrow shows while more than half an icon (8 px) of the strip lies past the
        // viewport's right edge.
        return myViewport.getViewRect().getX() + myViewport.getViewRect().getWidth() < myViewport.getView().getWidth()
            - MOVE_STEP / 2;
    }

    private void move( int steps )
    {
        Point pt = myViewport.getViewPosition();
        // The target is the current x plus whole icon widths; from x = 160, steps = -5 gives a
        // target of 80 with direction -1.
        pt.x += ( steps * MOVE_STEP );
        int direction = 1;
        if ( steps < 0 )
        {
            direction = -1;
        }
        myAnimationListener.setDest( pt );
        myAnimationListener.setDirection( direction );
        // The timer then moves the view ANIM_STEP pixels per tick until AnimationListener stops
        // it.
        myAnimationTimer.start();
    }

    private int getHideDirection( int index )
    {
        final JComponent label = (JComponent)myStepLabels.get( index - 1 );
        final Rectangle bounds = label.getBounds();

        // Returns -1 when the label starts left of the visible area and 1 when it ends past its
        // right edge; otherwise 0.
        if ( bounds.x < myViewport.getViewRect().x )
        {
            return -1;
        }

        if ( bounds.x + bounds.width > myViewport.getViewRect().x + myViewport.getViewRect().width )
        {
            return 1;
        }
        return 0;
    }

    private int getNumberOfVisibleSteps()
    {
        // Counts whole icon widths that fit, e.g. a 100-pixel view gives 100 / 16 = 6.
        return myViewport.getViewRect().width / MOVE_STEP;
    }

    /**
     * Snaps x back to the left edge of the step label that contains it, e.g. 37 becomes 32 for
     * 16-pixel labels starting at 0. An x inside no label is returned unchanged.
     */
    private int leftAlignViewportLocation( int xPos )
    {
        final Iterator iter = myStepLabels.iterator();
        while ( iter.hasNext() )
        {
            JComponent nextLabel = (JComponent)iter.next();
            Rectangle nextBounds = nextLabel.getBounds();
            if ( ( xPos >= nextBounds.x ) && ( xPos < nextBounds.x + nextBounds.width ) )
            {
                return nextBounds.x;
            }
        }

        return xPos;

    }

    /**
     * Moves x so the viewport's right edge lands on the end of the label containing that edge. For
     * x = 10 and width 96, the edge 106 lies in the label at 96..112, giving 112 - 96 = 16.
     */
    private int rightAlignViewportLocation( int xPos )
    {
        int width = myViewport.getViewRect().width;
        int viewportRightEdge = xPos + width;

        final Iterator iter = myStepLabels.iterator();
        while ( iter.hasNext() )
        {
            JComponent nextLabel = (JComponent)iter.next();
            Rectangle nextBounds = nextLabel.getBounds();
            if ( ( viewportRightEdge >= nextBounds.x ) && ( viewportRightEdge < nextBounds.x + nextBounds.width ) )
            {
                return nextBounds.x + nextBounds.width - width;
            }
        }

        return xPos;
    }

    private boolean isStepLabelVisible( int index )
    {
        if ( index < 1 )
            return false;
        final JComponent label = (JComponent)myStepLabels.get( index - 1 );

        // A label counts as visible only if its whole bounds lie inside the view rectangle.
        return myViewport.getViewRect().intersection( label.getBounds() ).equals( label.getBounds() );
    }

    /**
     * Get the progress tool tip text from UI Model for a specific step.
     */
    protected String getProgressToolTipText( PWizardPage page )
    {
        final int numberOfPages = page.getModel().getPageCount();
        // The pattern receives the step index, the page count and the step name, each as a string.
        final Object[] args = new Object[] { String.valueOf( page.getIndex() ), String.valueOf( numberOfPages ),
            page.getName() };
        return MessageFormat.format( myResourceBundle.getString( "PWizardConcept.Progress_ToolTipText" ), args ); //$NON-NLS-1$                
    }

    /**
     * Get the list tool tip text from UI Model for a specific step.
     */
    protected String getListToolTipText( PWizardPage page )
    {
        // The pattern receives the step index as a string and the step name.
        final Object[] args2 = new Object[] { String.valueOf( page.getIndex() ), page.getName() };
        return MessageFormat.format( myResourceBundle.getString( "PWizardConcept.TooltipStep_Text" ), args2 ); //$NON-NLS-1$                
    }

    public static class StepNameLabel extends PLabel
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * Zero means the label uses its natural width; any other value replaces the preferred
         * width but keeps the height.
         */
        private int myFixedWidth;

        public StepNameLabel()
        {
            setName( "SetpNameLabel" ); //$NON-NLS-1$
            setLabelType( ClientProperties.LABEL_SUB_HEADER );
            setOffsetForeground( null );
            setForeground( HEADER_TEXT_COLOR );
        }

        public void setFixedWidth( int fixedWidth )
        {
            myFixedWidth = fixedWidth;
        }

        public Dimension getPreferredSize()
        {
            Dimension dim = super.getPreferredSize();
            int width = ( myFixedWidth != 0 ? myFixedWidth : dim.width );
            return new Dimension( width, dim.height );
        }
    }

    private class AnimationListener implements ActionListener
    {
        /**
         * Target view position, and the direction in which the ticks move toward it.
         */
        Point myDest;

        int myDirection;

        public void setDest( Point dest )
        {
            myDest = dest;
        }

        public void setDirection( int direction )
        {
            myDirection = direction;
        }

        public void actionPerformed( ActionEvent event )
        {
            // Each tick steps ANIM_STEP pixels from the current position toward the target.
            Point pt = myViewport.getViewPosition();
            Point newPos = new Point( pt );

            switch ( myDirection )
            {
                case DIRECTION_LEFT:
                    newPos.x -= ANIM_STEP;

                    // Stops once the current position has reached the target or the next step
                    // would go below 0, then snaps to the left edge of the step under that
                    // position, so scrolling ends on a whole icon.
                    if ( pt.x <= myDest.x || newPos.x < 0 )
                    {
                        myAnimationTimer.stop();
                        pt.x = leftAlignViewportLocation( pt.x );
                        myViewport.setViewPosition( pt );
                        return;
                    }
                    break;
                case DIRECTION_RIGHT:
                    newPos.x += ANIM_STEP;

                    // The furthest x at which the view still fills the viewport.
                    int maxX = myViewport.getView().getWidth() - myViewport.getViewRect().width;

                    // Stops at the target or before passing maxX, then aligns so the rightmost
                    // visible step ends at the viewport's right edge.
                    if ( pt.x >= myDest.x || newPos.x > maxX )
                    {
                        myAnimationTimer.stop();
                        pt.x = rightAlignViewportLocation( pt.x );
                        myViewport.setViewPosition( pt );
                        return;
                    }
                    else
                    {
                        pt.x += ANIM_STEP;
                    }
                    break;
            }

            myViewport.setViewPosition( newPos );
        }
    }
}
