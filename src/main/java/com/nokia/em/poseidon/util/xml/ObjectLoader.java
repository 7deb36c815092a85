package com.nokia.em.poseidon.util.xml;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document into a tree of beans. Mapping rules, for each element:
 * <ul>
 * <li>The class is the one registered for the tag ({@link #registerTag(String, Class)}), else the
 * class basePackage + tag with its first letter in upper case. Without a class the element stands
 * for its trimmed text, a String.</li>
 * <li>An element with text and no child elements whose class has a (String) constructor is made
 * with its text; otherwise the no-argument constructor is used (the (String) one with "" if there
 * is no other).</li>
 * <li>Each attribute x is passed to setX(value); the text is converted for boolean, int, long and
 * double parameters (and their wrappers).</li>
 * <li>The children with tag t go, as one list, to set&lt;T&gt;s(List) when the bean has it (e.g.
 * failedMediator to setFailedMediators); otherwise each child goes to add&lt;T&gt;(x), else to
 * set&lt;T&gt;(x), else to add(x). A child no method takes is skipped with a warning.</li>
 * </ul>
 * The root element's object is returned.
 */
public class ObjectLoader
{
	private static final Logger myLogger = Logger.getLogger(ObjectLoader.class);

	private final String myBasePackage;
	/**
	 * Lookup tries the tag as written, then with its first letter in upper case.
	 */
	private final Map<String, Class<?>> myTags = new HashMap<String, Class<?>>();
	/** Classes looked up in the base package, null for none. */
	private final Map<String, Class<?>> myFoundClasses = new HashMap<String, Class<?>>();

	/**
	 * @param basePackage package whose classes are named by the tags, e.g. "a.b.desc"
	 */
	public ObjectLoader(String basePackage)
	{
		myBasePackage = basePackage;
	}

	/**
	 * Maps a tag to a class outside the base package (or under another name).
	 */
	public void registerTag(String tag, Class<?> beanClass)
	{
		myTags.put(tag, beanClass);
	}

	/**
	 * Reads the document at the URL.
	 * @return the object made of the root element
	 * @throws ObjectLoadException if the document cannot be read or a bean cannot be made or
	 *             filled
	 */
	public Object loadObject(URL url) throws ObjectLoadException
	{
		Element root;
		// Try-with-resources closes the stream even when parsing fails.
		try (InputStream in = url.openStream())
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// errors come as exceptions only, not also printed by the parser
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(in).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new ObjectLoadException("Cannot read " + url, e);
		}
		// Mapping is outside the try so its ObjectLoadExceptions are not wrapped again as "Cannot
		// read".
		return toObject(root);
	}

	private Object toObject(Element element) throws ObjectLoadException
	{
		String tag = element.getTagName();
		Class<?> beanClass = classFor(tag);
		// getTextContent joins the text of all descendants. For an element without a class, this
		// joined text is its value.
		String text = element.getTextContent().trim();
		if (beanClass == null)
		{
			// Without a class, attributes and child elements are not mapped.
			return text;
		}
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				children.add((Element) nodes.item(i));
			}
		}
		// Only leaf elements pass their text. Null makes create prefer the no-argument
		// constructor.
		Object bean = create(beanClass, children.isEmpty() ? text : null);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr attribute = (Attr) attributes.item(i);
			// Example: attribute size goes to setSize. NamedNodeMap order need not match document
			// order.
			if (!invoke(bean, "set" + capitalize(attribute.getName()), attribute.getValue()))
			{
				myLogger.warn("No setter for attribute " + attribute.getName() + " in " + beanClass.getName());
			}
		}
		// A LinkedHashMap keeps the tags in order of first appearance. Children of one tag form a
		// single group even when other tags are interleaved.
		Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
		for (Element child : children)
		{
			List<Object> group = groups.get(child.getTagName());
			if (group == null)
			{
				group = new ArrayList<Object>();
				groups.put(child.getTagName(), group);
			}
			// Children are built depth first, before any method is called on this bean.
			group.add(toObject(child));
		}
		for (Map.Entry<String, List<Object>> group : groups.entrySet())
		{
			String name = capitalize(group.getKey());
			// Example: tag item goes to setItems. convert uses isInstance, so any setItems whose
			// parameter accepts an ArrayList matches.
			if (invoke(bean, "set" + name + "s", group.getValue()))
			{
				continue;
			}
			for (Object value : group.getValue())
			{
				// The first method that takes the value wins, in the order add<T>, set<T>, add.
				if (!invoke(bean, "add" + name, value) && !invoke(bean, "set" + name, value) && !invoke(bean, "add", value))
				{
					myLogger.warn("No method takes child " + group.getKey() + " of " + tag);
				}
			}
		}
		return bean;
	}

	/**
	 * Makes the bean with its (String) constructor when text is given and the class has one, else
	 * with its no-argument constructor (falling back to the (String) one with "").
	 */
	private Object create(Class<?> beanClass, String text) throws ObjectLoadException
	{
		try
		{
			Constructor<?> byText = null;
			Constructor<?> noArgs = null;
			// getConstructors returns only public constructors.
			for (Constructor<?> c : beanClass.getConstructors())
			{
				Class<?>[] types = c.getParameterTypes();
				if (types.length == 0)
				{
					noArgs = c;
				}
				else if (types.length == 1 && types[0] == String.class)
				{
					byText = c;
				}
			}
			// With both constructors, text "abc" uses the (String) one and empty text uses the
			// no-argument one. With only the (String) one, it is always used, with "" for null
			// text.
			if (byText != null && ((text != null && text.length() > 0) || noArgs == null))
			{
				return byText.newInstance(text == null ? "" : text);
			}
			if (noArgs == null)
			{
				throw new ObjectLoadException("No usable constructor in " + beanClass.getName());
			}
			return noArgs.newInstance();
		}
		catch (ObjectLoadException e)
		{
			// Rethrown as it is, so it is not wrapped as "Cannot create".
			throw e;
		}
		catch (Exception e)
		{
			throw new ObjectLoadException("Cannot create " + beanClass.getName(), e);
		}
	}

	/**
	 * Calls the public one-argument method of that name that takes the value (a String converted
	 * when the parameter is a number or boolean).
	 * @return false when the bean has no such method
	 */
	private boolean invoke(Object bean, String methodName, Object value) throws ObjectLoadException
	{
		// getMethods includes inherited public methods. Among overloads, the first one that fits
		// in getMethods order is used, and that order is not specified.
		for (Method method : bean.getClass().getMethods())
		{
			if (!method.getName().equals(methodName) || method.getParameterTypes().length != 1)
			{
				continue;
			}
			Object argument = convert(value, method.getParameterTypes()[0]);
			// Null means the value does not fit this overload, so the next one is tried.
			if (argument == null)
			{
				continue;
			}
			try
			{
				method.invoke(bean, argument);
				return true;
			}
			catch (InvocationTargetException e)
			{
				// The setter's own exception becomes the cause, not the reflective wrapper.
				throw new ObjectLoadException(methodName + " failed on " + bean.getClass().getName(), e.getCause());
			}
			catch (IllegalAccessException e)
			{
				throw new ObjectLoadException("Cannot call " + methodName + " on " + bean.getClass().getName(), e);
			}
		}
		return false;
	}

	/**
	 * @return the value fitting the type, or null when it does not fit
	 */
	private static Object convert(Object value, Class<?> type)
	{
		// isInstance is false for primitive types, so a String for an int parameter goes on to
		// conversion.
		if (type.isInstance(value))
		{
			return value;
		}
		if (!(value instanceof String))
		{
			return null;
		}
		String text = ((String) value).trim();
		try
		{
			if (type == boolean.class || type == Boolean.class)
			{
				// Never fails. Any text other than "true", in any case, gives false.
				return Boolean.valueOf(text);
			}
			if (type == int.class || type == Integer.class)
			{
				return Integer.valueOf(text);
			}
			if (type == long.class || type == Long.class)
			{
				return Long.valueOf(text);
			}
			if (type == double.class || type == Double.class)
			{
				return Double.valueOf(text);
			}
		}
		catch (NumberFormatException e)
		{
			// A bad number counts as not fitting, so the caller may also log a missing setter.
			myLogger.warn("Not a number: " + text);
		}
		return null;
	}

	private Class<?> classFor(String tag)
	{
		Class<?> beanClass = myTags.get(tag);
		if (beanClass == null)
		{
			// Example: registerTag("Foo", ...) also matches the element foo.
			beanClass = myTags.get(capitalize(tag));
		}
		if (beanClass != null)
		{
			return beanClass;
		}
		String name = myBasePackage + "." + capitalize(tag);
		// containsKey is needed because null is stored for names without a class, so each missing
		// name is looked up only once.
		if (!myFoundClasses.containsKey(name))
		{
			Class<?> found = null;
			try
			{
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				// The context class loader comes first, and the loader of this class is the
				// fallback. Loading with true runs the class's static initializers.
				found = Class.forName(name, true, loader != null ? loader : ObjectLoader.class.getClassLoader());
			}
			catch (ClassNotFoundException e)
			{
				// no class for this tag: the element is read as text
			}
			catch (LinkageError e)
			{
				// e.g. a class whose name differs only in case on a case-insensitive file system
			}
			myFoundClasses.put(name, found);
		}
		return myFoundClasses.get(name);
	}

	private static String capitalize(String name)
	{
		// Only the first character changes, e.g. failedMediator becomes FailedMediator. An empty
		// name is returned unchanged.
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
