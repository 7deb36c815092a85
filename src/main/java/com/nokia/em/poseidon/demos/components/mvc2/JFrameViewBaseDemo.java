/*
 * Shows a named 400 by 300 frame view of the framework's frame base.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JFrameViewBase;

import java.awt.Dimension;

public class JFrameViewBaseDemo extends JFrameViewBase {

    public JFrameViewBaseDemo(Controller controller, String name)
    {
        super(controller, name);
        // The default size comes first, so restoreSettings runs afterwards.
        setSize(new Dimension(400, 300));
        restoreSettings();
    }
}
