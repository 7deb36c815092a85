// Stands in for the outside widget library.
package com.nokia.widgets.text;

import javax.swing.JTextArea;

public class PTextArea extends JTextArea
{
}
