package com.nokia.em.poseidon.util;

import java.lang.reflect.Method;

/**
 * Resets singletons (PoseidonRuntime, ConfigurationManager, PropertyManager, I18n...) by calling their protected
 * <code>resetSingleton()</code> method, so a new Poseidon start in the same JVM begins from a clean state.
 */
public final class SingletonResetter {

    private SingletonResetter() {
    }

    /**
     * Calls the <code>resetSingleton()</code> method of the given singleton, declared in its class or a superclass.
     * 
     * @param singleton
     *            the singleton to reset
     * @throws IllegalArgumentException
     *             if the singleton has no resetSingleton method or the method fails
     */
    public static void reset(Object singleton) {
        // Walks up from the runtime class, so the most specific resetSingleton is found first.
        for (Class<?> c = singleton.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("resetSingleton");
                // Needed because the method is protected, and this class is in another package.
                method.setAccessible(true);
                method.invoke(singleton);
                // Only one declaration is called; the superclass versions are not.
                return;
            } catch (NoSuchMethodException e) {
                // look further in the superclass
            } catch (Exception e) {
                // An exception thrown by resetSingleton itself arrives wrapped in
                // InvocationTargetException and ends up as the cause.
                throw new IllegalArgumentException("Resetting " + singleton.getClass().getName() + " failed", e);
            }
        }
        throw new IllegalArgumentException(singleton.getClass().getName() + " has no resetSingleton method");
    }
}
