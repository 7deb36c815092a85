package com.nokia.em.poseidon.frameworks.i18n;

/**
 * Builds a typed resource (a Color, Font, ImageIcon, KeyStroke...) from the text value a bundle
 * holds for a key. Implementations are created by class name, so they need a no-argument
 * constructor.
 */
public interface IResourceBuilder
{
    /**
     * @param key the bundle value, for example "160,255,193" for a Color
     * @return the built resource, or null when it can not be built
     */
    Object buildResource(String key);
}
