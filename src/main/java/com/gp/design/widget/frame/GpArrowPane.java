/*
 * Lays out six arrow buttons in a fixed-size panel, with the four directional buttons in a cross
 * on the left and the clockwise and counterclockwise buttons stacked on the right after a 10-pixel
 * gap. Each button is sized once in the constructor, and doLayout only moves the buttons, so both
 * doLayout and getPreferredSize depend on those sizes. A listener added through addActionListener
 * hears all six buttons and tells them apart by action command.
 */
package com.gp.design.widget.frame;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A pane with six arrow buttons: Up, Down, Left, Right, Clockwise and Counterclockwise.
 * The sizes of the buttons are: 24x32 for the side arrows and 32x24 for the others.
 * Each button's action command is its name.
 */
public class GpArrowPane extends JPanel {
    
    /**
     * The "up"-pointing arrow button.
     */
    public final JButton Up        =new JButton(new GpArrowIcon(GpArrowIcon.Up,16,16));
    public final JButton Down      =new JButton(new GpArrowIcon(GpArrowIcon.Down,16,16));
    public final JButton Left      =new JButton(new GpArrowIcon(GpArrowIcon.Left,16,16));
    public final JButton Right     =new JButton(new GpArrowIcon(GpArrowIcon.Right,16,16));
    public final JButton Clockwise =new JButton(new GpArrowIcon(GpArrowIcon.Clockwise,16,16));
    public final JButton Counterclockwise=new JButton(new GpArrowIcon(GpArrowIcon.Counterclockwise,16,16));
    
    /**
     * Sizes are set here because doLayout never resizes the buttons. The action command is the
     * string a shared listener uses to tell the buttons apart.
     */
    public GpArrowPane() {
        add(Up);
        Up.setSize(32,24);
        Up.setActionCommand("Up");
        
        add(Down);
        Down.setSize(32,24);
        Down.setActionCommand("Down");
        
        add(Left);
        Left.setSize(24,32);
        Left.setActionCommand("Left");
        
        add(Right);
        Right.setSize(24,32);
        Right.setActionCommand("Right");
        
        add(Clockwise);
        Clockwise.setSize(32,24);
        Clockwise.setActionCommand("Clockwise");
        
        add(Counterclockwise);
        Counterclockwise.setSize(32,24);
        Counterclockwise.setActionCommand("Counterclockwise");
    }
    
    /**
     * Registers the same listener on every button, so removeActionListener must receive that same
     * instance to undo it.
     */
    public void addActionListener(ActionListener listener) {
        Up.addActionListener(listener);
        Down.addActionListener(listener);
        Left.addActionListener(listener);
        Right.addActionListener(listener);
        Clockwise.addActionListener(listener);
        Counterclockwise.addActionListener(listener);
    }
    
    public void removeActionListener(ActionListener listener) {
        Up.removeActionListener(listener);
        Down.removeActionListener(listener);
        Left.removeActionListener(listener);
        Right.removeActionListener(listener);
        Clockwise.removeActionListener(listener);
        Counterclockwise.removeActionListener(listener);
    }
    
    public void doLayout() {
        Insets insets=getInsets();
        // side is the width of the cross region left of the rotation buttons. With no insets and a
        // width of 122 it is 122-32-10=80, which puts Up at x=24, Right at x=56 and the rotation
        // buttons at x=90.
        int side=getWidth()-Clockwise.getWidth()-10-insets.left-insets.right;
        
        Up.setLocation(insets.left+side/2-Up.getWidth()/2,insets.top);
        Down.setLocation(insets.left+side/2-Down.getWidth()/2,getBounds().height-Down.getHeight()-insets.bottom);
        Left.setLocation(insets.left,getHeight()/2-Left.getHeight()/2);
        Right.setLocation(insets.left+side-Right.getWidth(),getHeight()/2-Right.getHeight()/2);
        // Clockwise ends at the vertical middle and Counterclockwise starts there, so at a height
        // of 48 they take y=0 and y=24.
        Clockwise.setLocation(insets.left+side+10,getHeight()/2-Clockwise.getHeight());
        Counterclockwise.setLocation(insets.left+side+10,getHeight()/2);
    }
    
    public Dimension getPreferredSize() {
        Insets insets=getInsets();
        Dimension size=new Dimension();
        // The width fits Up, a Left or Right on each side of it, the rotation column and the gap:
        // 32+24*2+32+10=122. The height is 24*2=48, both before insets.
        size.width=Up.getWidth()+Left.getWidth()*2+Clockwise.getWidth()+10;
        size.height=Up.getHeight()*2;
        size.width+=insets.left+insets.right;
        size.height+=insets.top+insets.bottom;
        return size;
    }
    
    /**
     * Minimum and maximum both return the preferred size, so layouts that honor them keep the pane
     * at its fixed size.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
