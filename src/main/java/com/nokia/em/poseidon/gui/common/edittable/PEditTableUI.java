package com.nokia.em.poseidon.gui.common.edittable;

import com.nokia.em.poseidon.gui.common.edittable.renderers.PDefaultTableCellRenderer;
import com.nokia.laf.NetTableUI;
import com.nokia.widgets.text.TimestampFormatter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;

/**
 * PEditTableUI is the table UI used by the edittable. It installs the default renderers for
 * numeric, date, icon and other values.
 *
 */
public class PEditTableUI extends NetTableUI {


//-------------------------------------------------------------------------------------------------
//    Constructor(s)
//-------------------------------------------------------------------------------------------------

    /**
     * Constructor.
     */
    private PEditTableUI()
    {
        // Do nothing.
    }

//-------------------------------------------------------------------------------------------------
//    UI methods
//-------------------------------------------------------------------------------------------------


    /**
     * Creates a UI to be used in the specified JTable component.
     *
     * @param c the component to create UI for
     * @return   the specific UI for the defined <code>c</code>
     */
    public static ComponentUI createUI(JComponent c)
    {
        // Each call returns a new instance, because the UI holds the table it was installed on.
        return new PEditTableUI();
    }


    /**
     * Initializes the edit table.
     */
    protected void installDefaults() {

        // The superclass defaults go first, so the renderers below replace any it set for the same
        // classes.
        super.installDefaults();
        installRenderers();
    }

    protected void installRenderers() {
        // Integer, Long and Short get their own entries, even though Number covers them. The
        // lookup finds an exact-class entry before a superclass one, so these override any
        // earlier, more specific renderer.
        table.setDefaultRenderer(Number.class, new PEditTableNumberRenderer());
        table.setDefaultRenderer(Integer.class, new PEditTableNumberRenderer());
        // Double and Float use locale formatting; other numbers are only right-aligned.
        table.setDefaultRenderer(Double.class, new PEditTableDoubleRenderer());
        table.setDefaultRenderer(Float.class, new PEditTableDoubleRenderer());
        table.setDefaultRenderer(Long.class, new PEditTableNumberRenderer());
        table.setDefaultRenderer(Short.class, new PEditTableNumberRenderer());

        // install the default renderers for the other data types.
        table.setDefaultRenderer(Object.class, new PDefaultTableCellRenderer());
        table.setDefaultRenderer(Icon.class, new PEditTableIconRenderer());
        // ImageIcon is registered separately because the lookup walks superclasses only, not
        // interfaces. Without this entry it would resolve to the Object renderer.
        table.setDefaultRenderer(ImageIcon.class, new PEditTableIconRenderer());
        table.setDefaultRenderer(Date.class, new PEditTableDateRenderer());
    }


//-------------------------------------------------------------------------------------------------
//    Inner classes
//-------------------------------------------------------------------------------------------------

    /**
     * A simple renderer ensuring that numbers are displayed on the right side
     * of the cell.
     */
    protected static class PEditTableNumberRenderer extends PDefaultTableCellRenderer {
        public PEditTableNumberRenderer() {
            super(JLabel.RIGHT);
        }
    }

    /**
     * A simple renderer ensuring that numbers are displayed on the right side
     * of the cell and formatted according to locale settings.
     */
    protected static class PEditTableDoubleRenderer extends PEditTableNumberRenderer {

        /**
         * Formatter of this renderer
         */
        protected NumberFormat myFormatter;

        /**
         * Right alignment comes from the implicit call to the superclass constructor.
         */
        public PEditTableDoubleRenderer() {

        }

        public void setValue(Object value) {

            // The formatter is created on first render and then reused, so it keeps the default
            // locale of that moment.
            if (myFormatter == null) {
                myFormatter = NumberFormat.getInstance();
            }
            // null renders as empty text. A value that is not a Number makes format throw
            // IllegalArgumentException.
            setText((value == null) ? "" : myFormatter.format(value));
        }

    }

    /**
     * A renderer showing dates with the short timestamp format.
     */
    protected static class PEditTableDateRenderer extends PDefaultTableCellRenderer {
        DateFormat formatter;

        public void setValue(Object value) {
            if (formatter == null) {
                formatter = TimestampFormatter.getShortFormatter();
            }
            setText((value == null) ? "" : formatter.format(value));
        }
    }

    /**
     * A simple renderer showing the cell value as an icon.
     */
    protected static class PEditTableIconRenderer extends PDefaultTableCellRenderer {

        public void setValue(Object value) {
            // Values that are not Icons render with no icon.
            setIcon((value instanceof Icon)?(Icon)value:null);
        }
    }
}
