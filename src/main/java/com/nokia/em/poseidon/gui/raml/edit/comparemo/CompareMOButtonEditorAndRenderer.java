/*
 * One shared panel with two arrow copy buttons serves as both the renderer and the editor for a
 * cell of a comparison table. Each call for a cell runs updateData, which reads the two compared
 * values from view columns 1 and 3 and the row key from model column 0. From these it sets the
 * buttons' visibility and enabled state and whether the not-equal label is shown. A button click
 * copies one side's value onto the other in the editing row and disables both buttons. The panel's
 * painting and rollover handling read the table, row and column stored by the most recent
 * updateData call, so a component request must happen before the panel paints. transferFocus lets
 * outside keyboard handling step through the two buttons.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBit;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitList;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.laf.borders.BaseBorder;
import com.nokia.laf.util.NetUtils;
import com.nokia.widgets.buttons.PToolButton;
import com.nokia.widgets.icons.PArrowIcon;
import com.nokia.widgets.util.ComponentUtils;
import com.nokia.widgets.util.WidgetResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * CompareMOButtonEditorAndRenderer is class that is used for rendering and editing buttons
 */
public class CompareMOButtonEditorAndRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, ActionListener
{
  /**
   * Inner button border
   */
  private class CompareMOInnerButtonBorder extends BaseBorder
  {
    public CompareMOInnerButtonBorder()
    {
      super(0,0,0,0);
    }

    /**
     * Nothing is drawn unless the table marked the component as focused through its client
     * properties; editable alone passes the early return but still paints nothing. The component
     * must be a JComponent, since it is cast without a check.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
    {
      JComponent jComp = (JComponent) c;
      boolean focused = Boolean.TRUE.equals(jComp.getClientProperty("Table.hasFocus"));
      boolean editable = Boolean.TRUE.equals(jComp.getClientProperty("Table.isEditable"));

      if (!editable && !focused) 
      {
        return;
      }

      if (focused) {
        // Anti-aliasing is switched on only for the outline, and the previous setting is restored
        // afterwards so that the shared Graphics is not left changed.
        Object oldAa = NetUtils.antiAliasingOn(g);
        Color outline = UIManager.getColor("Table.editorBorder");
        // Width and height are reduced by one so that the right and bottom edges of the outline
        // fall inside the component instead of one pixel outside it.
        Shape rect = new Rectangle(0, 0, c.getWidth() - 1, c.getHeight() - 1);
        outline = com.nokia.laf.NetLookAndFeel.getFocusColor();
        g.setColor(outline);
        ((Graphics2D) g).draw(rect);
        NetUtils.setAntialiasing(g, oldAa);
      }
    }
  }

  /**
   * FocusTraversal
   */
  public enum FocusTraversal
  {
    FORWARD,
    BACKWARD
  }

  private JPanel                                                                  myPanel                 = new JPanel(new MigLayout("gap 4, align center, " + "insets 2 n n n"))
                                                                                                          {

                                                                                                            @Override
                                                                                                            protected void paintComponent(Graphics g)
                                                                                                            {
                                                                                                              // Button rollover is recomputed from the table's
                                                                                                              // rollover point unless this exact cell is selected,
                                                                                                              // that is, unless both its row and its column are
                                                                                                              // selected.
                                                                                                              if (!myTable.isRowSelected(myRow) || !myTable.isColumnSelected(myColumn))
                                                                                                              {
                                                                                                                setButtonRollover(myLeftButton);
                                                                                                                setButtonRollover(myRightButton);
                                                                                                              }

                                                                                                              if (!myTable.isRowSelected(myRow)) {
                                                                                                                boolean paintRollovered = ComponentUtils.isRolloveredRow(myTable, myRow);

                                                                                                                // Unselected rows alternate backgrounds by view row
                                                                                                                // parity, so row 4 uses the even colours and row 5
                                                                                                                // the odd ones; each has a hover variant when
                                                                                                                // ComponentUtils reports that the row is rolled
                                                                                                                // over.
                                                                                                                if (myRow % 2 == 0) {
                                                                                                                  g.setColor(paintRollovered ? UIManager.getColor("Table.evenHoverBackground") : UIManager.getColor("Table.UnEditableRowBackground1"));
                                                                                                                } else {
                                                                                                                  g.setColor(paintRollovered ? UIManager.getColor("Table.oddHoverBackground") : UIManager.getColor("Table.UnEditableRowBackground2"));
                                                                                                                }

                                                                                                              } else {
                                                                                                                g.setColor(UIManager.getColor("Table.SelectedFocusedBackground"));

                                                                                                              }

                                                                                                              // The whole panel is cleared and then filled, so the
                                                                                                              // row background also covers the space around the
                                                                                                              // buttons.
                                                                                                              g.clearRect(0, 0, myPanel.getWidth(), myPanel.getHeight());
                                                                                                              g.fillRect(0, 0, myPanel.getWidth(), myPanel.getHeight());
                                                                                                            }

                                                                                                          };
  /**
   * The west-pointing button copies column 3 into column 1 in actionPerformed; the east button
   * does the reverse.
   */
  private PToolButton                                                             myLeftButton            = createCopyButton(SwingConstants.WEST);

  private PToolButton                                                             myRightButton           = createCopyButton(SwingConstants.EAST);
  /**
   * Added to the panel only while the values differ and both buttons are visible; see
   * evaluateNotEqualSymbolVisibility.
   */
  private JLabel                                                                  myNotEqualToLabel       = new JLabel(WidgetResources.getImageIcon("MERGE_NOT_EQUAL_TO"));
  private JTable                                                                  myTable;
  private int                                                                     myRow;
  private Border                                                                  myBorder                = new CompareMOInnerButtonBorder();
  private Object                                                                  myFirstValue;
  private Object                                                                  mySecondValue;
  private int                                                                     myColumn;
  /**
   * Holds the enabled state computed by the last updateData call; transferFocus refuses to move
   * focus while it is false.
   */
  private boolean                                                                 myIsEnabled;
  /**
   * Assigned only for rows whose key is not a RAMLBit, so on bit rows it keeps the parameter from
   * an earlier row.
   */
  private RAMLMetaParameter                                                       myMetaParameter;

  
  public CompareMOButtonEditorAndRenderer()
  {    
    myPanel.setFocusable(false);
    myPanel.add(myLeftButton);
    myPanel.add(myRightButton);
    // Presses on the buttons themselves reach the buttons, so this listener handles presses on the
    // panel background.
    myPanel.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // Hide the cell editor if the click was outside the copy buttons.
        stopCellEditing();
      }
    });

    myPanel.setBorder(myBorder);
    
  }

  /**
   * Create copy button
   * 
   * @param orientation
   * @return
   */
  private PToolButton createCopyButton(int orientation)
  {
    PToolButton button = new PToolButton();
    button.setMinimalistic(true);
    button.setToolButton(false);

    // The arrow is drawn in the look-and-feel focus colour and points in the given SwingConstants
    // direction.
    Icon arrowIcon = new PArrowIcon(7, 3, NetLookAndFeel.getFocusColor(), orientation);
    button.setIcon(arrowIcon);

    // Both buttons share this instance as their listener, and actionPerformed tells them apart by
    // the event source.
    button.addActionListener(this);

    return button;
  }

  /**
   * Return copy button which copies properties from right to left
   * 
   * @return
   */
  public JButton getLeftButton()
  {
    return myLeftButton;
  }

  /**
   * Return copy button which copies properties from left to right
   * 
   * @return
   */
  public JButton getRightButton()
  {
    return myRightButton;
  }

  /**
   * @param focusTraversal
   *          forward/backward
   * @return boolean if the focus traversal was done
   */
  public boolean transferFocus(FocusTraversal focusTraversal)
  {
    // Example: going FORWARD with neither button focused, the left button gets focus and the
    // method returns true; pressing again moves focus to the right button, and a third call
    // returns false, so the caller can move focus out of the cell.
    if (!myIsEnabled)
      return false;

    JButton firstButton = null;
    JButton secondButton = null;

    if (focusTraversal == FocusTraversal.FORWARD)
    {
      firstButton = myLeftButton;
      secondButton = myRightButton;
    }
    else
    {
      firstButton = myRightButton;
      secondButton = myLeftButton;
    }

    if (!firstButton.hasFocus() && !secondButton.hasFocus()) {
      firstButton.requestFocus();
    } else if (firstButton.hasFocus()) {
      secondButton.requestFocus();
    } else if (secondButton.hasFocus()) {
      return false;
    }

    return true;
  }

  /**
   * The copy is written straight into the table by copyValue, so the editor itself delivers no
   * value when editing stops.
   */
  @Override
  public Object getCellEditorValue()
  {
    return null;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Renderer and editor return the same panel, reconfigured for the requested cell on every
    // call.
    updateData(table, row, column);

    return myPanel;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    updateData(table, row, column);
    return myPanel;
  }

  private void updateData(JTable table, int row, int column)
  {
    myTable = table;
    myRow = row;
    myColumn = column;
    // These reads use view row and view column indices, while the row key below is read from the
    // model after converting the row, because the model's key column 0 need not be visible.
    myFirstValue = myTable.getValueAt(row, 1);
    mySecondValue = myTable.getValueAt(row, 3);
    
    
    // Bit rows hide their buttons only when the bit is fixed; whether the values are equal is
    // handled separately through the enabled state.
    if(myTable.getModel().getValueAt(table.convertRowIndexToModel(row),0) instanceof RAMLBit)
    {
      RAMLBit bit  = (RAMLBit)myTable.getModel().getValueAt(table.convertRowIndexToModel(row),0);
      myLeftButton.setVisible(!bit.isFixed());
      myRightButton.setVisible(!bit.isFixed());
    } else
    {
      // Any key that is not a RAMLBit is cast as a parameter; a null key passes the cast, and
      // getCopyButtonVisibility then hides both buttons.
      myMetaParameter = (RAMLMetaParameter) myTable.getModel().getValueAt(table.convertRowIndexToModel(row),0);
      boolean buttonVisible = getCopyButtonVisibility();
      myLeftButton.setVisible(buttonVisible);
      myRightButton.setVisible(buttonVisible);
    }

    // Copying is pointless when the values already match, so the buttons are disabled.
    boolean isButtonEnabled = !isFirstMoParamValueEqualToSecond();

    // Enabled state depends only on value equality and is set even when the buttons are hidden.
    myLeftButton.setEnabled(isButtonEnabled);
    myRightButton.setEnabled(isButtonEnabled);
    // Must run after visibility and enabled state are set, because it reads both.
    evaluateNotEqualSymbolVisibility();
    myIsEnabled = isButtonEnabled;
  }

  private boolean isFirstMoParamValueEqualToSecond()
  {
    // Two null values count as equal, which disables copying.
    return  Objects.equals(myFirstValue, mySecondValue);
  }

  private boolean areLeftButtonAndRightButtonVisible()
  {
    return myLeftButton.isVisible() && myRightButton.isVisible();
  }

  private void evaluateNotEqualSymbolVisibility()
  {
    if(!isFirstMoParamValueEqualToSecond() && areLeftButtonAndRightButtonVisible())
    {
      // Index 1 places the label between the left button at index 0 and the right button.
      // Container.add first removes a component from its current parent, so repeated calls never
      // add the label twice.
      myPanel.add(myNotEqualToLabel, 1);
    } else
    {
      myPanel.remove(myNotEqualToLabel);
    }
  }

  /*
   * whether to make the copy button visible
   */
  private boolean getCopyButtonVisibility()
  {
    // Bit lists are excluded here because each bit has its own row, whose buttons are decided by
    // the bit's fixed flag.
    return  myMetaParameter != null && !(myMetaParameter.getValueType() instanceof RAMLBitList) &&
            !myMetaParameter.isInstanceParameter() &&
            !myMetaParameter.isSetByTheSystem() &&
            !myMetaParameter.isLocked() &&
            !myMetaParameter.isUnChangeable();
  }
  
  /**** Utility methods for Copy button ****/

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if (source.equals(myLeftButton)) {
      // getEditingRow is used, so the copy targets the row currently being edited. Both buttons
      // are then disabled because the two sides now hold the same value; the next updateData
      // recomputes the state.
      copyValue(myTable, myTable.getEditingRow(), 3, 1);
      myLeftButton.setEnabled(false);
      myRightButton.setEnabled(false);
    }
    else if (source.equals(myRightButton)) {
      copyValue(myTable, myTable.getEditingRow(), 1, 3);
      myLeftButton.setEnabled(false);
      myRightButton.setEnabled(false);
    }
  }

  public void copyValue(JTable table, int row, int fromColumn, int toColumn)
  {
    // Indices are view indices, and JTable maps them to the model before storing the value.
    table.setValueAt(table.getValueAt(row, fromColumn), row, toColumn);
  }

  private void setButtonRollover(JButton button)
  {
    // The table client property holds the rolled-over point in table coordinates; it is converted
    // to the coordinates of the button's parent panel so that it can be tested against the button
    // bounds.
    Point tablePoint = (Point) myTable.getClientProperty("BlueTouch.rolloveredCell");
    Point point = SwingUtilities.convertPoint(myTable, tablePoint, button.getParent());
    Rectangle rectangle = button.getBounds();

    if (rectangle.contains(point)) {
      button.getModel().setRollover(true);
    } else {
      button.getModel().setRollover(false);
    }
  }

}
