package com.nokia.em.poseidon.frameworks.i18n;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds typed resources from bundle values with the builder registered for each type, and keeps
 * what was built, so that the same value of the same type is built only once. Builders are not
 * thread safe (they reuse a tokenizer), so all access is synchronized.
 */
public class ResourceCacheManager
{
    private final Map<Class, IResourceBuilder> myBuilders = new HashMap<Class, IResourceBuilder>();
    private final Map<Class, Map<String, Object>> myCache = new HashMap<Class, Map<String, Object>>();

    /**
     * Creates a builder of the given class for the given resource type. A builder registered
     * again for a type replaces the old one and drops what the old one had built.
     */
    public synchronized void registerResourceBuilder(Class resourceType, Class builderClass)
    {
        try
        {
            // The builder class needs a public no-argument constructor. Any failure is rethrown as
            // IllegalArgumentException.
            myBuilders.put(resourceType, (IResourceBuilder)builderClass.newInstance());
            // Resources built by the old builder would otherwise still be returned.
            myCache.remove(resourceType);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Can not create resource builder "
                + builderClass.getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Returns the resource of the given type built from the value, or null when no builder is
     * registered for the type or the builder gives null (which is not kept).
     */
    public synchronized Object getResource(String value, Class resourceType)
    {
        // There is one cache per type, so "160,255,193" can be cached as a Color and separately as
        // another type.
        Map<String, Object> cache = myCache.get(resourceType);
        if (cache == null)
        {
            cache = new HashMap<String, Object>();
            myCache.put(resourceType, cache);
        }
        Object resource = cache.get(value);
        if (resource == null)
        {
            IResourceBuilder builder = myBuilders.get(resourceType);
            if (builder != null)
            {
                resource = builder.buildResource(value);
                // A null result is not cached, so a value that cannot be built is tried again on
                // every call.
                if (resource != null)
                {
                    cache.put(value, resource);
                }
            }
        }
        return resource;
    }
}
