/*
 * Builds an internal-frame view titled "JInternalFrameViewBase". Its size is set only through
 * handleSize, which the caller invokes after adding the frame to a desktop pane.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JInternalFrameViewBase;

import java.awt.Dimension;

public class JInternalFrameViewBaseDemo extends JInternalFrameViewBase {

    public JInternalFrameViewBaseDemo(Controller controller)
    {
        super(
            controller,
            "JInternalFrameViewBase",
            true,
            true,
            true,
            true);
    }
    
    public void handleSize()
    {
        // The default size is set before restoreSettings, so any restored settings are applied
        // after it.
        setSize(new Dimension(200, 130));
        restoreSettings();        
    }
}
