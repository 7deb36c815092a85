package com.nokia.em.poseidon.util.progressoperation;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Runs a lengthy operation on the calling thread (usually the event dispatch thread, as the
 * operation changes the UI) while the active window shows the busy cursor.
 */
public final class ProgressOperation implements Runnable
{
	private final Runnable myOperation;

	private ProgressOperation(Runnable operation)
	{
		myOperation = operation;
	}

	/**
	 * @return an operation whose {@link #run()} runs the given one with busy feedback
	 */
	public static ProgressOperation createOperation(Runnable operation)
	{
		return new ProgressOperation(operation);
	}

	/**
	 * @param target object implementing the interface
	 * @param iface interface to wrap, e.g. Runnable.class
	 * @return a proxy of iface whose every call runs on the target with busy feedback
	 */
	public static Object createOperation(final Object target, Class<?> iface)
	{
		// The proxy implements only iface, through iface's class loader. Calls to hashCode, equals
		// and toString also pass through this handler and show the busy cursor.
		return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new InvocationHandler()
		{
			public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
			{
				// An array holds the result because the anonymous Callable cannot assign a local
				// variable.
				final Object[] result = new Object[1];
				try
				{
					runBusy(new Callable()
					{
						public void call() throws Exception
						{
							result[0] = method.invoke(target, args);
						}
					});
				}
				catch (InvocationTargetException e)
				{
					// Reflection wraps the target's exception. It is unwrapped so callers see the
					// target's own exception.
					throw e.getCause();
				}
				// Null for void methods. Primitive results are boxed by invoke and unboxed by the
				// proxy.
				return result[0];
			}
		});
	}

	/**
	 * Runs the operation while the busy cursor is shown.
	 */
	public void run()
	{
		try
		{
			runBusy(new Callable()
			{
				public void call()
				{
					myOperation.run();
				}
			});
		}
		catch (RuntimeException e)
		{
			// Runtime exceptions pass through unchanged. Only checked exceptions, which runBusy
			// declares, are wrapped, and errors are not caught.
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void runBusy(Callable operation) throws Exception
	{
		// There may be no active window, e.g. while another application has focus. Non-Swing
		// windows have no glass pane. In both cases the operation runs without the busy cursor.
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		Component glass = null;
		if (window instanceof javax.swing.RootPaneContainer)
		{
			glass = ((javax.swing.RootPaneContainer) window).getGlassPane();
		}
		// The prior visibility and cursor are saved so the finally block restores them. A glass
		// pane that was already visible stays visible.
		boolean glassVisible = glass != null && glass.isVisible();
		Cursor oldCursor = glass != null ? glass.getCursor() : null;
		if (glass != null)
		{
			glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// A visible glass pane shows its cursor over the whole window.
			glass.setVisible(true);
		}
		try
		{
			operation.call();
		}
		finally
		{
			if (glass != null)
			{
				glass.setCursor(oldCursor);
				glass.setVisible(glassVisible);
			}
		}
	}

	/** The body of an operation. */
	private interface Callable
	{
		void call() throws Exception;
	}
}
