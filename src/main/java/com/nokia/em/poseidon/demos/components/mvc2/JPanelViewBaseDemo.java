/*
 * Provides a panel view with a blue titled border and a 300 by 200 preferred size, which the
 * layout uses when DemoMVCView adds it.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;

public class JPanelViewBaseDemo extends JPanelViewBase {

    public JPanelViewBaseDemo(Controller controller)
    {
        super(controller);
        setPreferredSize(new Dimension(300, 200));
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE), "JPanelViewBase"));
    }
}
