package com.nokia.em.poseidon.frameworks.i18n.localizer.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JMenu;

/**
 * Walks a Swing component tree depth first: the root, then each child with its own subtree, in
 * child order. A JMenu's items (held by its popup menu) count as its children.
 */
public class SwingHierarchyIterator implements Iterator<Component>
{
    /**
     * Used as a stack: the last component pushed is returned next.
     */
    private final Deque<Component> myPending = new ArrayDeque<Component>();

    public SwingHierarchyIterator(Component root)
    {
        if (root != null)
        {
            myPending.push(root);
        }
    }

    public boolean hasNext()
    {
        return !myPending.isEmpty();
    }

    public Component next()
    {
        if (myPending.isEmpty())
        {
            throw new NoSuchElementException();
        }
        Component component = myPending.pop();
        // A component that is not a container is a leaf.
        Component[] children = new Component[0];
        if (component instanceof JMenu)
        {
            // A JMenu's items live in its popup menu, not among the menu's own components.
            children = ((JMenu)component).getMenuComponents();
        }
        else if (component instanceof Container)
        {
            children = ((Container)component).getComponents();
        }
        // Pushing children in reverse makes the first child pop first, which gives the
        // root-then-subtrees order.
        for (int i = children.length - 1; i >= 0; i--)
        {
            myPending.push(children[i]);
        }
        return component;
    }
}
