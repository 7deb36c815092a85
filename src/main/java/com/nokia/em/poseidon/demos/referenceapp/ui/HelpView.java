package com.nokia.em.poseidon.demos.referenceapp.ui;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.swing.JPanelViewBase;
import com.nokia.em.poseidon.util.file.IOUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Help view.
 *
 */
public class HelpView extends JPanelViewBase 
{
	/**
	 * HTML doc that contanins helps relative path.
	 */
	protected static final String HELP_HTML ="com/nokia/em/poseidon/demos/referenceapp/help.html";
	
	/**
	 * Create an new HelpView instance.
	 *
	 * @param ctrl controller managing the view
	 */
	public HelpView(Controller ctrl)
	{
		super(ctrl);
		buildUI();
	}

	/**
	 * Builds the UI
	 */
	private void buildUI() 
	{
		setLayout(new BorderLayout());
		// This orange background shows through because the editor, scroll pane and viewport below
		// are all non-opaque.
		setBackground(new Color(255, 175, 0));
		
		JEditorPane helpView = new JEditorPane("text/html", getHelpDoc());
		helpView.setEditable(false);
		helpView.setOpaque(false);
		
		// Make resizable and set some transparency
		JScrollPane helpPanel = new JScrollPane(helpView);
		helpPanel.setBorder(BorderFactory.createEmptyBorder());
		helpPanel.setViewportBorder(BorderFactory.createEmptyBorder(5, 25, 5, 25));
		helpPanel.setOpaque(false);
		helpPanel.getViewport().setOpaque(false);
		add(helpPanel, BorderLayout.CENTER);
	}

	/**
	 * Returns help document
	 * 
	 * @return help document as string
	 */
	protected String getHelpDoc()
	{
		// Load help from file 
		InputStream stream = getClass().getClassLoader().getResourceAsStream(HELP_HTML);
		if (stream != null)
		{
			try
			{
				// The resource is read in chunks until the end of the stream. The bytes are decoded
				// with the platform default charset.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] bytes = new byte[4096];
				int count;
				while ((count = stream.read(bytes)) != -1)
				{
					out.write(bytes, 0, count);
				}
				return new String(out.toByteArray());
			}
			catch (IOException e) 
			{
	            // If reading fails, the error is logged and the method falls through to an empty
	            // document.
	            Logger.getLogger(getClass()).error("Failed reading the help doc for UI", e);
			}
			finally
			{
				IOUtils.closeQuietly(stream);
			}
		}
	
		// A missing resource or a read error gives an empty help page rather than an exception.
		return "";
	}
}
