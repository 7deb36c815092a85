// Stands in for the outside widget library (look and feel).
package com.nokia.laf;

import javax.swing.plaf.basic.BasicTableHeaderUI;

public class NetTableHeaderUI extends BasicTableHeaderUI
{
}
