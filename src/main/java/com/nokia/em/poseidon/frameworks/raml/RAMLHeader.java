package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of a cmData element: the list of log entries.
 */
public class RAMLHeader extends RAMLObject {

	private static final long serialVersionUID = -6010393637281929497L;

	private List<RAMLLogEntry> myLogs = new ArrayList<RAMLLogEntry>();

	public RAMLHeader() {
	}

	public void addLog(final RAMLLogEntry log) {
		myLogs.add(log);
	}

	/**
	 * Returns the live list.
	 */
	public List<RAMLLogEntry> getLogs() {
		return myLogs;
	}

	@Override
	public void destroy() {
		myLogs.clear();
		super.destroy();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("RAMLHeader: \n");
		for (final RAMLLogEntry log : myLogs) {
			builder.append("  " + log.toString() + "\n");
		}
		return builder.toString();
	}

	@Override
	public String toXmlString() {
		final StringBuilder ramlObjectData = new StringBuilder();
		ramlObjectData.append("<header>");
		for (final RAMLLogEntry log : myLogs) {
			ramlObjectData.append(log.toXmlString());
		}
		ramlObjectData.append("</header>");
		return ramlObjectData.toString();
	}
}
