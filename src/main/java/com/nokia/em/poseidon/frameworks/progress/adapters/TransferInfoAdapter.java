/*
 * Converts a TransferInfo into a progress event. The status text becomes the operation name, the
 * range runs from 0 to the content length, and current is the percentage scaled to that length, so
 * 50 percent of 2000 gives 1000. Progress counts as predictable only when the length is positive.
 */
package com.nokia.em.poseidon.frameworks.progress.adapters;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.frameworks.progress.PProgressEvent;

import java.io.File;

public class TransferInfoAdapter extends PProgressEvent {
	private File myFile;
	private String myInfoMessage;
	
	public TransferInfoAdapter(TransferInfo info) {
		super(info.getTransferStatus().toString(), 0, (int) info.getContentLength(),
				(int) (info.getTransferPercentage() / 100.0 * info.getContentLength()),
				0 < info.getContentLength(),
				"");
		myFile = info.getFile();
		myInfoMessage = info.getInfoMessage();
	}
	
	public void setFile(File myFile) {
		this.myFile = myFile;
	}
	public File getFile() {
		return myFile;
	}

	public void setMyInfoMessage(String myInfoMessage) {
		this.myInfoMessage = myInfoMessage;
	}

	public String getInfoMessage() {
		return myInfoMessage;
	}

}
