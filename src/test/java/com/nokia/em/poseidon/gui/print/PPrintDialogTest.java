/*
 * Registers a dynamic-proxy PrintService that reports a make and model, an idle state and a
 * location. It then opens the print dialog for an empty document on a separate thread and selects
 * that printer in the dialog's printer combo. On the event thread it gathers the text of every
 * label and disposes the dialog. The test thread then checks that all three printer attributes
 * were shown.
 */
package com.nokia.em.poseidon.gui.print;

import static com.nokia.em.poseidon.ComponentLookup.find;
import static com.nokia.em.poseidon.ComponentLookup.showingWindow;
import static com.nokia.em.poseidon.ComponentLookup.waitFor;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonStarter;
import com.nokia.em.poseidon.frameworks.print.PPrintableDoc;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterState;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Chooses a printer that reports its make and model, state and location in the print dialog, and
 * reads what the General tab shows for it.
 */
public class PPrintDialogTest
{
	@Test
	public void choosingAPrinterShowsItsTypeStatusAndLocation() throws Exception
	{
		PoseidonStarter.init();
		// The proxy answers only what the dialog needs: a name, identity-based hashCode and equals
		// so the selection finds it again, support for every flavor, and three attributes. Other
		// boolean methods return false and all other methods return null.
		final PrintService printer = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PrintService.class},
				(proxy, method, args) -> {
					switch (method.getName())
					{
						case "getName": case "toString": return "Page writer";
						case "hashCode": return System.identityHashCode(proxy);
						case "equals": return proxy == args[0];
						case "isDocFlavorSupported": return true;
						case "getAttribute":
							return args[0] == PrinterMakeAndModel.class ? new PrinterMakeAndModel("PNG file writer", null)
									: args[0] == PrinterLocation.class ? new PrinterLocation("/tmp/pages", null)
									: args[0] == PrinterState.class ? PrinterState.IDLE : null;
						default: return method.getReturnType() == boolean.class ? false : null;
					}
				});
		// Adds the proxy to the services PrintServiceLookup reports, so the dialog can list it.
		PrintServiceLookup.registerService(printer);
		// The print control is created on its own thread; the test finds the dialog by polling the
		// showing windows instead of holding a reference.
		new Thread(() -> new PPrintControl(new PPrintableDoc()
		{
			protected void doPrinting()
			{
			}
		}, new HashMap<Object, Object>())).start();
		waitFor(() -> showingWindow(PPrintDialog.class) != null);
		final PPrintDialog dialog = showingWindow(PPrintDialog.class);
		final List<String> texts = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JComboBox.class, "printNameBox").setSelectedItem("Page writer");
			collectTexts(dialog, texts);
			dialog.dispose();
		});
		// PrinterState.IDLE prints as idle, which is why the lower-case text is expected.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("PNG file writer", "idle", "/tmp/pages")));
	}

	/**
	 * Depth-first walk that collects each JLabel's text. A JLabel is itself a Container, so the
	 * else-if keeps labels from being searched further.
	 */
	private static void collectTexts(Container container, List<String> texts)
	{
		for (Component child : container.getComponents())
		{
			if (child instanceof JLabel)
			{
				texts.add(((JLabel) child).getText());
			}
			else if (child instanceof Container)
			{
				collectTexts((Container) child, texts);
			}
		}
	}
}
