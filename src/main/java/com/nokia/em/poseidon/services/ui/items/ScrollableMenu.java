package com.nokia.em.poseidon.services.ui.items;

import com.nokia.widgets.ScrollablePopupMenu;

import java.awt.Point;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * An menu item that when clicked on pops up a menu containing its child items, whenever popup menu exceeds the screen
 * height , a scroll bar appears, so that users can scroll it to access its child items which are not visible on the
 * screen.
 * 
 * To use this, you MUST use the add(JMenuItem) instead of add(JMenuItem, int). Also this may not work if a gap is
 * introduced between child items. You should add all the child items at once sequentially.
 */
public class ScrollableMenu extends JMenu {

    private JPopupMenu popupMenu = null;
    private Point      customMenuLocation = null;

    /**
     * Creates an instance of ScrollableMenu with title = name
     * 
     * @param name the menu title
     */
    public ScrollableMenu(String name) {
        super(name);
        // The scrollable popup menu and its listener are created once here.
        if (popupMenu == null) {
            // This popup replaces the one JMenu would create itself, and getPopupMenu and
            // isPopupMenuVisible depend on it being non-null from construction on.
            popupMenu = new ScrollablePopupMenu();
            popupMenu.setInvoker(this);
            ((ScrollablePopupMenu) popupMenu).setAlignWithInvoker(true);
            // This reassigns JMenu's inherited window listener so that it watches the scrollable
            // popup instead.
            popupListener = createWinListener(popupMenu);
        }
    }

    @Override
    public void setMenuLocation(int x, int y) {
        // The stored point overrides getPopupMenuOrigin the next time the popup is shown.
        customMenuLocation = new Point(x, y);
        if (popupMenu != null) {
            popupMenu.setLocation(x, y);
        }

    }

    /**
     * To use this, you MUST use the add(JMenuItem) instead of add(JMenuItem, int). Also this may not work if a gap is
     * introduced between child items. You should add all the child items at once sequentially.
     */
    @Override
    public JMenuItem add(JMenuItem menuItem) {
        // Items go straight into the scrollable popup. add(JMenuItem, int) is not overridden, so
        // indexed adds bypass this path.
        return popupMenu.add(menuItem);
    }

    @Override
    public void setPopupMenuVisible(boolean visibility) {
        boolean isVisible = isPopupMenuVisible();
        // A change is made only when the state differs, and showing additionally needs the menu
        // enabled, while hiding is always allowed.
        if (visibility != isVisible && (isEnabled() || !visibility)) {
            // An unshown invoker has no screen position, so the popup is hidden instead of shown.
            if ((visibility == true) && isShowing()) {
                ((ScrollablePopupMenu) getPopupMenu()).configurePopupmenu();
                Point p = customMenuLocation; // this will be null normally
                if (p == null) {
                    p = getPopupMenuOrigin();
                }
                // The popup is shifted 7 pixels right, and a negative y is mirrored to positive,
                // so an origin of (-3, -20) shows at (4, 20).
                getPopupMenu().show(this, p.x + 7, Math.abs(p.y));
            }
            else {
                getPopupMenu().setVisible(false);
            }
        }
    }

    @Override
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    @Override
    public boolean isPopupMenuVisible() {
        return popupMenu.isVisible();
    }

}
