/*
 * Shows a borderless Swing launcher window with three buttons, each also bound to a global
 * function-key hot key, that start a Poseidon demo with fixed command-line arguments. Launching
 * disables the window and shows a wait cursor, then initializes the platform on the event thread;
 * a lifecycle listener hides the window when the demo reports RUNNING and restores it on CLOSED.
 * The shared isDemoRunning flag, written by that listener and read by the hot-key listeners,
 * blocks hot keys while a demo runs. Button tips fade in and out in a transparent glass pane, and
 * mouse press and drag handlers let the undecorated frame be moved.
 */
package com.nokia.em.poseidon.demos;

import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.PropertiesBundle;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.conf.ConfigurationException;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;
import com.nokia.em.poseidon.util.PCmdLineParams;
import com.nokia.laf.NetLookAndFeel;
import com.nokia.laf.NetTheme;
import com.nokia.widgets.PBorderFactory;
import com.nokia.widgets.layout.ExtendedGridBagConstraints;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Simple demo launcher. It creates some common things, actions and buttons,
 * that start the demo given as parameters.
 */
public class DemoStarter extends JFrame {

    /**
     * myInsideX and myInsideY hold the press point in the pressed component's coordinates; myX and
     * myY track the frame's screen location as it is dragged.
     */
    private int myInsideX = 0;
    private int myInsideY = 0;
    private int myX = 0;
    private int myY = 0;

    private Action myServicesAction; // action to launch services (components) demo
    private Action myReferenceAction; // action to launch reference application demo
    private Action myTransferAction; // action to launch file transfer demo
    private FadingLabel myTipTextArea;
    private ResourceBundle myResourceBundle;
    private boolean isDemoRunning = false;

    public DemoStarter() throws HeadlessException {
        super();
        // The bundle must be registered under the name "DemoStarter" before it is looked up here,
        // because buildUI reads every button text and tip from it.
        I18n.getI18n().addResourceBundle(new PropertiesBundle("DemoStarter", "/com/nokia/em/poseidon/demos/res/DemoStarter", Locale.getDefault()), I18n.getI18n().getBaseBundle());
        myResourceBundle = I18n.getI18n().getBundle("DemoStarter");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        setSize(600, 350);
        setTitle("Poseidon Demo Launcher");
        // Centering uses the 600x350 size set above, so setSize must come first.
        setLocationRelativeTo(null);
        buildUI();
        // The drag origin is captured only after centering; reading it earlier would make the
        // first drag jump the window back to the origin.
        myX = getLocation().x;
        myY = getLocation().y;
        addMouseListener(new MyMouseListenerAdapter());
        addMouseMotionListener(new MyMouseMotionAdapter());
    }

    private void buildUI() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        panel.setBorder(PBorderFactory.getBasicNetBorder(NetTheme.COLOR_BLUE_5));

        ExtendedGridBagConstraints gbc = new ExtendedGridBagConstraints();
        gbc.weighty = 1;
        gbc.weightx = 1;
        // header title and icon
        gbc.setTopInset(36);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fillBoth();
        gbc.setLeftInset(64);
        JLabel titleLabel = new JLabel("Poseidon Demo Launcher");
        titleLabel.setForeground(NetTheme.COLOR_GRAY_3);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 18));
        panel.add(titleLabel, gbc);
        gbc.setTopInset(14);
        gbc.setRightInset(45);
        gbc.setLeftInset(0);
        gbc.fillNone();
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.nextColumn();
        JLabel logoLabel = new JLabel(new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/nsn.png")));
        panel.add(logoLabel, gbc);
        gbc.setRightInset(10);
        gbc.setTopInset(8);
        JButton exitButton = new JButton();
        exitButton.setContentAreaFilled(false);
        exitButton.setFocusable(false);
        exitButton.setBorder(BorderFactory.createEmptyBorder());
        exitButton.setRolloverEnabled(false);
        exitButton.setIcon(new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/Exit_Normal.gif")));
        exitButton.setPressedIcon(new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/Exit_Pressed.gif")));

        exitButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Exiting the JVM also ends any demo started in this process.
                System.exit(0);
            }
        });
        panel.add(exitButton, gbc);

        gbc.fillBoth();
        gbc.setBottomInset(6);
        gbc.setRightInset(220);
        gbc.setLeftInset(64);
        gbc.nextRow();
        gbc.setColumnWidth(2);

        // Each action hands its argument array to startDemo, which passes it to
        // PoseidonStarter.init as if given on the command line.
        myReferenceAction = new AbstractAction(myResourceBundle.getString("ReferenceText"), new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/reference.gif"))) {

            public void actionPerformed(ActionEvent e) {
                startDemo(new String[]{"-conffile", "com/nokia/em/poseidon/demos/referenceapp/conf.xml"});
            }
        };
        panel.add(createButton(myReferenceAction, myResourceBundle.getString("ReferenceTip"), KeyEvent.VK_F1), gbc);

        gbc.nextRow();

        myServicesAction = new AbstractAction(myResourceBundle.getString("ServicesText"), new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/service.gif"))) {

            public void actionPerformed(ActionEvent e) {
                startDemo(new String[]{"-application", "com.nokia.em.poseidon.demos.components.ComponentsDemo", "-modules", "./src/com/nokia/em/poseidon/demos/module/jar"});
            }
        };
        panel.add(createButton(myServicesAction, myResourceBundle.getString("ServicesTip"), KeyEvent.VK_F3), gbc);

        gbc.nextRow();

        gbc.setBottomInset(32);
        myTransferAction = new AbstractAction(myResourceBundle.getString("TransferText"), new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/transfer.gif"))) {

            public void actionPerformed(ActionEvent e) {
                startDemo(new String[]{"-application", "com.nokia.em.poseidon.demos.transfer.FileTransferDemo"});

            }
        };
        panel.add(createButton(myTransferAction, myResourceBundle.getString("TransferTip"), KeyEvent.VK_F4), gbc);

        // The transparent button panel and the white background share grid cell 0,0 with the same
        // constraints; the panel is added first, so it is painted above the background, which
        // shows through it.
        JPanel root = new JPanel(new GridBagLayout());
        GridBagConstraints rootGbc = new GridBagConstraints();
        rootGbc.gridx = 0;
        rootGbc.gridy = 0;
        rootGbc.weightx = 1;
        rootGbc.weighty = 1;
        rootGbc.fill = GridBagConstraints.BOTH;
        rootGbc.anchor = GridBagConstraints.NORTHWEST;
        JPanel background = new JPanel(new BorderLayout());
        background.add(new JLabel(new ImageIcon(getClass().getResource("/com/nokia/em/poseidon/demos/res/nsn_texture.png")), SwingConstants.RIGHT), BorderLayout.SOUTH);
        background.setBackground(Color.WHITE);
        root.add(panel, rootGbc);
        root.add(background, rootGbc);
        add(root, BorderLayout.CENTER);

        // The glass pane must be made visible explicitly, since Swing hides it by default; being
        // non-opaque, it only draws the tip area over the content.
        TexturePanel texturePanel = new TexturePanel();
        texturePanel.setSize(getSize());
        setGlassPane(texturePanel);
        texturePanel.setVisible(true);
    }

    /**
     * Wires a button to its action, shows its tip on hover and registers its hot key; the tip
     * listeners use myTipTextArea, which is set later in buildUI when the glass pane is built, but
     * before any mouse event can arrive.
     */
    private JButton createButton(Action action, final String tipText, final int hotKey) {
        final JButton button = new JButton(action);
        button.setIconTextGap(6);
        button.setText(button.getText());
        button.setBackground(Color.WHITE);
        
        button.addMouseListener(new MouseAdapter() {

            public void mouseEntered(MouseEvent e) {
                // The text is replaced before fading in so the new tip, not the previous one,
                // becomes visible.
                myTipTextArea.setText(tipText);
                myTipTextArea.fadeIn();
                myTipTextArea.repaint();
            }

            public void mouseExited(MouseEvent e) {
                myTipTextArea.fadeOut();
            }
        });
        // global hot key: releasing the key triggers the action unless a demo is running
        getToolkit().addAWTEventListener(new AWTEventListener() {

            public void eventDispatched(AWTEvent event) {
                // The cast holds because the listener is registered with KEY_EVENT_MASK only;
                // being toolkit-wide, it sees keys whatever has focus, even while the launcher is
                // hidden.
                KeyEvent e = (KeyEvent) event;

                if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == hotKey && !isDemoRunning) {
                    // The action is invoked directly rather than through its button.
                    action.actionPerformed(new ActionEvent(this, 0, ""));
                }
            }
        }, AWTEvent.KEY_EVENT_MASK);

        return button;
    }

    /**
     * Starts the demo; startProgress runs first so the window is disabled and its listener is
     * registered before any lifecycle status is reported.
     */
    private void startDemo(final String[] arg) {
        startProgress();
        // The close operation is set before the platform is initialized, so it is in place for the
        // demo's lifecycle.
        LifecycleManager.getInstance().setCloseOperation(LifecycleManager.CloseOperation.DO_NOTHING_AFTER_CLOSE);
        // Deferring init with invokeLater lets the current event finish first, so the wait cursor
        // and disabled window are applied before the demo starts.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    PoseidonStarter.init(new PCmdLineParams(arg));
                } catch (ConfigurationException ex) {
                    // A configuration failure is only logged, at SEVERE with no message.
                    Logger.getLogger(DemoStarter.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

    }

    /**
     * Each launch registers one more lifecycle listener with LifecycleManager.
     */
    private void startProgress() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        setEnabled(false);
        LifecycleManager.getInstance().addLifecycleListener(new LifecycleListener() {

            public void lifecycleUpdated(LifecycleStatus status) {
                // RUNNING hides the launcher and blocks hot keys; CLOSED undoes everything
                // startProgress set, making the window visible, enabled and with the default
                // cursor.
                if (status == LifecycleStatus.RUNNING) {
                    isDemoRunning = true;
                    DemoStarter.this.setVisible(false);
                } else if (status == LifecycleStatus.CLOSED) {
                    isDemoRunning = false;
                    DemoStarter.this.setVisible(true);
                    DemoStarter.this.setEnabled(true);
                    DemoStarter.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }
            
        });
    }
    
    public static void main(String[] args) {
        try {
            // If the look and feel is rejected, the trace is printed and Swing's current look and
            // feel stays in use.
            UIManager.setLookAndFeel(new NetLookAndFeel());
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        new DemoStarter().setVisible(true);
    }

    /**
     * Transparent glass-pane content that places the tip area toward the lower right, below a
     * 128-pixel top inset.
     */
    class TexturePanel extends JPanel {

        TexturePanel() {
            super(new GridBagLayout());
            this.setOpaque(false);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.anchor = GridBagConstraints.SOUTHEAST;
            constraints.insets = new Insets(128, 0, 0, 30);
            // Assigning the outer field here is what gives createButton's hover listeners their
            // target.
            myTipTextArea = new FadingLabel();
            myTipTextArea.setMinimumSize(new Dimension(200, 100));
            myTipTextArea.setPreferredSize(new Dimension(200, 100));
            myTipTextArea.setMaximumSize(new Dimension(200, 100));
            myTipTextArea.setEditable(false);

            // This replaces the 200x100 preferred size set above, while the minimum and maximum
            // sizes stay at 200x100.
            myTipTextArea.setPreferredSize(new Dimension(150, 110));
            this.add(myTipTextArea, constraints);

            JLabel label1 = new JLabel();
            constraints.gridy = 1;
            constraints.anchor = GridBagConstraints.SOUTHEAST;
            constraints.insets = new Insets(100, 0, 2, 2);
            this.add(label1, constraints);
        }
    }

    /**
     * Stores the press point, which MyMouseMotionAdapter subtracts to get the drag offset.
     */
    private class MyMouseListenerAdapter extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            myInsideX = e.getX();
            myInsideY = e.getY();
        }
    }

    private class MyMouseMotionAdapter extends MouseMotionAdapter {

        @Override
        public void mouseDragged(MouseEvent e) {
            // Example: frame at (100,100), press at (10,10), drag event at (15,12) moves the frame
            // to (105,102); since event coordinates are relative to the moved component, the next
            // event at the same screen point reads (10,10) and adds nothing.
            myX = myX + e.getX() - myInsideX;
            myY = myY + e.getY() - myInsideY;
            setLocation(myX, myY);
            setMaximizedBounds(new Rectangle(myX, myY, getWidth(), getHeight()));
        }
    }

    /**
     * A read-only text area used as a label whose text fades by animating only the alpha of its
     * foreground color.
     */
    private class FadingLabel extends JTextArea {

        private Timer timer;
        private boolean fadeIn = true;

        public FadingLabel() {
            // Reusing the drag adapters lets the window be dragged from the tip area as well;
            // press and drag points are both in this component's coordinates, so the offset stays
            // consistent.
            this.addMouseListener(new MyMouseListenerAdapter());
            this.addMouseMotionListener(new MyMouseMotionAdapter());
            this.setEditable(false);
            this.setBorder(null);
            this.setLineWrap(true);
            this.setWrapStyleWord(true);
            this.setFocusable(false);
            this.setOpaque(false);
            Color foreGroudColor = UIManager.getColor("Label.systemForeground");
            // Text starts with alpha 0, so it is invisible until fadeIn runs.
            super.setForeground(new Color(foreGroudColor.getRed(), foreGroudColor.getGreen(), foreGroudColor.getBlue(), 0));

            // Every 45 ms alpha moves by 25: fading in from 0 it passes 25, 50, ..., 250, then the
            // next tick finds 250 over 225, stops the timer and sets 255, eleven ticks or about
            // half a second.
            timer = new Timer(45, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Color c = getForeground();
                    int alpha = c.getAlpha();
                    if (fadeIn) {
                        if (alpha <= 225) {
                            alpha += 25;
                        } else {
                            timer.stop();
                            alpha = 255;
                        }
                    } else {
                        // Fading out from 255 goes 230, ..., 5; at 5 the timer stops and alpha is
                        // set to 0, clamping so the Color constructor never gets a negative value.
                        if (alpha >= 25) {
                            alpha -= 25;
                        } else {
                            timer.stop();
                            alpha = 0;
                        }
                    }
                    // Setting the foreground each tick is what repaints the text at the new alpha.
                    setForeground(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
                }
            });
        }

        public void fadeIn() {
            fadeIn = true;
            Color c = getForeground();
            // Resetting alpha to 0 makes every hover fade in from invisible, even if a previous
            // fade out was only partly done.
            super.setForeground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 0));
            timer.start();
        }

        public void fadeOut() {
            fadeIn = false;
            // Fading out starts from the current alpha; the single timer is shared, so calling
            // this mid fade-in simply reverses the direction.
            timer.start();
        }
    }
}
