package com.nokia.em.poseidon.demos.components.wizard;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.View;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.frameworks.wizard.PWizardAdapter;
import com.nokia.em.poseidon.frameworks.wizard.PWizardGroup;
import com.nokia.em.poseidon.frameworks.wizard.PWizardModel;
import com.nokia.em.poseidon.gui.wizard.PWizardController;
import com.nokia.em.poseidon.gui.wizard.PWizardPageController;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.widgets.labels.PLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard framework demo: a wizard of two groups of pages shown inside this panel. The name page
 * allows Next only when a name is given, the options page enables or disables the optional page,
 * and Finish is enabled on the last page only. Finish and Cancel end the wizard; a new one can
 * then be started.
 */
public class WizardPanel extends JPanel
{
    /** Name of the wizard, shown in the step bar. */
    static final String WIZARD_NAME = "Demo Wizard";

    /**
     * The running wizard is shown in this container, which is emptied when a wizard ends.
     */
    private final JPanel myWizardContainer = new JPanel();
    private final JPanel myEndPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final PLabel myEndLabel = new PLabel();
    private PWizardController myController;

    /**
     * Creates the panel and starts the first wizard.
     */
    public WizardPanel()
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        myWizardContainer.setPreferredSize(new Dimension(600, 320));

        JButton restartButton = new JButton("Start Again");
        restartButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                startWizard();
            }
        });
        myEndPanel.add(myEndLabel);
        myEndPanel.add(restartButton);
        // The end panel is hidden until a wizard is finished or cancelled.
        myEndPanel.setVisible(false);

        add(myWizardContainer, BorderLayout.CENTER);
        add(myEndPanel, BorderLayout.SOUTH);
        // Started last, so the container and the end panel are already in place.
        startWizard();
    }

    /**
     * @return the controller of the running wizard.
     */
    PWizardController getController()
    {
        return myController;
    }

    /**
     * Builds the model: group "Setup" with the welcome, name and options pages, group "Details"
     * with the optional and summary pages.
     *
     * @return the new model.
     */
    static PWizardModel createModel()
    {
        // This NamePage instance is both added to the model and given to the summary page, so the
        // summary reads the field the user typed into.
        final NamePage namePage = new NamePage();
        final DemoPage optionalPage = new DemoPage("Optional Step", "optional",
            "This page is shown only when the option on the previous page is selected.");
        // The summary page reads the name from namePage, so both must be the same object.
        final SummaryPage summaryPage = new SummaryPage(namePage);

        PWizardGroup setup = new PWizardGroup("Setup");
        setup.addPage(new DemoPage("Welcome", "welcome",
            "Welcome to the wizard framework demo. Use Next and Back to move between the pages; "
            + "the step bar above follows the current page."));
        setup.addPage(namePage);
        // The options page is given the same optionalPage object that is added to "Details", so
        // its check box enables or disables the page the wizard actually shows.
        setup.addPage(new OptionsPage(optionalPage));

        PWizardGroup details = new PWizardGroup("Details");
        details.addPage(optionalPage);
        details.addPage(summaryPage);

        PWizardModel model = new PWizardModel();
        model.setStepListTitle("Steps");
        // the demo loads no Smart Content files, so their info button stays disabled
        model.diableSCFName(true);
        model.addGroup(setup);
        model.addGroup(details);
        return model;
    }

    /**
     * Starts a new wizard in the wizard container.
     */
    private void startWizard()
    {
        // endWizard already destroys and clears the controller, so this only matters when a new
        // wizard replaces one that is still running.
        if (myController != null)
        {
            myController.destroy();
        }
        // Every start builds a new model, so pages begin fresh: the name is empty and the optional
        // step is selected again.
        myController = new PWizardController("WizardDemo", WIZARD_NAME, createModel());
        myController.addWizardListener(new PWizardAdapter()
        {
            public void finishNotify()
            {
                endWizard("The wizard was finished.");
            }

            public void cancelNotify()
            {
                endWizard("The wizard was cancelled.");
            }
        });
        myController.setParentContainer(myWizardContainer);
        // The end panel is hidden again when the wizard is restarted.
        myEndPanel.setVisible(false);
    }

    private void endWizard(String text)
    {
        // Removing components does not lay out the container again, so revalidate and repaint are
        // needed to clear the old pages from the screen.
        myWizardContainer.removeAll();
        myWizardContainer.revalidate();
        myWizardContainer.repaint();
        myEndLabel.setText(text);
        myEndPanel.setVisible(true);
        // The controller is destroyed after the panel has been updated and is then set to null, so
        // startWizard does not destroy it a second time.
        myController.destroy();
        myController = null;
    }

    /**
     * Page with a text; Finish is enabled only on the last page.
     */
    static class DemoPage extends PWizardPageController
    {
        protected final JPanel myContent;

        DemoPage(String name, String id, String text)
        {
            super(name, id);
            // The cast relies on getView returning the JPanelViewBase built by createView.
            myContent = (JPanel) getView();
            myContent.setLayout(new BorderLayout(0, 12));
            myContent.add(new PLabel("<html>" + text + "</html>"), BorderLayout.NORTH);
            // Finish stays disabled on every page; SummaryPage enables it again after this
            // constructor has run.
            setFinishEnabled(false);
        }

        protected View createView()
        {
            return new JPanelViewBase(this)
            {
            };
        }

        public void helpClicked()
        {
            PoseidonRuntime.getRuntime().getService(PHelp.class).showHelp(getHelpID());
        }
    }

    /**
     * Page asking for a name; Next is enabled only when the name is not empty.
     */
    static class NamePage extends DemoPage
    {
        final JTextField myNameField = new JTextField(20);

        NamePage()
        {
            super("Name", "name", "Give a name for the new item. Next is enabled when the name is not empty.");
            JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            fieldPanel.add(new PLabel("Name:"));
            fieldPanel.add(myNameField);
            myContent.add(fieldPanel, BorderLayout.CENTER);
            // The field starts empty, so Next starts disabled.
            setNextEnabled(false);
            myNameField.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    // The name is trimmed, so blanks alone ("   ") keep Next disabled.
                    setNextEnabled(myNameField.getText().trim().length() > 0);
                }

                public void removeUpdate(DocumentEvent e)
                {
                    setNextEnabled(myNameField.getText().trim().length() > 0);
                }

                // Attribute changes do not alter the text, so Next stays as it was.
                public void changedUpdate(DocumentEvent e)
                {
                }
            });
        }
    }

    /**
     * Page whose check box enables or disables the optional page.
     */
    static class OptionsPage extends DemoPage
    {
        /**
         * The box starts selected. Only a click, through the action listener, changes the optional
         * page, so calling setSelected from code would not.
         */
        final JCheckBox myOptionalBox = new JCheckBox("Include the optional step", true);

        OptionsPage(final DemoPage optionalPage)
        {
            super("Options", "options", "Disabled pages are skipped by Next and Back and shown greyed in the step list.");
            JPanel boxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            boxPanel.add(myOptionalBox);
            myContent.add(boxPanel, BorderLayout.CENTER);
            myOptionalBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    optionalPage.setEnabled(myOptionalBox.isSelected());
                }
            });
        }
    }

    /**
     * Last page: shows the given name and enables Finish.
     */
    static class SummaryPage extends DemoPage
    {
        private final NamePage myNamePage;
        private final PLabel mySummaryLabel = new PLabel();

        SummaryPage(NamePage namePage)
        {
            super("Summary", "summary", "Press Finish to end the wizard, or Back to change the settings.");
            myNamePage = namePage;
            myContent.add(mySummaryLabel, BorderLayout.CENTER);
            setFinishEnabled(true);
        }

        public boolean doActivate()
        {
            // The name is read on every activation, so a name changed after going Back is shown.
            mySummaryLabel.setText("Name: " + myNamePage.myNameField.getText());
            return true;
        }
    }
}
