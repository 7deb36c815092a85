/*
 * Header UI whose mouse handler turns a left press on a header cell into an edit on the
 * CompareMOHeader. It then forwards the same press and the later release to the deepest component
 * of the editor under the pointer, so the press that opens the editor also reaches it.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.laf.NetTableHeaderUI;
import com.nokia.widgets.util.NSNColors;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumnModel;

public class CompareMOHeaderUI extends NetTableHeaderUI {
	
	@Override
	protected MouseInputListener createMouseInputListener() {
		// The installed header must be a CompareMOHeader for this cast.
		return new MouseInputHandler((CompareMOHeader)header);
	}
	
	public class MouseInputHandler extends BasicTableHeaderUI.MouseInputHandler {
        private CompareMOHeader myHeader;
        private Component myDispatchComponent;
        
        public MouseInputHandler(CompareMOHeader header) {
			this.myHeader = header;
		}

		/**
		 * Gives the editor a top and bottom light-grey line, then finds the deepest editor child
		 * under the press point in the editor's coordinates.
		 */
		private void setDispatchComponent(MouseEvent e) {
        	JComponent editorComponent = myHeader.getEditorComponent();
        	editorComponent.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, NSNColors.getLightGray()));
            Point p = e.getPoint();
            Point p2 = SwingUtilities.convertPoint(myHeader, p, editorComponent);
            myDispatchComponent = SwingUtilities.getDeepestComponentAt(editorComponent, p2.x, p2.y);
        }
        
        /**
         * Returns false when no target was found, for example when the press did not start an
         * edit.
         */
        private boolean repostEvent(MouseEvent e) {
            if (myDispatchComponent == null) {
                return false;
            }
            MouseEvent e2 = SwingUtilities.convertMouseEvent(header, e, myDispatchComponent);
            myDispatchComponent.dispatchEvent(e2);
            return true;
        }
        
        /**
         * super runs first so it can detect a resize; editing starts only when no column is being
         * resized and the press lies over a column.
         */
        public void mousePressed(MouseEvent e) {
        	if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
        	super.mousePressed(e);
        	if (myHeader.getResizingColumn() == null) {
                Point point = e.getPoint();
                TableColumnModel columnModel = myHeader.getColumnModel();
                int index = columnModel.getColumnIndexAtX(point.x);
                if (index != -1) {
                    if (myHeader.editCellAt(index, e)) {
                        setDispatchComponent(e);
                        repostEvent(e);
                    }
                }
            }
        }
        
        /**
         * super runs for every button, but only a left release is forwarded; the target is then
         * cleared so later releases are not forwarded.
         */
        public void mouseReleased(MouseEvent e) {
        	super.mouseReleased(e);
        	if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            repostEvent(e);
            myDispatchComponent = null;
        }
    }
}
