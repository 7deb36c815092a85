/*
 * Saves and restores window geometry in the shared PSettings store, using one key per field made
 * by appending a suffix to a caller-chosen name. restoreSettings falls back field by field to the
 * given defaults. It then discards the whole result when it does not fit on the union of screens
 * from getScreenArea. getDefaultBounds supplies centred defaults; the other helpers print timings
 * and reset horizontal scroll positions.
 */
package com.nokia.em.poseidon.util;

import com.nokia.widgets.util.ScaleUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Area;

import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public final class ViewUtils {
    private ViewUtils() {}

    private static boolean thePrintTime = true;

    public static final String X_LOCATION_SETTING = ".x";
    public static final String Y_LOCATION_SETTING = ".y";
    public static final String WIDTH_LOCATION_SETTING = ".width";
    public static final String HEIGHT_LOCATION_SETTING = ".height";

    public static final String WINDOW_EXTENDED = ".extended";

    /**
     * Shared by every store and restore call; setSettingsInstance replaces it for all later calls.
     */
    private static PSettings mySettings = PSettings.getInstance();

    public static void setSettingsInstance(PSettings settings) {
        mySettings = settings;
    }

    public static void storeSettings(String settingsName, Rectangle bounds) {
        storeSettings(settingsName, bounds, false);
    }

    /**
     * Only width and height pass through ScaleUtils.reverseScale, and restoreSettings applies
     * ScaleUtils.scale under the same flag, so both calls must use the same scaleByFontSize value.
     */
    public static void storeSettings(String settingsName, Rectangle bounds, boolean scaleByFontSize) {
        mySettings.set(settingsName + X_LOCATION_SETTING, bounds.x);
        mySettings.set(settingsName + Y_LOCATION_SETTING, bounds.y);
        int width = bounds.width;
        int height = bounds.height;
        if (scaleByFontSize) {
            width = ScaleUtils.reverseScale(width);
            height = ScaleUtils.reverseScale(height);
        }
        mySettings.set(settingsName + WIDTH_LOCATION_SETTING, width);
        mySettings.set(settingsName + HEIGHT_LOCATION_SETTING, height);
    }

    public static Rectangle restoreSettings(String settingsName, Rectangle defaultBounds) {
        return restoreSettings(settingsName, defaultBounds, false);
    }

    /**
     * Each key falls back to its own default, so a name saved with only some keys yields a mix of
     * stored and default values.
     */
    public static Rectangle restoreSettings(String settingsName, Rectangle defaultBounds, boolean scaleByFontSize) {
        Rectangle restoredBounds = new Rectangle();
        restoredBounds.x = mySettings.get(settingsName + X_LOCATION_SETTING, defaultBounds.x);
        restoredBounds.y = mySettings.get(settingsName + Y_LOCATION_SETTING, defaultBounds.y);
        restoredBounds.width = mySettings.get(settingsName + WIDTH_LOCATION_SETTING, defaultBounds.width);
        restoredBounds.height = mySettings.get(settingsName + HEIGHT_LOCATION_SETTING, defaultBounds.height);
        if (scaleByFontSize) {
            restoredBounds.width = ScaleUtils.scale(restoredBounds.width);
            restoredBounds.height = ScaleUtils.scale(restoredBounds.height);
        }
        // The rectangle shrinks 4 pixels per side, so a window may overhang a screen edge by up to
        // 4 pixels. Example: x=-3, y=0, 800x600 gives (1, 4, 792, 592), which fits a 1920x1080
        // screen at the origin, so the stored bounds are kept.
        final Rectangle allowed = new Rectangle(restoredBounds.x + 4, restoredBounds.y + 4, restoredBounds.width - 8, restoredBounds.height - 8);
        if (!getScreenArea().contains(allowed)) {
            // This is the caller's own defaultBounds object, not a copy.
            restoredBounds = defaultBounds;
        }
        return restoredBounds;
    }

    public static void storeExtendedState(String settingsName, int extendedState) {
        mySettings.set(settingsName + WINDOW_EXTENDED, extendedState);
    }

    public static int restoreExtendedState(String settingsName, int defaultExtendedState) {
        return mySettings.get(settingsName + WINDOW_EXTENDED, defaultExtendedState);
    }

    /**
     * Centres the view in a visible parent, otherwise in the maximum window bounds. Example:
     * parent (100, 50, 1000, 800) and view 400x300 give x = 600/2 + 100 = 400 and y = 500/2 + 50 =
     * 300.
     */
    public static Rectangle getDefaultBounds(Dimension viewSize, Container parent) {
        final Rectangle defaultBounds = new Rectangle();
        final Rectangle parentBounds;
        if ((parent != null) && parent.isVisible()) {
            parentBounds = parent.getBounds();
        } else {
            parentBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        }
        defaultBounds.x = (parentBounds.width - viewSize.width) / 2 + parentBounds.x;
        defaultBounds.y = (parentBounds.height - viewSize.height) / 2 + parentBounds.y;
        defaultBounds.width = viewSize.width;
        defaultBounds.height = viewSize.height;
        return defaultBounds;
    }

    /**
     * Unions the default-configuration bounds of each screen, so gaps between monitors of
     * different sizes lie outside the area.
     */
    public static Area getScreenArea() {
        Area area = new Area();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = ge.getScreenDevices();
        for (GraphicsDevice device : devices) {
            GraphicsConfiguration configuration = device.getDefaultConfiguration();
            Logger.getLogger(ViewUtils.class).debug("Graphics device: " + device.getIDstring() + "," + device.getType()
                    + "," + configuration.getBounds());
            area.add(new Area(configuration.getBounds()));
        }
        Logger.getLogger(ViewUtils.class).info("Total screen area: " + area);
        return area;
    }

    public static void printTime(String description, long time) {
        if (thePrintTime) {
            System.out.println(description + ": " + time);
        }
    }

    public static void scrollBarsScrollToLeft(Component c) {
        // A JScrollPane is reset but not searched further, so scroll panes nested inside it keep
        // their position.
        if (c instanceof JScrollPane) {
            ((JScrollPane) c).getHorizontalScrollBar().setValue(0);
        } else if (c instanceof Container) {
            for (Component comp : ((Container) c).getComponents()) {
                scrollBarsScrollToLeft(comp);
            }
        }
    }

}
