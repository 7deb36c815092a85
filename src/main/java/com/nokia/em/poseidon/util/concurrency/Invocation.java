package com.nokia.em.poseidon.util.concurrency;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is the runnable that invokes a method of a proxied interface on another thread.
 *
 */
public class Invocation implements Reusable, Runnable {
    private Object[] myArgs;
    private Throwable myError;
    private boolean myIsComplete;
    private Method myMethod;
    private Object myReturnValue;
    private Object myTarget;

    /**
     * Does this method have a non-void return value?
     * 
     * @return <code>true</code> if it does
     */
    public boolean hasReturnValue() {
        // Decides both the way run() proceeds and whether the proxy caller waits, so setTarget
        // must come first.
        return myMethod.getReturnType() != Void.TYPE;
    }

    /** {@inheritDoc} */
    public void reset() {
        // Clears every field so a pooled instance keeps no reference to an earlier target or
        // result.
        myArgs = null;
        myError = null;
        myIsComplete = false;
        myMethod = null;
        myReturnValue = null;
        myTarget = null;
    }

    /**
     * Invoke the method or method/return pair
     */
    public void run() {
        if (hasReturnValue()) {
            invokeAndHold();
        } else {
            invokeAndDie();
        }
    }

    public void setTarget(Object target, Method method, Object[] args) {
        myTarget = target;
        myMethod = method;
        myArgs = args;
    }

    /**
     * Returns the invocation result; an exception is thrown if the invocation failed.
     *
     * @return The invocation result
     * @throws Throwable An exception the invocation threw
     */
    protected Object getInvocationResult() throws Throwable {
        if (myError == null) {
            return myReturnValue;
        }
        throw myError;
    }

    /**
     * Have we been executed?
     *
     * @return <code>true</code> if yes
     */
    protected boolean isComplete() {
        return myIsComplete;
    }

    /**
     * Void calls have no waiting caller, so the target's exception goes to the default uncaught
     * exception handler and this object returns itself to the pool at once.
     */
    private void invokeAndDie() {
        try {
            myMethod.invoke(myTarget, myArgs);
        } catch (InvocationTargetException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e.getCause());
        } catch (IllegalAccessException e) {
            // Ignored
        } finally {
            InterfaceProxyHandler.discardInvocation(this);
        }
    }

    /**
     * The pool is not used here, because the waiting caller still has to read the result; it
     * discards the invocation once that is done.
     */
    private void invokeAndHold() {
        try {
            myReturnValue = myMethod.invoke(myTarget, myArgs);
        } catch (Throwable error) {
            if (error instanceof InvocationTargetException) {
                myError = ((InvocationTargetException) error).getCause();
            } else {
                myError = error;
            }
        } finally {
            // The flag is set under this object's monitor, as the waiter checks it, so the notify
            // cannot be missed.
            synchronized (this) {
                myIsComplete = true;
                this.notify();
            }
        }
    }
}
