// Stands in for the outside widget library.
package com.nokia.widgets;

/** Marks a component scrolled in jumps; the stand-in scroll panes never ask it. */
public interface JumpScrollable
{
}
