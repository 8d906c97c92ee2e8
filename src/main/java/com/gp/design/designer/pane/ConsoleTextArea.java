/*
 * Text area for the console panel: middle- and right-button mouse events open the console's popup
 * menu at the click point, and all other mouse events go through normal Swing handling.
 */
package com.gp.design.designer.pane;

import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class ConsoleTextArea extends JTextArea{
    private final DxConsole console;

    ConsoleTextArea(DxConsole console){
        this.console = console;
    }

    public void processMouseEvent(MouseEvent e){
        // middle or right button shows the popup
        if(SwingUtilities.isMiddleMouseButton(e) || SwingUtilities.isRightMouseButton(e)) console.popup.show(this, e.getX(), e.getY()); else super.processMouseEvent(e);
    }
}
