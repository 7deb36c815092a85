// Stands in for the outside widget library (look and feel).
package com.nokia.laf.text;

import javax.swing.text.html.HTMLEditorKit;

public class NetHTMLEditorKit extends HTMLEditorKit
{
}
