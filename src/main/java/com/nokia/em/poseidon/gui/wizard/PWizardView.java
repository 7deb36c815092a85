package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingHierarchyIterator;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.frameworks.wizard.PWizardGroup;
import com.nokia.em.poseidon.frameworks.wizard.PWizardModeling;
import com.nokia.em.poseidon.frameworks.wizard.PWizardPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * View of the wizard framework: the PWizardBar step bar on top, the view of the current page in
 * the middle and the page's extra buttons with Help, Back, Next, Finish and Cancel at the bottom.
 * The buttons pass their requests to the PWizardController; the view follows the page properties
 * fired through the model.
 */
public class PWizardView extends JPanelViewBase implements PropertyChangeListener
{
	/**
	 * The controller that every button forwards its request to.
	 */
	private final PWizardController myWizardController;
	private final PWizardBar myWizardBar;
	private final JPanel myPagePanel = new JPanel(new BorderLayout());
	private final JPanel myExtraButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JButton myHelpButton;
	private final JButton myBackButton;
	private final JButton myNextButton;
	private final JButton myFinishButton;
	private final JButton myCancelButton;

	/** Step styles: passed, current, coming and disabled page. */
	private final PProgressStyle myDoneStyle;
	private final PProgressStyle myCurrentStyle;
	private final PProgressStyle myComingStyle;
	private final PProgressStyle myDisabledStyle;

	private PWizardModeling myModel;
	private PWizardPage myShownPage;

	/**
	 * Constructor.
	 *
	 * @param controller the wizard controller that handles the buttons.
	 * @param wizardName the name of the wizard, shown in the step bar.
	 * @param iconName the name of the wizard icon, or null.
	 */
	public PWizardView(PWizardController controller, String wizardName, String iconName)
	{
		super(controller, new BorderLayout());
		myWizardController = controller;

		// The same bundle supplies the step icons and the button texts localized at the end of the
		// constructor.
		ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
		// One style per step state. Passed and coming steps differ only by icon, the current one
		// is bold, and disabled ones are italic.
		myDoneStyle = createStyle(bundle, "PWizardView.StepDone_Icon", Color.DARK_GRAY, Font.PLAIN);
		myCurrentStyle = createStyle(bundle, "PWizardView.StepCurrent_Icon", Color.BLACK, Font.BOLD);
		myComingStyle = createStyle(bundle, "PWizardView.StepComing_Icon", Color.DARK_GRAY, Font.PLAIN);
		myDisabledStyle = createStyle(bundle, "PWizardView.StepDisabled_Icon", Color.GRAY, Font.ITALIC);

		myWizardBar = new PWizardBar(iconName, wizardName, null);

		myHelpButton = createButton("PWizardView.HelpButton", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				myWizardController.pageSpecificHelpRequest();
			}
		});
		myBackButton = createButton("PWizardView.BackButton", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				myWizardController.previousRequest();
			}
		});
		myNextButton = createButton("PWizardView.NextButton", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				myWizardController.nextRequest();
			}
		});
		myFinishButton = createButton("PWizardView.FinishButton", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				myWizardController.finishRequest();
			}
		});
		myCancelButton = createButton("PWizardView.CancelButton", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				myWizardController.cancelRequest();
			}
		});

		// Left to right: Help, Back, Next, Finish, Cancel.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(myHelpButton);
		buttonPanel.add(myBackButton);
		buttonPanel.add(myNextButton);
		buttonPanel.add(myFinishButton);
		buttonPanel.add(myCancelButton);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(new JSeparator(), BorderLayout.NORTH);
		// Extra buttons sit to the left and the standard buttons to the right, under one
		// separator.
		southPanel.add(myExtraButtonPanel, BorderLayout.WEST);
		southPanel.add(buttonPanel, BorderLayout.EAST);

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(myWizardBar, BorderLayout.CENTER);
		northPanel.add(new JSeparator(), BorderLayout.SOUTH);

		myPagePanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		add(northPanel, BorderLayout.NORTH);
		add(myPagePanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);

		// Each button starts with its key as both text and name. Only the standard button panel
		// goes through the localizer; page extra buttons and page views are left as they are.
		Localizer localizer = LocalizerRegistry.lookup("swing"); //$NON-NLS-1$
		localizer.setResourceBundle(bundle);
		localizer.localizeObjectHierarchy(new SwingHierarchyIterator(buttonPanel));
	}

	/**
	 * Rebuilds the step bar from the model: its status text, step list and SCF names.
	 *
	 * @param model the wizard model.
	 */
	public void refresh(PWizardModeling model)
	{
		// Must be stored before the loop, because getStyle reads myModel. propertyChange also
		// rebuilds from this model.
		myModel = model;
		// Without the clear, every refresh would append the steps again.
		myWizardBar.clear();
		myWizardBar.setStatusText(model.getStatus());
		myWizardBar.getTooltip().addTitle(model.getStepListTitle());
		for (Iterator groups = model.getGroups().iterator(); groups.hasNext(); )
		{
			PWizardGroup group = (PWizardGroup) groups.next();
			myWizardBar.getTooltip().addGroupTitle(group.getName());
			for (Iterator pages = group.getPages().iterator(); pages.hasNext(); )
			{
				PWizardPage page = (PWizardPage) pages.next();
				myWizardBar.addPage(page, getStyle(page));
			}
		}
		myWizardBar.setSCFNames(model.getBTSSCFNames());
		myWizardBar.enableSCFNameButton(!model.isSCFNameDisabled());
		// The current page is set only after all steps have been added.
		myWizardBar.setCurrentPage(model.getCurrentPage());
		myWizardBar.revalidate();
		myWizardBar.repaint();
	}

	/**
	 * Shows the view of the new page and sets the buttons and the step bar after it.
	 *
	 * @param newPage the page to show.
	 * @param oldPage the page shown before, may be the same as newPage.
	 */
	public void showPage(PWizardPage newPage, PWizardPage oldPage)
	{
		// Assigned first, so property events from the new page pass the source filter in
		// propertyChange.
		myShownPage = newPage;
		myPagePanel.removeAll();
		myExtraButtonPanel.removeAll();
		// With a null page the panels stay empty and the buttons keep their last state.
		if (newPage != null)
		{
			Component pageView = newPage.getPageView();
			if (pageView != null)
			{
				myPagePanel.add(pageView, BorderLayout.CENTER);
			}
			List extraButtons = newPage.getExtraButtons();
			if (extraButtons != null)
			{
				for (Iterator iter = extraButtons.iterator(); iter.hasNext(); )
				{
					myExtraButtonPanel.add((Component) iter.next());
				}
			}
			updateButtons(newPage);
			updateSteps();
		}
		revalidate();
		repaint();
	}

	/**
	 * In a dialog or frame the window title carries the wizard name, so the bar hides it.
	 *
	 * @param forDialog true when the view is the content of a wizard window.
	 */
	public void setForDialog(boolean forDialog)
	{
		myWizardBar.setWizardNameVisible(!forDialog);
	}

	/**
	 * Follows the page properties fired through the model. Page changes themselves are shown by
	 * the controller through showPage.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		Object source = evt.getSource();
		// A null or non-Boolean new value counts as false.
		boolean value = Boolean.TRUE.equals(evt.getNewValue());

		// Enabling or renaming any page changes the whole step bar, so it is rebuilt whatever the
		// source. These events are ignored until refresh has set a model.
		if (PWizardPage.PROP_ENABLED.equals(name) || PWizardPage.PROP_NAME_UPDATE.equals(name))
		{
			if (myModel != null)
			{
				refresh(myModel);
			}
		}
		else if (source != myShownPage)
		{
			// button states of pages not shown are read when the page is shown
			return;
		}
		else if (PWizardPage.PROP_NEXT_ENABLED.equals(name))
		{
			myNextButton.setEnabled(value);
		}
		else if (PWizardPage.PROP_BACK_ENABLED.equals(name))
		{
			// Back also needs an enabled page behind the shown one, as in updateButtons.
			myBackButton.setEnabled(value && hasPreviousPage(myShownPage));
		}
		else if (PWizardPage.PROP_FINISH_ENABLED.equals(name))
		{
			myFinishButton.setEnabled(value);
		}
		else if (PWizardPage.PROP_CANCEL_ENABLED.equals(name))
		{
			myCancelButton.setEnabled(value);
		}
		else if (PWizardPage.PROP_NEXT_VISIBLE.equals(name))
		{
			myNextButton.setVisible(value);
		}
		else if (PWizardPage.PROP_BACK_VISIBLE.equals(name))
		{
			myBackButton.setVisible(value);
		}
		else if (PWizardPage.PROP_FINISH_VISIBLE.equals(name))
		{
			myFinishButton.setVisible(value);
		}
		else if (PWizardPage.PROP_CANCEL_VISIBLE.equals(name))
		{
			myCancelButton.setVisible(value);
		}
		else if (PWizardPage.PROP_HELP_VISIBLE.equals(name))
		{
			myHelpButton.setVisible(value);
		}
	}

	/**
	 * Sets the buttons after the page. Back and Next are enabled only where an enabled page
	 * exists in that direction.
	 */
	private void updateButtons(PWizardPage page)
	{
		myHelpButton.setVisible(page.isHelpVisible());
		myBackButton.setVisible(page.isBackVisible());
		myNextButton.setVisible(page.isNextVisible());
		myFinishButton.setVisible(page.isFinishVisible());
		myCancelButton.setVisible(page.isCancelVisible());

		// A page with no model gets Back and Next disabled, whatever its own flags say.
		myBackButton.setEnabled(page.isBackEnabled() && hasPreviousPage(page));
		myNextButton.setEnabled(page.isNextEnabled() && page.getModel() != null
			&& page.getModel().getNextEnabledPage(page) != null);
		myFinishButton.setEnabled(page.isFinishEnabled());
		myCancelButton.setEnabled(page.isCancelEnabled());
	}

	private boolean hasPreviousPage(PWizardPage page)
	{
		return page.getModel() != null && page.getModel().getPreviousEnabledPage(page) != null;
	}

	/**
	 * Restyles the steps after the current page and moves the step bar to it.
	 */
	private void updateSteps()
	{
		// Nothing is restyled before the first refresh or while the model has no current page.
		if (myModel == null || myModel.getCurrentPage() == null)
		{
			return;
		}
		for (Iterator iter = myModel.getPages().iterator(); iter.hasNext(); )
		{
			PWizardPage page = (PWizardPage) iter.next();
			myWizardBar.setProgressStyle(page, getStyle(page), false);
		}
		myWizardBar.setCurrentPage(myModel.getCurrentPage());
		myWizardBar.repaint();
	}

	private PProgressStyle getStyle(PWizardPage page)
	{
		// A disabled page keeps the disabled style whatever its position.
		if (!page.isEnabled())
		{
			return myDisabledStyle;
		}
		// Example: with the current page at index 2, pages 0 and 1 are done and pages 3 and later
		// are coming.
		int current = myModel.indexOf(myModel.getCurrentPage());
		int index = myModel.indexOf(page);
		if (index == current)
		{
			return myCurrentStyle;
		}
		return (index < current) ? myDoneStyle : myComingStyle;
	}

	private static PProgressStyle createStyle(ResourceBundle bundle, String iconKey, Color color, int fontStyle)
	{
		ImageIcon icon = bundle.getImageIcon(iconKey);
		// The same icon is used for all three icon slots of the style.
		return new PProgressStyle(icon, icon, icon, color, fontStyle);
	}

	private static JButton createButton(String name, ActionListener listener)
	{
		JButton button = new JButton(name);
		button.setName(name);
		button.addActionListener(listener);
		return button;
	}
}
