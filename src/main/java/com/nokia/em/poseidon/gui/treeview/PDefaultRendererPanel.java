/*
 * Renders one tree row as a panel. buildUI picks a title row or a data leaf from the node's level
 * and rebuilds all children each time, so one instance serves as a stamp for many rows. Title rows
 * get an expand/collapse arrow, title, status and elapsed-time labels, and optional save and print
 * buttons whose state follows the node's data state. Leaf rows get an optional title strip and a
 * table whose column widths, header groups and search highlights are set here. Row widths come
 * from the controller's dialog size and shrink 12 pixels per nesting level. A repeating timer
 * updates the elapsed time and reports the last built node as changed so the tree repaints it.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.laf.NetLabelUIHelper;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.laf.NetTheme;
import com.nokia.laf.util.NetUtils;
import com.nokia.widgets.ClientProperties;
import com.nokia.widgets.PBorderFactory;
import com.nokia.widgets.PPanel;
import com.nokia.widgets.buttons.PToolButton;
import com.nokia.widgets.icons.CommonIcons;
import com.nokia.widgets.icons.PArrowIcon;
import com.nokia.widgets.labels.PLabel;
import com.nokia.widgets.labels.highlight.DefaultLabelHighlightPainter;
import com.nokia.widgets.labels.highlight.DefaultLabelHighlighter;
import com.nokia.widgets.layout.PVerticalLayout;
import com.nokia.widgets.layout.RowAlignLayout;
import com.nokia.widgets.table.PTable;
import com.nokia.widgets.table.PTableCellRenderer;
import com.nokia.widgets.table.TableHighlight;
import com.nokia.widgets.util.NSNColors;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Default tree cell renderer panel by OrangeTouch UI.<br>
 * 6 cases should be separated:
 * 1. Title node, with some other title level, expand/collapse button and data state label.<br>
 * 2. Leaf node, with table, but no title.<br>
 * 3. Leaf node, with table, and with title.<br>
 * 4. Leaf node, with Unavailable component under current title node.<br>
 * 5. Attention node, with table, no header, no title, only with an attention text <br>
 * 6. "No Data" node, means current node hasn't synchronized the configuration data<br>
 * 
 */
@SuppressWarnings("serial")
public class PDefaultRendererPanel extends PPanel
{
    /**
     * Fallback widths, used by initTitleNodeWidth when the controller gives no dialog size. Each
     * step is 12 pixels narrower, the same per-level indent used when the dialog size is known.
     */
    private static final int MAINLEVEL_WIDTH = 597; 
    private static final int FIRSTSUBLEVEL_WIDTH = 585; // 597-12
    
    private static final int TITLE_LEAF_WIDTH = 573; // 585-12

    private static final int MAINLEVEL_HEIGHT = 25;
    
    private static final int FIRSTSUBLEVEL_HEIGHT = 25;
    
    /**
     * Height of the title strip above a leaf table, and of every size returned by getLeafNodeSize.
     */
    private static final int TITLE_LEAF_HEIGHT = 18;
    
    /**
     * Extra pixels added to a title's measured text width. If the sum reaches the row's width, the
     * row is widened to the sum instead.
     */
    private static final int NODEEXTEND_WIDTH = 38;
    
    /**
     * Lower bound for the last table column's maximum width. The space left after the other
     * columns is used only when it is larger than this.
     */
    private static final int LAST_DATA_COLUMN_MAX_WITH = 150;

    private static final Color BACKGROUND_COLOR = new Color(255, 255, 255); 

    /**
     * Created by initPrintButton and initSaveButton and kept across builds, so these fields can
     * still hold a button made for an earlier row. createPrintAndSaveButton resets their tooltip
     * and listener, and setDataState sets whether they are enabled.
     */
    protected PToolButton myPrintButton = null;
    
    protected PToolButton mySaveButton = null;

    private PLabel myTitleLabel = null;

    /**
     * Label colors captured at construction. Sub-level title rows restore them after a main-level
     * row has recolored the shared labels.
     */
    private Color myTitleForeground;

    private Color myStatusForeground;

    private ResourceBundle myResourceBundle;
    
    private String mySiteName;

    protected PLabel myStatusLabel;
    
    protected PLabel myElapsedTime;

    protected Timer myElapsedTimeTimer;
    
    /**
     * Start of the running operation in milliseconds. It stays -1 until a progress state first
     * starts the timer.
     */
    protected long myOperationStartTime = -1;
    
    /**
     * Last minutes and seconds computed by ElapsedTimerListener. setDataState resets both to zero
     * when it starts the timer.
     */
    protected int myElapsedTimeMinutes;
    
    protected int myElapsedTimeSeconds;
    
    /**
     * Node of the most recent buildUI. The timer listener reports this node as changed, so the
     * tree repaints its row.
     */
    protected DefaultMutableTreeNode myValue;
    
    protected TreeModel myTreeModel; 
    
    protected Controller myController;

    /**
     * Sizes set once by initTitleNodeWidth. Deeper rows subtract the difference between two
     * consecutive sizes once for each extra level.
     */
    protected Dimension myMainLevelSize;

    protected Dimension mySubLevelSize;	
    
    private Dimension mySubLevelTitleLeafSize;

    /**
     * Bounds recorded in paint. getToolTipText matches a mouse point against them because the
     * event reaches this panel, not the buttons.
     */
    private Rectangle mySaveButtonBounds;
    
    private Rectangle myPrintButtonBounds;

	/**
	 * Tables built for the current row. clearTables detaches them from their models before the
	 * next build.
	 */
	private List<PTable> myTables = new ArrayList<PTable>();

	/**
	 * Sets up the shared labels and the timer once. myController must be assigned before
	 * initTitleNodeWidth, which reads it to size the rows. The timer repeats every 500 ms, but
	 * only setDataState starts it, for the progress state.
	 */
	public PDefaultRendererPanel(Controller ctrl, String siteName, TreeModel treeModel)
	{
		myResourceBundle = I18n.getI18n().getBundle(this.getClass());
        mySiteName = siteName;
        myTreeModel = treeModel;
		myController = ctrl;
		myTitleLabel = PLabel.createSubHeader();
		myTitleForeground = myTitleLabel.getForeground();
        initTitleNodeWidth();
		myStatusLabel = new PLabel("", SwingConstants.RIGHT);
		myStatusLabel.setLabelType(ClientProperties.LABEL_VALUE_TEXT);
		myStatusForeground = myStatusLabel.getForeground();
		myElapsedTime = new PLabel("00:00", SwingConstants.LEFT);
        myElapsedTime.setLabelType(ClientProperties.LABEL_VALUE_TEXT);
		myElapsedTimeTimer = new Timer(0, new ElapsedTimerListener());
        myElapsedTimeTimer.setDelay(500);
		myElapsedTimeTimer.setRepeats(true);
	}
	
	/**
	 * Drops the node, model, controller, bundle and buttons, detaches the table listeners, and
	 * stops and drops the timer so it makes no more nodeChanged calls. setDataState reads the
	 * timer and the bundle, and both are null after this call.
	 */
	public void clear()
	{
	    myValue = null;
	    myResourceBundle = null;
	    myPrintButton = null;
	    mySaveButton = null;
	    myController = null;
	    myTreeModel = null;
	    clearTables();
		if(myElapsedTimeTimer != null)
		{
			myElapsedTimeTimer.stop();
			myElapsedTimeTimer = null;
		}
	}

	/**
	 * Rebuilds the panel for one row. It removes the previous children and detaches the previous
	 * tables first, because the same panel renders every row. value must be a
	 * DefaultMutableTreeNode. A user object of level 2 is handled as a PTableLeafNode; every other
	 * level is cast to PTitleNode.
	 */
	public void buildUI(Object value, boolean expanded, int row, JTree tree, PPanel parent)
	{
	    removeAll();
	    
	    clearTables();
		
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        myValue = node;
		final PAbstractNode userObject = (PAbstractNode) node.getUserObject();
		// Data leaf node with statistic table
		if (userObject.getLevel() == 2) 
		{
            createLeaf(tree, node, userObject, parent);
        } 
		// Title node, with some other title level
		else 
		{
            createTitleNode(expanded, row, tree, node);
        }
	}
    
	/**
	 * For each table, removes the table's own listener from its model. For a wrapped model it also
	 * removes the wrapper's listener from the inner model, so a long-lived leaf model keeps no
	 * reference to tables from earlier builds. The wrapper forwards add and remove calls to the
	 * inner model, so the first removal reaches the inner model too.
	 */
	private void clearTables()
	{
		if(myTables != null)
		{
			for (PTable table : myTables)
			{
				table.getModel().removeTableModelListener(table);
				if (table.getModel() instanceof TreeViewTableModelWrapper)
				{
					((TreeViewTableModelWrapper)table.getModel()).clearModel();
				}
			}
			myTables.clear();
		}
	}
	
	/**
	 * Returns the save or print tooltip when the point lies inside that button's bounds recorded
	 * at the last paint. Otherwise the panel's own tooltip is used.
	 */
	public String getToolTipText(MouseEvent event) 
    {
	    if(mySaveButtonBounds != null && mySaveButtonBounds.contains(event.getPoint()))
	    {
	        return mySaveButton.getToolTipText();
	    }
	    else if(myPrintButtonBounds != null && myPrintButtonBounds.contains(event.getPoint()))
	    {
	        return myPrintButton.getToolTipText();
	    }

	    return super.getToolTipText(event);
    }	
	
	/**
	 * Paints first, so the layout has placed the buttons, then records their bounds for
	 * getToolTipText.
	 */
	public void paint(Graphics g)
    {
        super.paint(g);
        if (mySaveButton != null)
        {
            mySaveButtonBounds = mySaveButton.getBounds();
        }
        if (myPrintButton != null)
        {
            myPrintButtonBounds = myPrintButton.getBounds();
        }
    }

	/**
	 * Sizes and fills a title row. A main-level row (level 0) uses the selection colors and the
	 * full main width. A sub-level row uses the hover background and loses 12 pixels per nesting
	 * level. Both are widened to fit the title text. The data state is applied last, because
	 * setDataState enables or disables the buttons added just before it.
	 */
	private void createTitleNode(boolean expanded, int row, JTree tree, final DefaultMutableTreeNode node) {
		
		final PTitleNode titleNode = (PTitleNode) node.getUserObject();
		final String searchText = getSearchText(tree);
		TreeViewTreeHighlight emphasizedHighlight = getEmphasizedHighlight(tree);
        Dimension size = null;
		// MainLevel title node
		if (titleNode.getLevel() == 0) 
		{
            // The colors are copied into new Color instances. The status label follows the title
            // label's selection foreground.
            setBackground(new Color(NetTheme.getSelectionColor().getRGB()));
            myTitleLabel.setForeground(new Color(UIManager.getColor("Tree.selectionForeground").getRGB()));
            myStatusLabel.setForeground(myTitleLabel.getForeground());
            myTitleLabel.setOffsetForeground(null);
            size = myMainLevelSize;
        } 
		// Sub level title node
		else 
		{
			PAbstractNode parentNode = titleNode.getParent();
			// calculate the subLevel
            int level = 0;
			while (parentNode.getLevel() != 0) 
			{
                level++;
                parentNode = parentNode.getParent();
            }
			// With the fallback sizes, the difference is 597-585=12. Level 0 gives width 585, and
			// level 1 gives 585-12=573.
			int width = mySubLevelSize.width - (level * (myMainLevelSize.width - mySubLevelSize.width));
			size = new Dimension(width, FIRSTSUBLEVEL_HEIGHT);
            setBackground(new Color(UIManager.getColor("Table.evenHoverBackground").getRGB()));
            myTitleLabel.setForeground(myTitleForeground);
            myStatusLabel.setForeground(myStatusForeground);
        }
		// Example: a title 560 pixels wide gives 598. That is at least 585, so the row becomes 598
		// wide and keeps its height.
		int realWidth = getFontMetrics(myTitleLabel.getFont()).stringWidth(titleNode.getTitle()) + NODEEXTEND_WIDTH;
		if(realWidth >= size.width)
		{
			size = new Dimension(realWidth, size.height);
		}
		this.setSize(size);
		this.setPreferredSize(size);
		this.setMinimumSize(size);
		// Example: a font size increment of 3 gives ceil(1.5)=2, so the layout's third argument is
		// 0. An increment of 0 gives 2.
		int verticalAlignment = (int) Math.ceil(NetLookAndFeel.getFontSizeIncrement() / 2.0);
        RowAlignLayout gridbag = new RowAlignLayout(6, 4, 2 - verticalAlignment);
        gridbag.setComponentScaled(false);
        gridbag.setButtonBar(false);
		this.setLayout(gridbag);
		// The button is created fresh for each build, with a NodeAction bound to this row index.
		PToolButton expandCollapseButton = createExpandAndCollapseButton(expanded, row, tree);
		add(expandCollapseButton, BorderLayout.WEST);
		// A title node with no children has nothing to expand, so its arrow is shown but disabled.
		if(node.isLeaf()) 
		{
			expandCollapseButton.setEnabled(false);
        }
		myTitleLabel.setText(titleNode.getTitle());
		Icon icon = ((PTitleNode)node.getUserObject()).getIcon();
		if(icon != null)
		{
			myTitleLabel.setIcon(icon);
		}
		add(myTitleLabel, BorderLayout.WEST);
		add(myStatusLabel, BorderLayout.CENTER);
		add(myElapsedTime, BorderLayout.CENTER);
		// Clears selections left by the previous row before addHighlight adds this row's own
		// highlights to the shared labels.
		myTitleLabel.clearSelection();
		addHighlight(tree, node, myTitleLabel, 0, 0, searchText, emphasizedHighlight, 0);
		myStatusLabel.clearSelection();
		myElapsedTime.clearSelection();
		createPrintAndSaveButton(node);
		setDataState(titleNode);
	}

	/**
	 * Builds an arrow button that points south when the row is expanded and east when it is
	 * collapsed. Clicking it toggles the tree row through NodeAction.
	 */
	private PToolButton createExpandAndCollapseButton(boolean expanded,
			int row, JTree tree) 
	{
		final PToolButton expandCollapseButton = new PToolButton();
        expandCollapseButton.setName("PDefaultRendererPanel.ExpandAndCollapseButton");
        expandCollapseButton.setMargin(new Insets(3, 0, 0, 0));
        expandCollapseButton.setRolloverEnabled(false);
        expandCollapseButton.setFocusable(false);
        expandCollapseButton.setBorderPainted(false);
        expandCollapseButton.setContentAreaFilled(false);
		removeButtonActionListeners(expandCollapseButton);
		expandCollapseButton.addActionListener(new NodeAction(tree, row));
		expandCollapseButton.setEnabled(true);
		Color arrowColor = NetUtils.decodeColor("#5B5B5B");
		if(expanded) 
		{
			expandCollapseButton.setIcon(new PArrowIcon(8, 4, arrowColor, SwingConstants.SOUTH));
		} 
		else 
		{
			expandCollapseButton.setIcon(new PArrowIcon(8, 4, arrowColor, SwingConstants.EAST));
		}
		return expandCollapseButton;
	}

	/**
	 * When both buttons apply, save is added to the east before print. Print is created only for
	 * printable nodes; save is created whenever the node allows saving. Each tooltip is a bundle
	 * pattern formatted with the title as its argument.
	 */
	private void createPrintAndSaveButton(DefaultMutableTreeNode node) {
		final PTitleNode titleNode = (PTitleNode) node.getUserObject();
		if(titleNode.isPrintable())
		{
		    if(titleNode.isSaveAvailable())
            {
                initSaveButton();
                add(mySaveButton, BorderLayout.EAST);
                mySaveButton.setEnabled(true);
                mySaveButton.setVisible(true);
                mySaveButton.setBackground(getBackground());
            }
		    initPrintButton();
			add(myPrintButton, BorderLayout.EAST);
			myPrintButton.setBackground(getBackground());
			myPrintButton.setEnabled(true);
			myPrintButton.setVisible(true);
		}
		else
		{
		    if(titleNode.isSaveAvailable())
            {
                initSaveButton();
                add(mySaveButton, BorderLayout.EAST);
                mySaveButton.setEnabled(true);
                mySaveButton.setVisible(true);
                mySaveButton.setBackground(getBackground());
            }
		}
		// This checks the field, not the printable flag. A print button kept from an earlier build
		// therefore also gets its tooltip and action rebound to this node.
		if (myPrintButton != null)
		{
		    Object[] args = { titleNode.getTitle() };
			String printToolTipText = MessageFormat.format(
		            myResourceBundle.getString("PTreeViewDefaultPrinter.ToolTipText"),
		            args);
			myPrintButton.setToolTipText(printToolTipText);
		    
			// Removes any earlier listener, so one click runs one action, bound to the current
			// node.
			removeButtonActionListeners(myPrintButton);

			myPrintButton.addActionListener(new PrintAction(node));
			myPrintButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		if (mySaveButton != null)
		{
		    Object[] saveArgs = { titleNode.getTitle() };
		    String saveToolTipText = MessageFormat.format(
		            myResourceBundle.getString("TreeViewLevelSave_ToolTipText"),
		            saveArgs);
		    mySaveButton.setToolTipText(saveToolTipText);
		    
		    removeButtonActionListeners(mySaveButton);

		    mySaveButton.addActionListener(new SaveAction(node, this, mySiteName));
		    mySaveButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
	}
	
	private void initPrintButton() {
	    myPrintButton = new PToolButton(CommonIcons.getPrintIcon());
	    myPrintButton.setName("PDefaultRendererPanel.PrintButton");
	    myPrintButton.setMargin(new Insets(0, 0, 0, 0));
	    myPrintButton.setBorderPainted(false);
	    myPrintButton.setContentAreaFilled(false);
	}
	
	private void initSaveButton() {
	    mySaveButton = new PToolButton(CommonIcons.getSaveAsIcon());
	    mySaveButton.setName("PDefaultRendererPanel.SaveButton");
	    mySaveButton.setMargin(new Insets(0, 0, 0, 0));
	    mySaveButton.setBorderPainted(false);
	    mySaveButton.setContentAreaFilled(false);
	}

	/**
	 * Sets the status text and icon, the elapsed-time timer and the button state from the node's
	 * state code. Text or an icon supplied by the node replaces the bundle text and common icons.
	 * isStateIconHidden keeps the icon from being set at all.
	 */
	protected void setDataState(PTitleNode titleNode) {
		int dataState = titleNode.getDataState();
		String dataStateText = titleNode.getDataStateText();
		Icon dataStateIcon = titleNode.getDataStateIcon();
		myTitleLabel.setEnabled(true);
		// DATA_STATE_PROGRESS
		if(dataState == 1)
		{
			if(dataStateText != null)
			{
				myStatusLabel.setText(dataStateText);
			}
			else
			{
				myStatusLabel.setText(myResourceBundle.getString("TreeViewProgress_Text"));
			}

            if(!titleNode.isStateIconHidden())
            {
                if(dataStateIcon != null)
                {
                    myStatusLabel.setIcon(dataStateIcon);
                }
                else
                {
                    myStatusLabel.setIcon(CommonIcons.getProgressOngoingIcon());
                }
            }
			// Starts the clock only when it is not already running. Repeated renders of a row in
			// progress therefore do not reset the time to 00:00.
			if(!myElapsedTimeTimer.isRunning())
			{
				myElapsedTime.setEnabled(true);
				myElapsedTimeMinutes = 0;
				myElapsedTimeSeconds = 0;
				myOperationStartTime = System.currentTimeMillis();
				myElapsedTimeTimer.start();
			}
			myStatusLabel.setEnabled(true);
			// Print and save stay disabled while the data is still loading.
			if (myPrintButton != null)
			{
				myPrintButton.setEnabled(false);
			}
			if (mySaveButton != null)
			{
			    mySaveButton.setEnabled(false);
			}
		}
		// DATA_STATE_WARNING
		else if(dataState == 2)
		{
			// Stops counting, clears the elapsed text and greys out the title along with both
			// buttons.
			myElapsedTimeTimer.stop();

			if(dataStateText != null)
			{
				myStatusLabel.setText(dataStateText);
			}
			else
			{
				myStatusLabel.setText(myResourceBundle.getString("TreeViewWarning_Text"));
			}
            if(!titleNode.isStateIconHidden())
            {
                if(dataStateIcon != null)
                {
                    myStatusLabel.setIcon(dataStateIcon);
                }
                else
                {
                    myStatusLabel.setIcon(CommonIcons.getWarningIcon());
                }                
            }
			myElapsedTime.setText(null);
			myElapsedTime.setEnabled(false);
			myStatusLabel.setEnabled(true);
			myTitleLabel.setEnabled(false);
			if (myPrintButton != null)
			{
				myPrintButton.setEnabled(false);
			}
			if (mySaveButton != null)
			{
			    mySaveButton.setEnabled(false);
			}
		}
		// DATA_STATE_UNAVAILABLE
		else if(dataState == 3)
		{
			
			if(dataStateText != null)
			{
				myStatusLabel.setText(dataStateText);
			}
			if(dataStateIcon != null && !titleNode.isStateIconHidden())
			{
				myStatusLabel.setIcon(dataStateIcon);
			}
			// Stops counting. The title, elapsed-time and status labels are all emptied or greyed,
			// and the buttons are disabled.
			myElapsedTimeTimer.stop();
			myTitleLabel.setEnabled(false);
			myElapsedTime.setText(null);
			myElapsedTime.setEnabled(false);
			myStatusLabel.setText(null);
			myStatusLabel.setIcon(null);
			myStatusLabel.setEnabled(false);
			if (myPrintButton != null)
			{
			    myPrintButton.setEnabled(false);
			}
			if (mySaveButton != null)
			{
			    mySaveButton.setEnabled(false);
			}
		}
		// DATA_STATE_COMPLETE
		else if(dataState == 4)
		{
			if(dataStateText != null)
			{
				myStatusLabel.setText(dataStateText);
			}
			else
			{
				myStatusLabel.setText(myResourceBundle.getString("StoppedTask.Name"));
			}
			if(!titleNode.isStateIconHidden())
			{
	            if(dataStateIcon != null)
	            {
	                myStatusLabel.setIcon(dataStateIcon);
	            }
	            else
	            {
	                myStatusLabel.setIcon(CommonIcons.getProgressSuccessIcon());
	            }              
			}
			// Stops the timer but leaves the last elapsed text visible and enabled, so the row
			// keeps showing the final duration. The buttons become usable.
			myElapsedTimeTimer.stop();
			myElapsedTime.setEnabled(true);
			myStatusLabel.setEnabled(true);
			myStatusLabel.setEnabled(true);
			if (myPrintButton != null)
			{
			    myPrintButton.setEnabled(true);
			}

			if (mySaveButton != null)
			{
			    mySaveButton.setEnabled(true);
			}
		}
		else
		{
			if(dataStateText != null)
			{
				myStatusLabel.setText(dataStateText);
			}
			if(dataStateIcon != null && !titleNode.isStateIconHidden())
			{
				myStatusLabel.setIcon(dataStateIcon);
			}
			// Any other state code stops the timer, clears the status and elapsed time, and
			// enables the buttons.
			myElapsedTimeTimer.stop();
			myElapsedTime.setText(null);
			myElapsedTime.setEnabled(false);
			myStatusLabel.setEnabled(false);
			myStatusLabel.setText(null);
			myStatusLabel.setIcon(null);
			myStatusLabel.setEnabled(true);
			if (myPrintButton != null)
			{
			    myPrintButton.setEnabled(true);
			}

			if (mySaveButton != null)
			{
			    mySaveButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Lays out a leaf as a vertical stack. A title strip is added only when the leaf shows a
	 * title, the title is non-null and the leaf has a parent; the data table always follows. A
	 * FlowLayout on the parent gets gaps of 4 and 8 in that case.
	 */
	private void createLeaf(JTree tree, final DefaultMutableTreeNode node,
			final PAbstractNode userObject, PPanel parent) {
		setBackground(BACKGROUND_COLOR);
		setLayout(new PVerticalLayout(0, 0, 0, 0));
		PTableLeafNode leaf = (PTableLeafNode)userObject;
		if(leaf.isShowTitle() && leaf.getTitle() != null)
		{
			if(leaf.getParent() != null)
			{
				if(parent != null)
				{
					LayoutManager layout = parent.getLayout();
					if(layout instanceof FlowLayout)
					{
						((FlowLayout)layout).setHgap(4);
						((FlowLayout)layout).setVgap(8);
					}
				}
				PPanel titlePanel = createLeafTitlePanel(tree, node, leaf);
				titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
				this.add(titlePanel);
			}
		}
		createLeafDataPanel(tree, node, leaf);
	}

	/**
	 * Builds the strip above a leaf table. It reuses the shared title label with the normal title
	 * color and no border, sizes the strip by the leaf's depth, widens it when the text plus 38
	 * pixels is wider, and applies search highlights at row 0, column 0.
	 */
	private PPanel createLeafTitlePanel(JTree tree, 
			final DefaultMutableTreeNode node, 
			PTableLeafNode leaf) 
	{
		String title = leaf.getTitle();
		if(title == null)
			title = "";
		final String searchText = getSearchText(tree);
		TreeViewTreeHighlight emphasizedHighlight = getEmphasizedHighlight(tree);
		Dimension size = getLeafNodeSize(leaf);
		int realWidth = getFontMetrics(myTitleLabel.getFont()).stringWidth(title) + NODEEXTEND_WIDTH;
		if(realWidth >= size.width)
		{
			size = new Dimension(realWidth, size.height);
		}
		PPanel titlePanel = new PPanel();
		titlePanel.setBackground(new Color(UIManager.getColor("Table.evenHoverBackground").getRGB()));
		titlePanel.setSize(size);
		titlePanel.setPreferredSize(size);
		titlePanel.setMinimumSize(size);
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.LINE_AXIS));
		myTitleLabel.setText(title);
		myTitleLabel.setForeground(myTitleForeground);
		myTitleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		titlePanel.add(myTitleLabel);
		myTitleLabel.clearSelection(); 
		addHighlight(tree, node, myTitleLabel, 0, 0, searchText, emphasizedHighlight, 0);
		return titlePanel;
	}
	
	/**
	 * Width starts one step wider than the title-leaf size, then narrows 12 pixels per level below
	 * the first sub-level.
	 */
	private Dimension getLeafNodeSize(PTableLeafNode leaf)
	{
		Dimension size = null;
		int level = -1;
		PAbstractNode parentNode = leaf.getParent();
		if(parentNode != null)
		{
			// With the fallback sizes, a leaf whose parent is level 0 keeps level -1, giving
			// 573+12=585. A leaf under a child of level 0 gets level 0, giving 573. A leaf with no
			// parent also gives 585.
			while (parentNode.getLevel() != 0) 
			{
		        level++;
		        parentNode = parentNode.getParent();
		    }
		}
		int width = mySubLevelTitleLeafSize.width - (level * (mySubLevelSize.width - mySubLevelTitleLeafSize.width));
		size = new Dimension(width, TITLE_LEAF_HEIGHT);
		return size;
	}

	/**
	 * Builds the leaf's table. The table is packed to its contents, column widths are limited so
	 * the last column fits the row width, search highlights are applied, and then the table is
	 * added. The header is added directly to this panel, above the table, because the table is not
	 * placed in a scroll pane that would show it.
	 */
	private void createLeafDataPanel(JTree tree, final DefaultMutableTreeNode node,
			PTableLeafNode leaf) 
	{
		PTable table = null;
        // A header is shown only when the leaf asks for one and has at least one header entry.
        boolean hasHeader = leaf.isShowHeaders() && leaf.getHeaders() != null && leaf.getHeaders().size() != 0;

		if (leaf.getTableModel() != null)
		{
			// The wrapper makes cells read-only and gives the renderer a cached left or right
			// alignment for each column.
			TreeViewTableModelWrapper wrapper = new TreeViewTableModelWrapper(leaf.getTableModel());
			table = new PTable(wrapper);
		} 
		else 
		{
			table = new PTable();
		}
        // When the leaf's parent is unavailable and its data undefined, the renderer shows the "no
        // data" text in column 1.
        table.setDefaultRenderer(Object.class, new TreeViewTableCellRenderer(leaf.checkIfParentUnavailableAndDataUndefined()));
        
        if (hasHeader)
            configureHeaderRow(tree, node, leaf, table);
        
		table.setShowGrid(false);
		table.setRowHeight(ScaleUtils.scale(19));
		table.setBackground(BACKGROUND_COLOR);
		table.setBorder(BorderFactory.createEmptyBorder());
		table.setRowSelectionAllowed(false);
		table.setFocusable(false);
		// Packs before the widths are adjusted, so the preferred widths used below reflect the
		// contents.
		if(table.getRowCount()>0)
			table.packCells();
		else
			table.packHeader();

		if (hasHeader)
		{
		    JTableHeader header = table.getTableHeader();
		    header.setBackground(BACKGROUND_COLOR);
			add(header);
			adjustTheColumnWidth(leaf, table);
			if(!leaf.checkIfParentUnavailable())
    		{
                // With no rows, the header alone would be measured from its own preferred width,
                // so it is set to the total column width to line up with the columns.
                if(table.getRowCount() == 0)
                {
                    header.setPreferredSize(new Dimension(table.getTableHeader().getColumnModel().getTotalColumnWidth(), table.getTableHeader().getPreferredSize().height));
                }
            }
			header.setBorder(PBorderFactory.getDashedUnderlineBorder());
		}
		
		// Caps only the last column. Example: a row 585 wide with 500 pixels of earlier columns
		// leaves 85, so the cap becomes 150. With 300 pixels of earlier columns the cap becomes
		// 285.
		Dimension nodeSize = getLeafNodeSize(leaf);
		int columnsWidth = 0;
		for(int i = 0;i < table.getColumnModel().getColumnCount(); i++)
		{
			if(i == table.getColumnModel().getColumnCount() - 1)
			{
				int leftWidth = nodeSize.width - columnsWidth;
				int maxWidth = (leftWidth < LAST_DATA_COLUMN_MAX_WITH)? LAST_DATA_COLUMN_MAX_WITH : leftWidth;
				table.getColumnModel().getColumn(i).setMaxWidth(maxWidth);
	            leaf.setMaxWidthForLastColumn(maxWidth);
			}
			columnsWidth += table.getColumnModel().getColumn(i).getPreferredWidth();
		}
		// Packs again, so the cell sizes are computed with the limits just set.
		if(table.getRowCount()>0)
			table.packCells();
		else
			table.packHeader();
		
		highlightTableLeafNode(table, tree, node);
		// An empty table is shown only when it has a header and its parent is unavailable. It is
		// tracked in myTables either way, so clearTables can detach it.
		if(table.getRowCount() > 0 || (hasHeader && leaf.checkIfParentUnavailable()))
		{
			add(table);
		}
		myTables.add(table);
	}

	/**
	 * Fixes each column's minimum width at its preferred width. For a header group starting at
	 * column i, the spanned columns share the larger of their total width and the group text's
	 * width. Example: three columns of 40, 50 and 60 under a label 200 wide give 200/3=66, so
	 * their minimums become 66, 66 and 66+12=78. The columns covered by a group are then skipped.
	 */
	private void adjustTheColumnWidth(PTableLeafNode leaf, PTable table) 
	{
		Map<Integer, PTableLeafNodeHeaderGroup> headGroups = leaf.getHeaderGroup();
		int continueColumn = 0;
		for(int i = 0;i < table.getColumnModel().getColumnCount(); i++)
		{
			if(continueColumn > 0)
			{
				continueColumn--;
				continue;
			}
			int preferredWidth = table.getColumnModel().getColumn(i).getPreferredWidth();
			table.getColumnModel().getColumn(i).setMinWidth(preferredWidth);
			if (headGroups.keySet().contains(i))
			{
				String headGroupElement = headGroups.get(i).getText();
				FontMetrics fm = new Button().getFontMetrics(table.getFont());
				int headGroupElementWidth = SwingUtilities.computeStringWidth(fm, headGroupElement);
				int columnWidthTotal = 0;
				// Spanned columns are counted from i, so a group's key is expected to be its start
				// column.
				continueColumn = headGroups.get(i).getEndColumn() - headGroups.get(i).getStartColumn();
				for(int j = 0; j < continueColumn + 1; j++)
				{
					columnWidthTotal += table.getColumnModel().getColumn(i + j).getPreferredWidth();
				}
				int totalWidth = Math.max(columnWidthTotal, headGroupElementWidth);
				int averageWidth = totalWidth / (continueColumn + 1);
				int actuallyWidth = averageWidth;
				for(int j = 0; j < continueColumn + 1; j++)
				{
					if (j == continueColumn) {
						actuallyWidth += 12;
					}
					table.getColumnModel().getColumn(i + j).setMinWidth(actuallyWidth);
				}
			}
		}
	}

	/**
	 * Installs the header renderer and the header values, with fixed order and fixed sizes. It
	 * registers the leaf's header groups on the table in the plain variant of the header font. The
	 * header list must have at least as many entries as the table has columns.
	 */
	private void configureHeaderRow(JTree tree,
			final DefaultMutableTreeNode node, PTableLeafNode leaf, PTable table) 
	{
		JTableHeader header = table.getTableHeader();
		header.setBackground(BACKGROUND_COLOR);
		header.setReorderingAllowed(false);
		header.setDefaultRenderer(new TreeViewTableHeaderRenderer(tree, node));
		header.putClientProperty("OrangeTouch.headerGroupSameAsHeader", true);
        boolean hasNonEmptyHeader = false;
		for(int i = 0;i < table.getColumnModel().getColumnCount(); i++)
		{
			Object headerValue = leaf.getHeaders().get(i);
            hasNonEmptyHeader = hasNonEmptyHeader || !"".equals(headerValue);
			table.getColumnModel().getColumn(i).setHeaderValue(headerValue); 
			table.getColumnModel().getColumn(i).setResizable(false);
		}
        // When every header value is the empty string, the header gets an empty border instead of
        // its default one.
        if(!hasNonEmptyHeader)
        {
            header.setBorder(BorderFactory.createEmptyBorder());
        }
		Map<Integer, PTableLeafNodeHeaderGroup> headGroups = leaf.getHeaderGroup();
		if (headGroups.size() > 0)
		{
			table.setHeaderGroupFont(header.getFont().deriveFont(Font.PLAIN));
			for (Integer column : headGroups.keySet())
            {
                table.addHeaderGroup(column, headGroups.get(column).getText());
            }
		}
	}
	
	/**
	 * Highlights search matches in the table's cells. If the tree's emphasized match lies on this
	 * node, it is passed to the table with its row converted to a table row.
	 */
	private void highlightTableLeafNode(PTable table, JTree tree, final DefaultMutableTreeNode node)
	{
		final String searchText = getSearchText(tree);
		TreeViewTreeHighlight emphasizedHighlight = getEmphasizedHighlight(tree);
		
        table.highlight(searchText);
		
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        TreeNode[] nodes = model.getPathToRoot(node);
        TreePath path = new TreePath(nodes);
        if (emphasizedHighlight != null
                    && path.equals(emphasizedHighlight.getPath()))
        {
        	// Header and title rows come before the table rows
        	int row = 0;
        	if(((PTableLeafNode)node.getUserObject()).isShowHeaders())
        	{
        		row ++;
        	}
        	if(((PTableLeafNode)node.getUserObject()).isShowTitle() && ((PTableLeafNode)node.getUserObject()).getTitle() != null)
        	{
        		row ++;
        	}
            // Example: with both header and title shown, an emphasized match on row 3 of the node
            // becomes table row 1.
            table.putClientProperty("OrangeTouch.tableEmphasizedHighlight", 
                    new TableHighlight(searchText, emphasizedHighlight.getRow() - row, emphasizedHighlight.getColumn(),
                            emphasizedHighlight.getIndex()));
        }
	}

    /**
     * Returns null when no tree is given or the tree has no emphasized-highlight property.
     */
    private static TreeViewTreeHighlight getEmphasizedHighlight(JTree tree)
    {
        TreeViewTreeHighlight emphasizedHighlight = null;

        if (tree != null)
        {
            emphasizedHighlight = (TreeViewTreeHighlight) tree
                    .getClientProperty("OrangeTouch.treeEmphasizedHighlight");
        }

        return emphasizedHighlight;
    }

    /**
     * Returns "" when there is no tree. Otherwise the tree's property may be null, so callers
     * check both null and empty.
     */
    private static String getSearchText(JTree tree)
    {
        String searchText = "";

        if (tree != null)
        {
            searchText = (String) tree.getClientProperty("OrangeTouch.highlightText");
        }

        return searchText;
    }

    /**
     * Does nothing when there is no search text. Otherwise every match in the label is
     * highlighted. The emphasized match is also selected in purple when the highlight's path, row
     * and column equal this node's path and the given row and column; offset shifts its start
     * within the label.
     */
    private void addHighlight(JTree tree, DefaultMutableTreeNode node,
            PLabel label, int row, int column, String searchText,
            TreeViewTreeHighlight highlight, int offset)
    {
        if (searchText == null || searchText.length() == 0)
        {
            return;
        }

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        TreeNode[] nodes = model.getPathToRoot(node);
        TreePath path = new TreePath(nodes);

        label.highlight(searchText);

        if (highlight != null && path.equals(highlight.getPath())
                && highlight.getText() != null && row == highlight.getRow()
                && column == highlight.getColumn())
        {
            int start = highlight.getIndex() + offset;
            String text = highlight.getText();
            // Removes every backslash, so the selection length counts only visible characters.
            // Example: "1\.5" becomes "1.5", so index 4 selects 4 to 7.
            text = text.replaceAll("\\\\", "");
            label.addSelection(start, start + text.length(), NSNColors
                    .getPurple());
        }
    }

    /**
     * With a dialog size, the main width is the dialog width minus 49, and each smaller size is 12
     * less. Example: a width of 700 gives 651, 639 and 627.
     */
    private void initTitleNodeWidth()
    {
        if (myController instanceof PTreeViewController)
        {
            Dimension viewSize = ((PTreeViewController) myController)
                    .getTreeViewDialogSize();
            if (viewSize != null)
            {
                myMainLevelSize = new Dimension((int) viewSize.getWidth() - 49,
                        MAINLEVEL_HEIGHT);
                mySubLevelSize = new Dimension(myMainLevelSize.width
                        - 12, FIRSTSUBLEVEL_HEIGHT);
                mySubLevelTitleLeafSize = new Dimension(mySubLevelSize.width - 12, TITLE_LEAF_HEIGHT);
                return;
            }
        }
        myMainLevelSize = new Dimension(MAINLEVEL_WIDTH, MAINLEVEL_HEIGHT);
        mySubLevelSize = new Dimension(FIRSTSUBLEVEL_WIDTH, FIRSTSUBLEVEL_HEIGHT);
        mySubLevelTitleLeafSize = new Dimension(TITLE_LEAF_WIDTH, TITLE_LEAF_HEIGHT);
    }
    
    /**
     * Removes every registered listener, so the listener added next is the button's only one.
     */
    private void removeButtonActionListeners(JButton button) {
        ActionListener[] listeners = button.getActionListeners();
        if (listeners != null) {
            int length = listeners.length;
            for (int i = 0; i < length; i++) {
                button.removeActionListener(listeners[i]);
            }
        }
    }
    
    /**
     * Toggles the expansion of the tree row the button was built for. The row index is captured at
     * build time.
     */
    private static class NodeAction implements ActionListener
    {		
		private JTree myContainer = null;

		private int myRow;

		private NodeAction(JTree container, int row)
		{
			myContainer = container;
			myRow = row;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (myContainer.isExpanded(myRow))
			{
				myContainer.collapseRow(myRow);
			}
			else
			{
				myContainer.expandRow(myRow);
			}
		}
	}
    
    /**
     * Sends a print request for the node's title node to its command handler, together with the
     * node's printer and title.
     */
    private static class PrintAction implements ActionListener
    {
        private DefaultMutableTreeNode myNode = null;

        private PrintAction(DefaultMutableTreeNode node)
        {
            myNode = node;
        }

        public void actionPerformed(ActionEvent e)
        {            
            PTitleNode titleNode = (PTitleNode) myNode.getUserObject();
            titleNode.getCommandHandler().handlePrintAction(titleNode.getPrinter(), titleNode, titleNode.getTitle());
        }

    }

    /**
     * Sends a save request to the title node's command handler, with the node's file writer, this
     * panel as parent, the title and the site name.
     */
    private static class SaveAction implements ActionListener
    {
        private DefaultMutableTreeNode myNode = null;

        private Container myParent;

        private String mySiteName;

        private SaveAction(DefaultMutableTreeNode node, Container parent,
                String siteName)
        {
            myNode = node;
            myParent = parent;
            mySiteName = siteName;
        }

        public void actionPerformed(ActionEvent e)
        {
            PTitleNode userObject = (PTitleNode) myNode.getUserObject();
            userObject.getCommandHandler().handleSaveAction(userObject.getFileWriter(), myParent, userObject, userObject.getTitle(), mySiteName);
        }
    }
    
	/**
	 * Formats the time since myOperationStartTime as two-digit minutes and seconds. Example:
	 * 125000 ms gives 125 s, shown as "02:05". Minutes above 99 show more digits.
	 */
	protected class ElapsedTimerListener implements ActionListener
	{	
		public void actionPerformed(ActionEvent event)
		{
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - myOperationStartTime;
			int elapsedSeconds = (int) (elapsedTime / 1000);
			myElapsedTimeMinutes = elapsedSeconds / 60;
			myElapsedTimeSeconds = elapsedSeconds % 60;
			StringBuffer timeText = new StringBuffer(5);
			String minutesStr = myElapsedTimeMinutes < 10 ? "0" + myElapsedTimeMinutes : String.valueOf(myElapsedTimeMinutes);
			String secondsStr = myElapsedTimeSeconds < 10 ? "0" + myElapsedTimeSeconds : String.valueOf(myElapsedTimeSeconds);
			timeText.append(minutesStr);
			timeText.append(':');
			timeText.append(secondsStr);
			myElapsedTime.setText(timeText.toString());
			myElapsedTime.updateUI();
	        ((DefaultTreeModel)myTreeModel).nodeChanged(myValue);
		}
	}
    
    /**
     * Read-only pass-through around a leaf's table model. It caches a horizontal alignment for
     * each column and clears the cache whenever the inner model reports a change.
     */
    private static class TreeViewTableModelWrapper implements TableModel, TableModelListener
    {
        private TableModel myTableModel;
        private Map<Integer, Integer> myColumnAlignmentCache;
        public TreeViewTableModelWrapper(TableModel model)
        {
        	myTableModel = model;
        	// Registers itself on the inner model, so edits to the data clear the alignment cache.
        	// clearModel removes this listener.
        	myTableModel.addTableModelListener(this);
            myColumnAlignmentCache = new HashMap<Integer, Integer>();
        }
        public void clearModel()
        {
        	myTableModel.removeTableModelListener(this);
        }
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        public int getRowCount()
        {
            return myTableModel.getRowCount();
        }

        public int getColumnCount()
        {
            return myTableModel.getColumnCount();
        }

        public String getColumnName(int columnIndex)
        {
            return myTableModel.getColumnName(columnIndex);
        }

        public Class<?> getColumnClass(int columnIndex)
        {
            return myTableModel.getColumnClass(columnIndex);
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return myTableModel.getValueAt(rowIndex, columnIndex);
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            myTableModel.setValueAt(aValue, rowIndex, columnIndex);
        }

        /**
         * Listeners are attached to the inner model, so the table receives the inner model's
         * events directly.
         */
        public void addTableModelListener(TableModelListener l)
        {
            myTableModel.addTableModelListener(l);
        }

        public void removeTableModelListener(TableModelListener l)
        {
            myTableModel.removeTableModelListener(l);
        }

        /**
         * A column is right-aligned only if every row holds a Number; the first non-number makes
         * it left-aligned. An empty table gives right. The result is cached until tableChanged.
         */
        public int resolveAlignment(int column)
        {
            if (myColumnAlignmentCache.get(column) != null)
            {
                return myColumnAlignmentCache.get(column);
            }

            for (int i = 0; i < getRowCount(); i++)
            {
                if (!(getValueAt(i, column) instanceof Number))
                {
                    myColumnAlignmentCache.put(column, SwingConstants.LEFT);
                    return SwingConstants.LEFT;
                }
            }
            myColumnAlignmentCache.put(column, SwingConstants.RIGHT);
            return SwingConstants.RIGHT;
        }
		public void tableChanged(TableModelEvent e)
		{
			myColumnAlignmentCache.clear();
		}
    }
    
	/**
	 * Renders data cells. Every call resets the text, icon, alignment and label type, because one
	 * renderer instance paints every cell.
	 */
	private class TreeViewTableCellRenderer extends PTableCellRenderer
    {
        private static final long serialVersionUID = 9086667039252415598L;
    	private boolean myDataUnavailable = false;
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
            this.setBackground(BACKGROUND_COLOR);
            // The table's model must be the wrapper, which holds the per-column alignment.
            setHorizontalAlignment(((TreeViewTableModelWrapper) table.getModel())
                    .resolveAlignment(column));
            putClientProperty("labelType", ClientProperties.LABEL_VALUE_TEXT);
            setVerticalAlignment(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.CENTER);
            setText("");
            setIcon(null);
			setForeground(UIManager.getColor("Label.foreground"));
            // A wrapped cell supplies its own text, alignment and label type. The label type is
            // applied through the look and feel helper before the foreground is read.
            if (value instanceof PTableCellWrapper)
            {
                PTableCellWrapper cellWrapper = (PTableCellWrapper)value;
                setText(cellWrapper.getTableCellValue());
                if (ClientProperties.LABEL_SYSTEM_TEXT.equals(cellWrapper.getLabelType()))
                {
                    putClientProperty("labelType", ClientProperties.LABEL_SYSTEM_TEXT);
                }
                else if (ClientProperties.LABEL_TITLE.equals(cellWrapper.getLabelType()))
                {
                    putClientProperty("labelType", ClientProperties.LABEL_TITLE);
                }
                else
                {
                    putClientProperty("labelType", ClientProperties.LABEL_VALUE_TEXT);
                }
                new NetLabelUIHelper().propertyChanged(this);
                setForeground(new Color(getForeground().getRGB()));
                setHorizontalAlignment(cellWrapper.getHorizontalAlignment());
                setVerticalAlignment(cellWrapper.getVerticalAlignment());                
            }
            else if (value instanceof ImageIcon)
            {
            	setIcon((ImageIcon)value);
            }
            else if(myDataUnavailable && column == 1)
            {
                setText(myResourceBundle.getString("PDefaultRendererPanel.no_Data"));
                setForeground(new Color(153, 153, 153));
            }
            else
            {
                String textValue = (value == null) ? "" : value.toString();
                // Text in the last column wider than the column's maximum width, minus the width
                // of "##", is reformatted by the text utility to that width and aligned to the
                // top.
                if(column == table.getColumnCount() - 1)
                {
                    FontMetrics fontMetrics = table.getFontMetrics(getFont());
                    int stringWidth = SwingUtilities.computeStringWidth(fontMetrics, textValue);
                    int cellGapWidth = SwingUtilities.computeStringWidth(fontMetrics, "##");
                    int columnMaxWidth = table.getColumnModel().getColumn(column).getMaxWidth() - cellGapWidth;
                    if(columnMaxWidth < stringWidth)
                    {
                        textValue = TextUtils.getFormatTextByLimitedFontWidth(fontMetrics, textValue, columnMaxWidth);
                        setVerticalAlignment(SwingConstants.TOP);
                        setVerticalTextPosition(SwingConstants.TOP);
                    }
                    
                    
                }
                setText(textValue);
            }
            return this;
        }
        public TreeViewTableCellRenderer(boolean dataUnavailable)
        {
        	myDataUnavailable = dataUnavailable;
        }
    }
    
	/**
	 * Renders header and header-group cells with the table background and no opaque fill. It adds
	 * search highlights through a label highlighter.
	 */
	private static class TreeViewTableHeaderRenderer extends PTableCellRenderer
    {
        private static final long serialVersionUID = 8203653721706454361L;
        private JTree myTree;
        private DefaultMutableTreeNode myNode;

        public TreeViewTableHeaderRenderer(JTree tree, DefaultMutableTreeNode node)
        {
            myTree = tree;
            myNode = node;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
            this.setBackground(BACKGROUND_COLOR);
            new NetLabelUIHelper().propertyChanged(this);
            setText(value.toString());
            // A row of -2 marks a header-group cell.
            this.highlightHeaderSearchText(column, row == -2);
            setOpaque(false);
            return this;
        }

        /**
         * Finds every case-insensitive match of the search text in the header text. The emphasized
         * match is painted purple when its path, column, header row and start index all agree;
         * other matches use the default painter. The highlighter is stored as a client property.
         */
        @SuppressWarnings("static-access")
		private void highlightHeaderSearchText(int column, boolean isHeaderGroup)
        {
            String searchText = getSearchText(myTree);
            if (searchText == null || searchText.length() == 0)
            {
                return;
            }
            TreeViewTreeHighlight emphasizedHighlight = getEmphasizedHighlight(myTree);

            DefaultLabelHighlighter highlighter = new DefaultLabelHighlighter();

            DefaultTreeModel model = (DefaultTreeModel) myTree.getModel();
            TreeNode[] nodes = model.getPathToRoot(myNode);
            TreePath path = new TreePath(nodes);

            String escapedText = null;

            if (searchText != null && searchText.length() > 0)
            {
                // Escapes every punctuation character, so it matches literally in the pattern.
                // Example: "a.b" becomes "a\.b".
                escapedText = searchText.replaceAll("(\\p{Punct})", "\\\\$1");
            }

            if (escapedText != null)
            {
                // Both the pattern and the header text are lowercased, which makes the match
                // case-insensitive.
                escapedText = escapedText.toLowerCase();

                Pattern p = Pattern.compile(escapedText);

                String lowerCaseText = getText().toLowerCase();

                Matcher m = p.matcher(lowerCaseText);

                // Header row numbering matches the tree's: the header is row 1 when a title row
                // precedes it, otherwise row 0. Group cells use -2.
                int headerRow = 0;
                if(((PTableLeafNode)myNode.getUserObject()).isShowTitle() && ((PTableLeafNode)myNode.getUserObject()).getTitle() != null)
	            {
                	headerRow++;
	            }
                if (isHeaderGroup) {
					headerRow = -2;
				}
                while (m.find())
                {
                    if (emphasizedHighlight != null
                            && path.equals(emphasizedHighlight.getPath())
                            && emphasizedHighlight.getColumn() == column
                            && emphasizedHighlight.getRow() == headerRow
                            && m.start() == emphasizedHighlight.getIndex()) 
                    {
                        highlighter.addHighlight(m.start(), m.end(),
                            new DefaultLabelHighlightPainter(NSNColors.getPurple()));
                    } 
                    else 
                    {
                        highlighter.addHighlight(m.start(), m.end(),
                                new DefaultLabelHighlightPainter());
                    }
                }
            }

            putClientProperty("OrangeTouch.highlighter", highlighter);
        }
    }
}
