package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.widgets.infotip.InfoTip;
import com.nokia.widgets.labels.PLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Info tip with a name, an optional description and hidden category, and a "show more" link to the
 * distinguished name; it hides when the invoker's showing state changes.
 */
@SuppressWarnings("serial")
public class RamlInfoTip extends InfoTip implements HierarchyListener {
	private static final ResourceBundle RB = I18n.getI18n().getBundle(RamlInfoTip.class);
	private static final String showMore = RB.getString("PDDB_Parameter_Tooltip_ShowMore");
	private static final String shortDesc = RB.getString("PDDB_Parameter_Tooltip_ShortDesc");
	private static final String hiddenCategory = RB.getString("PDDB_Parameter_Content_Param_HiddenCategoryLabel");
	private static final String moName = RB.getString("PDDB_Parameter_Tooltip_MOName");
	private static final String paraShortName = RB.getString("PDDB_Parameter_Tooltip_ParamShortName");
	/**
	 * Hyperlink foreground color.
	 */
	private static final Color hyperLinkColor = UIManager
			.getColor("Hyperlink.lightForeground");
	/**
	 * Label font.
	 */
	private static final Font font = UIManager.getFont("Label.textFont");

	/**
	 * Since JEditorPane does not autolaunch URLs we will use this for that.
	 */
	private static HyperlinkListener pddbBrowserController;
	
	protected String myName;
	protected String myDesp;
	protected boolean myIsHiddenCategoryShown;
	protected String myHiddenCategory;
	protected String myDistName;

	/**
	 * Creates a new info tip for the given parameter or managed object.
	 * 
	 * @param invoker
	 *            component to show tooltip near
	 * @param name
	 *            name shown in the tooltip
	 * @param desp
	 *            short description
	 * @param distName
	 *            distinguished name used as the link target
	 */
	public RamlInfoTip(Component invoker, String name, String desp,String distName) {
		super(invoker);
		myName = name;
		myDesp = desp;
		myDistName = distName;
		invoker.addHierarchyListener(this);
	}
	
	public RamlInfoTip(Component invoker, String name, String desp, boolean isHiddenCategoryShown,
			String hiddenCategory,String distName) {
		super(invoker);
		myName = name;
		myDesp = desp;
		myIsHiddenCategoryShown = isHiddenCategoryShown;
		myHiddenCategory = hiddenCategory;
		myDistName = distName;
		invoker.addHierarchyListener(this);
	}
	
	/**
	 * The label content is swapped for an HTML pane only once; later calls find the pane and do
	 * nothing.
	 */
	protected void replaceTipContent() {
		JComponent comp = getTipContent();
		if (comp instanceof PLabel) {
			JEditorPane pane = createEditorPane(myName, myDesp,myDistName);
			/*
			 * Add the hyperLink listener below
			 */
			pane.addHyperlinkListener(getPddbBrowserController());
			pane.addMouseListener(myHandler);
			setTipContent(pane);
		}
	}

	/**
	 * Returns PDDB Browser Controller
	 * 
	 * @return the PDDB Browser Controller, or null if none has been set
	 */
	public static HyperlinkListener getPddbBrowserController() {

	return pddbBrowserController;
	}

	/**
	 * Creates an editor pane
	 * 
	 * @param name
	 * @param description
	 * @param distName
	 * @return JEditorPane
	 */
	protected JEditorPane createEditorPane(String name, String description, String distName) {

		StringBuilder tooltipBuilder = new StringBuilder();
		tooltipBuilder.append("<html><table><tr><td valign=\"top\" class=\"label\">");
		
		// A distinguished name containing "." is labelled as a parameter short name, otherwise as
		// a managed object name.
		if (distName.contains(".")) {
			tooltipBuilder.append(paraShortName);
		} else {
			tooltipBuilder.append(moName);
		}
		
		tooltipBuilder.append("</td><td>");
		// Name and distinguished name go into the HTML as is; only the description and the hidden
		// category are encoded and wrapped at 80 characters.
		tooltipBuilder.append(name);
		tooltipBuilder.append("</td></tr>");

		if (description != null && description.trim().length() != 0 ) {
			tooltipBuilder.append("<tr><td valign=\"top\" class=\"label\">");
			tooltipBuilder.append(shortDesc);
			tooltipBuilder.append("</td><td>");
			tooltipBuilder.append(TextUtils.textWrap(TextUtils.encodeToHTMLSourceCode(description), "<br>", 80));
			tooltipBuilder.append("</td></tr>");
		}

		// The hidden category row needs the flag set and non-blank text; the four-argument
		// constructor leaves the flag false.
		if (myIsHiddenCategoryShown && myHiddenCategory != null && myHiddenCategory.trim().length() != 0) {
			tooltipBuilder.append("<tr><td valign=\"top\" class=\"label\">");
			tooltipBuilder.append(hiddenCategory);
			tooltipBuilder.append("</td><td>");
			tooltipBuilder.append(TextUtils.textWrap(TextUtils.encodeToHTMLSourceCode(myHiddenCategory), "<br>", 80));
			tooltipBuilder.append("</td></tr>");
		}

		tooltipBuilder.append("<tr><td><a href=\"");
		tooltipBuilder.append(distName);
		tooltipBuilder.append("\">");
		tooltipBuilder.append(showMore);
		tooltipBuilder.append("</a></td><td>&nbsp;</td></html>");

		JEditorPane pane = new JEditorPane("text/html", tooltipBuilder.toString());

		pane.setEditable(false);
		// Null tool tip text keeps the pane from showing its own tool tip over the info tip.
		pane.setToolTipText(null);

		pane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		pane.setMinimumSize(new Dimension(350, 100));
		StyleSheet styleSheet = ((HTMLDocument) pane.getDocument()).getStyleSheet();
		addRule(styleSheet);

		return pane;
	}

	/**
	 * Sets the css rules
	 * 
	 * @param styleSheet
	 */
	private void addRule(StyleSheet styleSheet) {

		// The link color is turned into CSS, for example red 0, green 102, blue 204 gives
		// "rgb(0,102,204)".
		String cssLinkColor = "rgb(" + hyperLinkColor.getRed() + "," + hyperLinkColor.getGreen() + ","
				+ hyperLinkColor.getBlue() + ")";
		String bodyRule = new StringBuilder().append("body { font-family: ").append(font.getFamily()).append("; ")
				.append("font-size: ").append(font.getSize()).append("pt; color:white}").toString();

		styleSheet.addRule(bodyRule);
		styleSheet.addRule("a { text-decoration: underline; color: " + cssLinkColor + "}");
		styleSheet.addRule("a:hover { text-decoration: none; color: " + cssLinkColor + "}");
		styleSheet.addRule(".label { font-weight: bold; vertical-align: top; white-space: nowrap");
	}

	/**
	 * Use this to set your own controller that loads the result to somewhere else.
	 * It does not change the controller for already created info tips.
	 * 
	 * @param controller
	 *            your own controller
	 */
	public static void setPddbBrowserController(HyperlinkListener controller) {
		pddbBrowserController = controller;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		// Any change in whether the invoker is showing hides the tip, whether it was shown or
		// hidden.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
			setVisible(false);
		}
	}

	
}
