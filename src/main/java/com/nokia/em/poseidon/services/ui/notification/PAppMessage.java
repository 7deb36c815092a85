package com.nokia.em.poseidon.services.ui.notification;

import com.nokia.em.poseidon.services.state.PState;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A message for the user: title, headline, message text (a String or an Object[] of parts), level
 * and the actions offered as buttons. Each message has its own id; equality is identity, so
 * messages can be map keys.
 */
public class PAppMessage {

	/**
	 * Kind of the message, which decides the dialog type.
	 */
	public enum MessageLevel {
		INFO, WARNING, ERROR, QUESTION
	}

	private static final AtomicInteger theNextID = new AtomicInteger();

	/**
	 * IDs start at 1 and stay unique across threads. The counter wraps after Integer.MAX_VALUE
	 * messages.
	 */
	private final int myID = theNextID.incrementAndGet();
	private String myTitle;
	private String myHeadline;
	private Object myMessage;
	private MessageLevel myMessageLevel;
	private Action[] myActions;
	private Icon myIcon;
	/**
	 * As it stands this listener does nothing. There is one instance per message, so every dialog
	 * showing the message gets the same listener.
	 */
	private final WindowListener myWindowListener = new WindowAdapter() {
	};
	/**
	 * The list is returned as is for callers to fill. ArrayList is unsynchronized, so add the
	 * states before the message is shown.
	 */
	private final List<PState> myCloseDialogInStateChanges = new ArrayList<PState>();

	/**
	 * @param title title of the dialog
	 * @param headline headline above the message
	 * @param message a String or an Object[] of parts
	 * @param level level, null for a plain information
	 * @param actions actions shown as buttons, null for a single close button
	 */
	public PAppMessage(String title, String headline, Object message, MessageLevel level, Action[] actions) {
		myTitle = title;
		myHeadline = headline;
		myMessage = message;
		myMessageLevel = level;
		myActions = actions;
	}

	public int getID() {
		return myID;
	}

	public String getTitle() {
		return myTitle;
	}

	public void setTitle(String title) {
		myTitle = title;
	}

	public String getHeadline() {
		return myHeadline;
	}

	public Object getMessage() {
		return myMessage;
	}

	public MessageLevel getMessageLevel() {
		return myMessageLevel;
	}

	public void setMessageLevel(MessageLevel level) {
		myMessageLevel = level;
	}

	public Action[] getActions() {
		return myActions;
	}

	public Icon getIcon() {
		return myIcon;
	}

	public void setIcon(Icon icon) {
		myIcon = icon;
	}

	/**
	 * Returns the listener added to the dialog showing this message.
	 */
	public WindowListener getWindowListener() {
		return myWindowListener;
	}

	/**
	 * Returns the states whose change closes the dialog of this message (never null; add to it).
	 */
	public List<PState> getCloseDialogInStateChanges() {
		return myCloseDialogInStateChanges;
	}
}
