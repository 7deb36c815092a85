package com.nokia.em.poseidon;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;

/** Finding components in windows the tests open, and waiting for what the event thread shows. */
public final class ComponentLookup
{
	private ComponentLookup()
	{
	}

	/** The first component of the type, depth first, or null. */
	public static <T> T find(Container root, Class<T> type)
	{
		return find(root, type, null);
	}

	/** The first component of the type with the name (any name for null), depth first, or null. */
	public static <T> T find(Container root, Class<T> type, String name)
	{
		// Each component is checked before its children, so a matching container wins over
		// matching components inside it.
		for (Component comp : root.getComponents())
		{
			if (type.isInstance(comp) && (name == null || name.equals(comp.getName())))
			{
				return type.cast(comp);
			}
			T found = comp instanceof Container ? find((Container) comp, type, name) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The first button with the text, depth first, or null. */
	public static AbstractButton findButton(Container root, String text)
	{
		// The text must not be null, since it is the receiver of equals.
		for (Component comp : root.getComponents())
		{
			if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))
			{
				return (AbstractButton) comp;
			}
			AbstractButton found = comp instanceof Container ? findButton((Container) comp, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The showing frame with the title, or null. */
	public static Frame showingFrame(String title)
	{
		for (Frame frame : Frame.getFrames())
		{
			if (frame.isShowing() && title.equals(frame.getTitle()))
			{
				return frame;
			}
		}
		return null;
	}

	/** The last showing window of the type, or null. */
	public static <T extends Window> T showingWindow(Class<T> type)
	{
		T showing = null;
		for (Window window : Window.getWindows())
		{
			// Keeps overwriting, so the last match in Window.getWindows order is returned.
			showing = window.isShowing() && type.isInstance(window) ? type.cast(window) : showing;
		}
		return showing;
	}

	/** Waits up to ten seconds for the condition. */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// At most 100 waits of 100 ms, which is 10 s. The condition is called on the test thread,
		// not the event thread.
		for (int i = 0; i < 100 && !condition.call(); i++)
		{
			Thread.sleep(100);
		}
		// One more call after the loop, so a condition that turns true during the last wait still
		// passes.
		assertTrue("timed out", condition.call());
	}
}
