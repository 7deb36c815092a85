// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import javax.swing.plaf.basic.BasicTableUI;

public class NetTableUI extends BasicTableUI
{
}
