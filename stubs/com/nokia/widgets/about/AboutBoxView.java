// Stands in for the outside widget library.
package com.nokia.widgets.about;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/** Modal about dialog built from the controller's model. */
public class AboutBoxView extends JDialog
{
	private final JPanel myLines = new JPanel();

	public AboutBoxView(JFrame owner, AboutBoxController controller)
	{
		super(owner, true);
		AboutBoxModel model = controller.getModel();
		setTitle(text(model, "AboutBox_ApplicationName"));
		myLines.setLayout(new BoxLayout(myLines, BoxLayout.Y_AXIS));
		JLabel name = line(text(model, "AboutBox_ApplicationName"));
		name.setFont(name.getFont().deriveFont(Font.BOLD, name.getFont().getSize2D() + 6f));
		if (model.getProperty("AboutBox_ApplicationIcon") instanceof Icon)
		{
			name.setIcon((Icon) model.getProperty("AboutBox_ApplicationIcon"));
		}
		line(text(model, "AboutBox_ProductFamily"));
		line((text(model, "AboutBox_Version") + " " + text(model, "AboutBox_BuildNumber")).trim());
		line(text(model, "AboutBox_ProductCode"));
		line(("\u00a9 " + text(model, "AboutBox_CopyrightYear") + " " + text(model, "AboutBox_CopyrightCompany")).trim());
		line(text(model, "AboutBox_CopyrightText"));
		if (Boolean.TRUE.equals(model.getProperty("AboutBox_Show_System_Info")))
		{
			line(" ");
			line("Java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
		}
		Object plugins = model.getProperty("AboutBox_Plugins");
		if (plugins instanceof List)
		{
			for (Object plugin : (List<?>) plugins)
			{
				Map<?, ?> p = (Map<?, ?>) plugin;
				line(p.get("AboutBox_ApplicationName") + " " + p.get("AboutBox_Version") + " " + p.get("AboutBox_ReleaseDate"));
			}
		}
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(16, 16, 12, 16));
		content.add(myLines, BorderLayout.NORTH);
		Object licence = model.getProperty("AboutBox_Show_License_Agreement");
		if (licence instanceof String)
		{
			JTextArea area = new JTextArea((String) licence, 5, 40);
			area.setEditable(false);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			content.add(new JScrollPane(area), BorderLayout.CENTER);
		}
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> dispose());
		Box buttons = Box.createHorizontalBox();
		buttons.add(Box.createHorizontalGlue());
		buttons.add(ok);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		content.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (isUndecorated())
				{
					dispose();
				}
			}
		});
	}

	private JLabel line(String text)
	{
		JLabel label = new JLabel(text);
		if (!text.trim().isEmpty())
		{
			myLines.add(label);
		}
		return label;
	}

	private static String text(AboutBoxModel model, String key)
	{
		Object value = model.getProperty(key);
		return value == null ? "" : value.toString();
	}
}
