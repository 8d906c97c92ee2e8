/*
 * Stacks two components vertically at full width. The top one keeps the height it had at
 * construction plus 2 pixels, and the bottom one takes the rest.
 */
package com.gp.design.widget.frame;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

class VerticalPane extends JPanel
{
  private final JComponent top;
  private final JComponent bot;
  
  public VerticalPane(JComponent c1, JComponent c2)
  {
  	top=c1;
  	top.setSize(top.getPreferredSize());
  	bot=c2;
  	bot.setSize(bot.getPreferredSize());
  	top.setSize(top.getWidth(),top.getHeight()+2);
  	this.setSize(getPreferredSize());
  	add(top);
  	add(bot);
  	
  }

  public void doLayout()
  {
  	top.setBounds(0,0,getWidth(),top.getHeight());
  	bot.setBounds(0,top.getHeight(),getWidth(),getHeight()-top.getHeight());
  }
  
  public Dimension getPreferredSize()
  {
  	Dimension d1=top.getPreferredSize();
  	Dimension d2=bot.getPreferredSize();
  	d1.width=Math.max(d1.width,d2.width);
  	d1.height+=d2.height+4;
  	return d1;
  }

  /**
   * Minimum and maximum both equal the preferred size, which is the two preferred heights plus 4.
   * Layouts that respect these sizes therefore keep the pane at a fixed size.
   */
  public Dimension getMinimumSize()
  {
  	return getPreferredSize();
  }
  
  public Dimension getMaximumSize()
  {
  	return getPreferredSize();
  }
  
  
}
