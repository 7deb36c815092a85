package com.nokia.em.poseidon.gui.common;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.services.state.PState;
import com.nokia.em.poseidon.services.ui.notification.PAppMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Static helpers for modal message dialogs. Dialogs with custom actions are tracked in
 * myOpenDialogs so that other code can close them.
 */
public final class PStaticDialogs {

    private PStaticDialogs() {
    }

    private final static ResourceBundle theBundle =
            I18n.getI18n().getBundle(PStaticDialogs.class);

    /**
     * Special value that indicates there is no default button.
     */
    public static final int DEFAULT_BUTTON_NONE = -1;

    /**
     * Public and unsynchronized; entries exist only while a dialog with custom actions is showing.
     */
    public static final Map<PAppMessage, JDialog> myOpenDialogs = new HashMap<PAppMessage, JDialog>();

    /**
     * Shows an error dialog.
     * 
     * @param parent
     * @param title -
     *            the title of the dialog; if null default(?) value
     * @param headline -
     *            the headline of the dialog; if null default(?) value
     * @param message -
     *            the message to present to the user
     * @param icon -
     *            the icon to use
     */
    public static void showErrorDialog(Component parent, String title,
            String headline, Object message, Icon icon) {
        showDialog(parent, title, headline, message, icon, null, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows an error dialog.
     * 
     * @param parent
     * @param title -
     *            the title of the dialog; if null default(?) value
     * @param headline -
     *            the headline of the dialog; if null default(?) value
     * @param message -
     *            the message to present to the user
     * @param icon -
     *            the icon to use
     * @param actions -
     *            the type of buttons to show - including the action to invoke
     *            on activation
     */
    public static void showErrorDialog(Component parent, String title,
            String headline, Object message, Icon icon, Action[] actions) {
        showDialog(parent, title, headline, message, icon, actions,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a warning dialog.
     * 
     * @param parent
     * @param title -
     *            the title of the dialog; if null default(?) value
     * @param headline -
     *            the headline of the dialog; if null default(?) value
     * @param message -
     *            the message to present to the user
     * @param icon -
     *            the icon to use
     */
    public static void showWarningDialog(Component parent, String title,
            String headline, Object message, Icon icon) {
        showDialog(parent, title, headline, message, icon, null,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows a warning dialog.
     * 
     * @param parent
     * @param title -
     *            the title of the dialog; if null default(?) value
     * @param headline -
     *            the headline of the dialog; if null default(?) value
     * @param message -
     *            the message to present to the user
     * @param icon -
     *            the icon to use
     */
    public static void showWarningDialog(Component parent, String title,
            String headline, Object message, Icon icon, Action[] actions) {
        showDialog(parent, title, headline, message, icon, actions,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows an information dialog.
     * 
     * @param parent
     * @param title -
     *            the title of the dialog; if null default(?) value
     * @param headline -
     *            the headline of the dialog; if null default(?) value
     * @param message -
     *            the message to present to the user
     * @param icon -
     *            the icon to use
     */
    public static void showInformationDialog(Component parent, String title,
            String headline, Object message, Icon icon) {
        showDialog(parent, title, headline, message, icon, null,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows an information dialog.
     * 
     * @param parent
     * @param title -
     *            the title of the dialog; if null default(?) value
     * @param headline -
     *            the headline of the dialog; if null default(?) value
     * @param message -
     *            the message to present to the user
     * @param icon -
     *            the icon to use
     */
    public static void showInformationDialog(Component parent, String title,
            String headline, Object message, Icon icon, Action[] actions) {
        showDialog(parent, title, headline, message, icon, actions,
                JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showQuestionMessage(Component parent, String title,
            String headline, Object message, Icon icon, Action[] actions) {
        showDialog(parent, title, headline, message, icon, actions, JOptionPane.QUESTION_MESSAGE);
    }

    public static void showMessage(final Component parent, final PAppMessage message) {
        if (PAppMessage.MessageLevel.ERROR.equals(message.getMessageLevel())) {
            showDialog(parent, message, JOptionPane.ERROR_MESSAGE);

        } else if (PAppMessage.MessageLevel.WARNING.equals(message.getMessageLevel())) {
            showDialog(parent, message, JOptionPane.WARNING_MESSAGE);

        } else if (PAppMessage.MessageLevel.QUESTION.equals(message.getMessageLevel())) {
            showDialog(parent, message, JOptionPane.QUESTION_MESSAGE);

        } else {
            showDialog(parent, message, JOptionPane.INFORMATION_MESSAGE);

        }
    }

    public static Action getEmptyAction(String shortDescription) {
        return new EmptyAction(shortDescription);
    }

    public static Action getEmptyAction(String shortDescription, char mnemonic) {
        return new EmptyAction(shortDescription, mnemonic);
    }

    /**
     * Wraps the arguments in a PAppMessage with no ID source, so the two showDialog paths stay the
     * same.
     */
    private static void showDialog(Component parent, String title,
            String headline, Object message, Icon icon, final Action[] actions,
            int dialogType) {

        PAppMessage appMessage = new PAppMessage(title, headline, message, null, actions);
        appMessage.setIcon(icon);

        showDialog(parent, appMessage, dialogType);
    }

    /**
     * Blocks until the dialog is closed. A null message throws, because its class is checked
     * first.
     */
    private static void showDialog(Component parent, PAppMessage appMessage, int dialogType) {

        Object message = appMessage.getMessage();
        String headline = appMessage.getHeadline();
        final Action[] actions = appMessage.getActions();
        String title = appMessage.getTitle();
        Icon icon = appMessage.getIcon();

        // Build document array (message + headline)
        Object[] detailedMessage = null;
        // Array messages are flattened after the headline; for example ["a","b"] becomes
        // [headline,"a","b"].
        if ((message.getClass()).isArray()) {
            Object[] msgs = (Object[]) message;
            detailedMessage = new Object[msgs.length + 1];
            detailedMessage[0] = headline;
            System.arraycopy(msgs, 0, detailedMessage, 1, msgs.length);
        } else {
            detailedMessage = new Object[] { headline, message };
        }

        if (actions != null) {
            final Action[] actionWrappers = new Action[actions.length];

            // Evaluate default option & convert to ActionWrappers
            boolean hasDefaultAction = false;
            int defaultAction = 0;

            // An action marked Default=true wins at once. Otherwise the last action without a
            // Default value is used, and an action marked false is never chosen.
            for (int i = 0; i < actionWrappers.length; i++) {
                // Check default status
                Object defaultValue = actions[i].getValue("Default");

                // If default value set
                if (defaultValue != null && (Boolean) defaultValue) {
                    defaultAction = i;
                    hasDefaultAction = true;
                    break;
                    // If default value not set
                } else if (defaultValue == null) {
                    // This will be default unless a later action is marked
                    // as default
                    defaultAction = i;
                    hasDefaultAction = true;
                }
            }

            final boolean hasDefaultButton = hasDefaultAction;
            JOptionPane errorOptionPane = new JOptionPane(detailedMessage, dialogType,
                    JOptionPane.DEFAULT_OPTION, icon) {
                // With no default action the pane itself takes focus, so Enter does not trigger
                // any button.
                public void selectInitialValue() {
                    if (hasDefaultButton) {
                        // Call super method that set selection to first button
                        // - action's value will then be updated.
                        super.selectInitialValue();
                    } else {
                        requestFocus();
                    }
                }
            };

            // The dialog must exist before the wrappers are made, because each wrapper hides this
            // dialog.
            JDialog dialog = errorOptionPane.createDialog(parent, title);

            for (int i = 0; i < actionWrappers.length; i++) {
                actionWrappers[i] = new ActionWrapper(actions[i], dialog);
            }

            errorOptionPane.setOptions(actionWrappers);
            if (hasDefaultButton) {
                errorOptionPane.setInitialValue(actionWrappers[defaultAction]);
            }

            // Packed before measuring, so the sizes below are the preferred sizes.
            dialog.pack();

            int screenWidth = (int) Toolkit.getDefaultToolkit().
                    getScreenSize().getWidth();
            int screenHeight = (int) Toolkit.getDefaultToolkit().
                    getScreenSize().getHeight();

            if (dialog.getWidth() > screenWidth) {
                // here we're adjusting the width, so that our dialog box fits
                // our screen
                dialog.setSize(new Dimension((screenWidth - 10), dialog.getHeight()));
                dialog.invalidate();
            }
            if (dialog.getHeight() > screenHeight) {
                // here we're adjusting the height, so that our dialog box fits
                // our screen
                dialog.setSize(new Dimension(dialog.getWidth(), (screenHeight - 30)));
                dialog.invalidate();
            }

            if (title == null) {
                dialog.setName("StaticDialog");
            } else {
                dialog.setName(title);
            }

            // Make sure correct window listener set for the dialog box.
            dialog.addWindowListener(appMessage.getWindowListener());
            // Add dialog to open dialog list so it can be closed if needed
            myOpenDialogs.put(appMessage, dialog);

            // setVisible blocks until a wrapper hides the dialog or it is closed, so removal runs
            // only after the user is done.
            dialog.setVisible(true); // blocks until user brings dialog down...
            dialog.dispose();

            // Remove dialog from open dialog list.
            myOpenDialogs.remove(appMessage);
        } else {
            // Without actions a single Close button is shown and the dialog is not tracked, so
            // closeOpenDialogs cannot reach it.
            JOptionPane.showOptionDialog(parent, detailedMessage, title, JOptionPane.DEFAULT_OPTION,
                    dialogType, icon, new String[] { theBundle.getString("CloseAction_Text")} , null);
        }
    }

    /**
     * Disposes every tracked dialog; the showing threads then continue from setVisible.
     */
    public static void closeOpenDialogs() {
        for (JDialog dialog : myOpenDialogs.values()) {
            dialog.dispose();
        }
        myOpenDialogs.clear();
    }

    /**
     * Only the first dialog with a matching ID is closed. It is removed after the loop, because
     * removing during iteration would fail.
     */
    public static void closeOpenMessageDialog(final int messageId) {
        PAppMessage removedMessage = null;

        for (PAppMessage message : myOpenDialogs.keySet()) {
            if (messageId == message.getID()) {
                myOpenDialogs.get(message).dispose();
                removedMessage = message;
                break;
            }
        }

        if (removedMessage != null) {
            myOpenDialogs.remove(removedMessage);
        }
    }

    /**
     * Closes every dialog whose message lists a state of the same class as stateChange; the match
     * is on class only, not on the instance.
     */
    public static void closeOpenMessageDialog(final PState stateChange) {
        List<PAppMessage> disposedMessages = new ArrayList<PAppMessage>();

        for (PAppMessage message : myOpenDialogs.keySet()) {
            List<PState> messageStates = message.getCloseDialogInStateChanges();

            for (PState state : messageStates) {
                if (state.getClass().equals(stateChange.getClass())) {
                    myOpenDialogs.get(message).dispose();
                    disposedMessages.add(message);
                }
            }
        }

        for (PAppMessage message : disposedMessages) {
            myOpenDialogs.remove(message);
        }
    }

    /**
     * Delegates everything to the wrapped action and also hides the dialog once that action has
     * run.
     */
    protected static class ActionWrapper implements Action, PropertyChangeListener {

        private Action myAction;
        private JDialog myDialog;

        public ActionWrapper(Action anAction, JDialog aDialog) {
            this.myAction = anAction;
            this.myDialog = aDialog;
            // Registers itself on the wrapped action and is never removed, so the action keeps a
            // reference to the dialog.
            this.myAction.addPropertyChangeListener(this);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            myAction.addPropertyChangeListener(listener);
        }

        public Object getValue(String key) {
            return myAction.getValue(key);
        }

        public boolean isEnabled() {
            return myAction.isEnabled();
        }

        public void putValue(String key, Object value) {
            myAction.putValue(key, value);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            myAction.removePropertyChangeListener(listener);
        }

        public void setEnabled(boolean b) {
            myAction.setEnabled(b);
        }

        public void actionPerformed(ActionEvent e) {
            myAction.actionPerformed(e);
            myDialog.setVisible(false);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Also hides the dialog when the wrapped action fires an "actionPerformed" property
            // change.
            if ("actionPerformed".equals(evt.getPropertyName())) {
                myDialog.setVisible(false);
            }
        }
    }

    protected static class EmptyAction extends AbstractAction {

        /**
         * Creates an empty action, represented by a textual description.
         * 
         * @param shortDescription -
         *            a textual name for the action; will be shown as button
         *            text
         */
        public EmptyAction(String shortDescription) {
            super();

            putValue(Action.NAME, shortDescription);
        }

        public EmptyAction(String shortDescription, char mnemonic) {
            super();

            putValue(Action.NAME, shortDescription);
            // The char is stored as its int code point, which is the type MNEMONIC_KEY expects.
            putValue(Action.MNEMONIC_KEY, (int) mnemonic);
        }

        /**
         * The action to perform - which does nothing at all.
         */
        public void actionPerformed(ActionEvent anEvent) {
        }
    }
}
