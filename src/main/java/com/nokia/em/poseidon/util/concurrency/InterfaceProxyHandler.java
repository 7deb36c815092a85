/*
 * Wraps a target object in a JDK dynamic proxy over the public interfaces its class hierarchy
 * declares, and routes each proxied call to the EDT, the ThreadPool or directly to the caller's
 * thread. The rule per declaring interface lives in myInterfaceToEdtMap, set by useEdt and
 * avoidEdt, or automatically for event-notifier methods. Calls moved to another thread travel as
 * pooled Invocation objects, and the caller blocks for the result only when the method returns a
 * value.
 */
package com.nokia.em.poseidon.util.concurrency;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Handler for JDK dynamic proxies. You should always use the {@link #toEdt} static method
 * to get an automatically EDT'ed instance.
 * 
 */
public class InterfaceProxyHandler implements InvocationHandler {
    private static final ObjectPool myObjectPool = new ObjectPool(1);

    /**
     * Locked because invocations come back from the EDT and pool threads as well as from callers.
     */
    static final void discardInvocation(Invocation invocation) {
        synchronized (myObjectPool) {
            myObjectPool.put(invocation);
        }
    }

    private static boolean isEqualsMethod(Method method) {
        final Class<?>[] ptypes = method.getParameterTypes();
        return ptypes.length == 1 && ptypes[0] == Object.class && "equals".equals(method.getName());
    }

    /**
     * Keyed by the interface declaring the called method, so an entry for a sub-interface does not
     * cover methods inherited from its super-interfaces; no entry means a direct call.
     */
    private final Map<Class<?>, Boolean> myInterfaceToEdtMap = new HashMap<Class<?>, Boolean>();
    private Object myProxy;
    private Object myTarget;
    private boolean myWaitInvoked = false;

    public InterfaceProxyHandler(Object object) {
        myTarget = object;
        // myTarget must already be set, since getInterfaces reads its class.
        List<Class<?>> ifaces = getInterfaces();
        myProxy = Proxy.newProxyInstance(getClass().getClassLoader(), ifaces.toArray(new Class<?>[ifaces.size()]),
                this);
    }

    /**
     * False sends calls made on the EDT to the ThreadPool and keeps the interface from being
     * switched to the EDT by event-notifier detection.
     */
    public void avoidEdt(Class<?>... interfaces) {
        Class<?>[] ifs = interfaces;
        if (interfaces.length == 0) {
            List<Class<?>> ifaces = getInterfaces();
            ifs = ifaces.toArray(new Class<?>[ifaces.size()]);
        }

        for (Class<?> clazz : ifs) {
            myInterfaceToEdtMap.put(clazz, false);
        }
    }

    public <T> T getInterface(Class<T> clazz) throws ClassCastException {
        return clazz.cast(myProxy);
    }

    public Object getProxy() {
        return myProxy;
    }

    public static <T> T toEdt(T object) {
        InterfaceProxyHandler proxy = new InterfaceProxyHandler(object);
        proxy.useEdt();

        return (T) proxy.getProxy();
    }

    /** {@inheritDoc} */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (isEqualsMethod(method)) {
            // True only when the argument is another proxy whose handler's target equals this
            // target, so comparing with the raw target gives false.
            return args[0] != null && Proxy.isProxyClass(args[0].getClass()) &&
                myTarget.equals(((InterfaceProxyHandler) Proxy.getInvocationHandler(args[0])).myTarget);
        }

        Boolean shouldRunInEdt = myInterfaceToEdtMap.get(method.getDeclaringClass());

        // The first call to a method taking one EventObject parameter marks its whole unconfigured
        // interface for the EDT.
        if (shouldRunInEdt == null && isEventNotifierMethod(method)) {
            myInterfaceToEdtMap.put(method.getDeclaringClass(), true);
            shouldRunInEdt = true;
        }

        // A call moves only when the current thread is not the wanted one: true from a worker goes
        // to the EDT, true from the EDT runs directly.
        if ((shouldRunInEdt != null) && (shouldRunInEdt != SwingUtilities.isEventDispatchThread())) {
            return invoke(method, args, shouldRunInEdt);
        }

        try {
            return method.invoke(myTarget, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * With no arguments every entry is dropped, so all interfaces run directly until reconfigured.
     */
    public void reset(Class<?>... interfaces) {
        if (interfaces.length == 0) {
            myInterfaceToEdtMap.clear();
        } else {
            for (Class<?> clazz : interfaces) {
                myInterfaceToEdtMap.remove(clazz);
            }
        }
    }

    public void useEdt(Class<?>... interfaces) {
        Class<?>[] ifs = interfaces;
        if (interfaces.length == 0) {
            List<Class<?>> ifaces = getInterfaces();
            ifs = ifaces.toArray(new Class<?>[ifaces.size()]);
        }

        for (Class<?> clazz : ifs) {
            myInterfaceToEdtMap.put(clazz, true);
        }
    }

    public void setWaitInvoked(boolean waitInvoked) {
        myWaitInvoked = waitInvoked;
    }

    /**
     * Collects interfaces declared directly by the target's class and each superclass, not their
     * super-interfaces, skipping duplicates and non-public ones.
     */
    private List<Class<?>> getInterfaces() {
        List<Class<?>> ifaces = new ArrayList<Class<?>>();
        Class<?> clazz = myTarget.getClass();

        do {
            for (Class<?> iface : clazz.getInterfaces()) {
                if (!ifaces.contains(iface) && Modifier.isPublic(iface.getModifiers())) {
                    ifaces.add(iface);
                }
            }

            clazz = clazz.getSuperclass();
        } while (clazz != null);

        return ifaces;
    }

    private Invocation getInvocation(Method method, Object[] args) {
        Invocation invocation;
        synchronized (myObjectPool) {
            invocation = (Invocation) myObjectPool.get(Invocation.class);
            invocation.setTarget(myTarget, method, args);
        }

        return invocation;
    }

    private Object invoke(Method method, Object[] args, boolean useEdt) throws Throwable {
        Invocation invocation = getInvocation(method, args);
        // Read before dispatch because a void Invocation hands itself back to the pool when it
        // finishes and may be reset by then.
        boolean mustWait = invocation.hasReturnValue();

        if (useEdt) {
            if (myWaitInvoked) {
                SwingUtilities.invokeAndWait(invocation);
            } else {
                SwingUtilities.invokeLater(invocation);
            }
        } else {
            ThreadPool.getInstance().execute(invocation);
        }

        // Void calls return null at once; their exceptions go to the default uncaught exception
        // handler, not the caller.
        if (mustWait) {
            return waitForResult(invocation);
        }

        return null;
    }

    private boolean isEventNotifierMethod(Method method) {
        Class<?>[] params = method.getParameterTypes();
        return params.length == 1 && EventObject.class.isAssignableFrom(params[0]);
    }

    private Object waitForResult(Invocation invocation) throws Throwable {
        synchronized (invocation) {
            // Checked under the lock Invocation holds while setting the flag and notifying, so the
            // wakeup cannot be missed; interrupts are swallowed.
            while (!invocation.isComplete()) {
                try {
                    invocation.wait();
                } catch (InterruptedException e) {
                    // Just return to the loop
                }
            }

            try {
                return invocation.getInvocationResult();
            } finally {
                // Returned to the pool only after the result or error has been read.
                discardInvocation(invocation);
            }
        }
    }
}
