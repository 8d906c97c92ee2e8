/*
 * Maps the elements of a frame chart XML style onto a frame chart style object during SAX parsing.
 * init sets the defaults before parsing. startElement hands axis and input-format elements to
 * child delegates that write into the matching axis style, and while a child is active every start
 * tag goes to it. endElement clears the child on the matching end tag, otherwise tries the parent,
 * then handles frame-level properties itself and returns false for names it does not know.
 */
package com.gp.xml.compatibility;

import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;

import java.awt.Color;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExFrameChartDelegate extends ExStyleDelegate
	{
	/**
	 * The one style object that init and every parsed element write into and that getStyle
	 * returns.
	 */
	private final MxFrameChartStyle style=new MxFrameChartStyle();
	public ExFrameChartDelegate(ExStyleHandler handler)
		{
		super(handler);
		}
	public void init()
		{
		// The parent's initialization runs first, then the frame chart defaults: both grids on, a
		// white wall and background, absolute y axes with "0" scale bounds, and a vertical paint
		// from 20 to 80.
		super.init();
		MxBackgroundStyle  sheetBack = style.frame.background;
		MxFrameStyle	   frm = style.frame;
		MxAxisStyle ya=style.yAxis;
		MxAxisStyle ya2=style.yAxis2;
		frm.isVGridVisible = true;
		frm.isHGridVisible = true;
		frm.wallColor   = Color.white;
		// Dark color and background minimum color start equal, and backColor later sets both to
		// one value.
		frm.darkColor	 = sheetBack.minColor = Color.white;
		ya.isAbsolute=true;
		ya2.isAbsolute=true;
		ya.scaleMin = ya2.scaleMin = "0";
		ya.scaleMax = ya2.scaleMax = "0";
		style.paint.isVertical = true;
		style.paint.min = 20;
		style.paint.max = 80;
		style.elements.place = MxElementStyle.Place.DEFAULT;
		}
	public MxChartStyle getStyle()
		{
		return style;
		}
	public void startElement(String name,Attributes atts) throws SAXException
		{
		// An active child delegate takes every start tag, so tags nested in an axis or format
		// block never reach the branches below; the value input format goes to the y axis and the
		// label input format to the x axis.
		if(delegate!=null)
			delegate.startElement(name,atts);
		else if(name.equalsIgnoreCase("xAxis"))
			delegate=new ExAxisStyleDelegate(handler,style.xAxis);
		else if(name.equalsIgnoreCase("yAxis"))
			delegate=new ExAxisStyleDelegate(handler,style.yAxis);
		else if(name.equalsIgnoreCase("yAxis2"))
			delegate=new ExAxisStyleDelegate(handler,style.yAxis2);
		else if(name.equalsIgnoreCase("inputValueFormat"))
			delegate=new ExFormatStyleDelegate(handler,style.yAxis.parseFormat);
		else if(name.equalsIgnoreCase("inputLabelFormat"))
			delegate=new ExFormatStyleDelegate(handler,style.xAxis.parseFormat);
		else
			super.startElement(name,atts);
		}
	/**
	 * Closing one of the five child elements only drops the child delegate; other names go to the
	 * parent first, and only names it rejects are matched here.
	 */
	public boolean endElement(String name,String value) 
		{
		if(name.equalsIgnoreCase("xAxis"))
			{
			delegate=null;
			}
		else if(name.equalsIgnoreCase("yAxis"))
			{
			delegate=null;
			}
		else if(name.equalsIgnoreCase("yAxis2"))
			{
			delegate=null;
			}
		else if(name.equalsIgnoreCase("inputLabelFormat"))
			{
			delegate=null;
			}
		else if(name.equalsIgnoreCase("inputValueFormat"))
			{
			delegate=null;
			}
		else if(super.endElement(name,value))
			{
			return true;
			}
		else if(name.equalsIgnoreCase("backColor"))
			{
			// One color sets both the background minimum and the frame's dark color, keeping them
			// equal as init does.
			Color color=newColor(value);
			style.frame.background.minColor=color;
			style.frame.darkColor=color;
			}
		else if(name.equalsIgnoreCase("reverse"))
			{
			// Reverse values other than the three listed change nothing but still return true.
			if(value.equalsIgnoreCase("TR_XREVERSE"))
				style.xAxis.isReversed=true;
			else if(value.equalsIgnoreCase("TR_YREVERSE"))
				style.yAxis.isReversed=true;
			else if(value.equalsIgnoreCase("TR_XYREVERSE"))
				{
				style.yAxis.isReversed=true;
				style.xAxis.isReversed=true;
				}
			}
		else if(name.equalsIgnoreCase("gridColor"))
			style.frame.gridColor=newColor(value);
		else if(name.equalsIgnoreCase("zExtent"))
			{
			// The value has the form x@y and each part is scaled by 100 and rounded; for example
			// "0.15@-0.1" gives xDepth 15 and yDepth 10, with the sign of y dropped, and a value
			// without '@' makes substring throw StringIndexOutOfBoundsException.
			int i=value.indexOf('@');
			double x=Double.parseDouble(value.substring(0,i));
			double y=Double.parseDouble(value.substring(i+1));
			style.frame.xDepth=(int)Math.round(x*100);
			style.frame.yDepth=(int)Math.round(Math.abs(y*100));
			}
		else if(name.equalsIgnoreCase("bIsXGridVisible"))
			style.frame.isVGridVisible=newBoolean(value);
		else if(name.equalsIgnoreCase("bIsYGridVisible"))
			style.frame.isHGridVisible=newBoolean(value);
		else 
			return false;
		// Every name matched in this method, the child end tags included, reports true.
		return true;
		}
	}
