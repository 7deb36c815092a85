/*
 * Base state that stores step, timeout, status, mode and error info, and derives which objects a
 * state affects from its status. The constructors all start from the status-only form, which sets
 * FULLY_COMPATIBLE. The other forms then overwrite mode, step and timeout as given.
 */
package com.nokia.em.poseidon.services.state;

public abstract class AbstractState implements PState {

	private	String	myStep;
	private	long	myTimeOut;
	private	Status	myStatus;
	private Mode	myMode;
    private PErrorInfo myErrorInfo;

	public AbstractState() {
		// Default state: CURRENT, fully compatible, no step, and timeout -1.
		this(PState.Status.CURRENT, Mode.FULLY_COMPATIBLE, null, -1);
	}
	
	/**
	 * Step stays null, timeout stays 0 and error info stays null with this form.
	 */
	public AbstractState(PState.Status status) {
		myStatus = status;
		myMode = Mode.FULLY_COMPATIBLE;
	}

	public AbstractState(PState.Status status, String step, long timeOut) {
		this(status);
		myStep = step;
		myTimeOut = timeOut;
		myMode = Mode.FULLY_COMPATIBLE;
	}

	public AbstractState(PState.Status status, Mode mode, String step, 
			long timeOut) {
		this(status);
		myMode = mode;
		myStep = step;
		myTimeOut = timeOut;
	}

    public AbstractState(PState.Status status, Mode mode, String step,
            long timeOut, PErrorInfo errorInfo) {
        this(status);
        myMode = mode;
        myStep = step;
        myTimeOut = timeOut;
        myErrorInfo = errorInfo;
    }

	public String getStep() {
		return myStep;
	}
	public long getTimeout() {
		return myTimeOut;
	}
	public Status getStatus() {
		return myStatus;
	}
    public Mode getMode() {
    	return myMode;
    }

    public void setMode(Mode mode) {
    	myMode = mode;
    }

	/**
	 * CURRENT and ERROR affect ALL, while PENDING_STARTED and PENDING_FINISHED affect only
	 * LISTENERS. A null status throws NullPointerException here and in toString.
	 */
	public Level getLevel() {
		if(getStatus().equals(Status.CURRENT) ||
				getStatus().equals(Status.ERROR))
			return Level.ALL;
		else
			return Level.LISTENERS;
	}

	public String toString() {
		return getClass().getSimpleName() + " (" + getStep() + "," + 
			getStatus() + "," + getLevel() + "," + getTimeout() + ")";	
	}

    public void setErrorInfo(PErrorInfo errorInfo) {
        myErrorInfo = errorInfo;
    }

	@Override
	public PErrorInfo getErrorInfo() {
		return myErrorInfo;
	}
}
