/*
 * Builds the chart previews for a designer gallery, either as sample charts assembled in code or
 * as charts loaded from project files under a "gallery" directory. Each code-built chart is an
 * MxChart made by newComponent, which pairs a freshly tuned style with a generated sample model
 * and attaches the one shared license key. Style and model are stored by reference, so a style
 * field changed after its chart is added still shows in that chart, and one model can feed several
 * charts. scan walks the directory in name order and returns a list mixing loaded widgets with
 * nested lists for subdirectories.
 */
package com.gp.design.designer.chartpanel;

import com.gp.api.model.MxChartModel;
import com.gp.api.model.MxSampleChartModel;
import com.gp.api.styles.MxBackgroundStyle;
import com.gp.api.styles.MxDataLabelStyle;
import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxSeriesStyle;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.axis.MxDateTimeScaleStyle;
import com.gp.api.styles.chart.MxChartStyle;
import com.gp.api.styles.chart.MxDialChartStyle;
import com.gp.api.styles.chart.MxFrameChartStyle;
import com.gp.api.styles.chart.MxFrameStyle;
import com.gp.api.styles.chart.MxPieChartStyle;
import com.gp.api.styles.chart.MxRadarChartStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.styles.format.MxFormatStyle;
import com.gp.api.styles.primitives.MxText;
import com.gp.api.support.MxRuntimeException;
import com.gp.client.MxWidget;
import com.gp.client.chart.MxChart;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.designer.DxLicenseKey;
import com.gp.design.designer.DxProject;
import com.gp.xml.XmlReader;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class DxChartGalleryBuilder {
	/**
	 * Returns the gallery read from disk, not the code-built samples, and throws a
	 * RuntimeException when the "gallery" directory cannot be listed.
	 */
	public static ArrayList newList(){ return scan(); }

	/**
	 * Reuses the four pie variants with an empty title, a right-hand legend and the SUNBURN
	 * palette, then removes the last one (the doughnut), leaving three charts.
	 */
	public static ArrayList splash(){
		ArrayList list=pies("",MxStandardConstants.Placement.RIGHT,MxPaletteStyle.SUNBURN);
		list.remove(list.size()-1);
		return list;
	}

	/**
	 * Three radar charts over 3-series, 5-point sample data; the second and third invert the
	 * style's default fill flag, and the second also uses marker size 4.
	 */
	public static ArrayList radar(){
		ArrayList list=new ArrayList();

		MxRadarChartStyle rs=new MxRadarChartStyle();
		list.add(newComponent(rs,new MxSampleChartModel(3,5)));
		// These assignments run after the first chart was added but still change it, because that
		// chart holds this same style object; rs is replaced with a new instance only on the next
		// statement.
		rs.paint.palette=MxPaletteStyle.TRANSLUENT;
		rs.axis.isVisible=false;

		rs=new MxRadarChartStyle();
		rs.elements.markerSize=4;
		rs.fill=!rs.fill;
		list.add(newComponent(rs,new MxSampleChartModel(3,5)));

		rs=new MxRadarChartStyle();
		rs.fill=!rs.fill;
		list.add(newComponent(rs,new MxSampleChartModel(3,5)));

		return list;
	}

	/**
	 * Three flat charts whose y axis uses a fixed range (isAbsolute with the string limits "0" and
	 * "300" or "450"); the four-series sample gets the larger maximum, and the last chart draws
	 * RING instead of BUBBLE.
	 */
	public static ArrayList bubbles(){
		ArrayList list=new ArrayList();
		MxFrameChartStyle bs=new MxFrameChartStyle();
		bs.is3D=false;
		bs.elements.shape=MxElementStyle.Shape.BUBBLE;
		bs.yAxis.isAbsolute=true;
		bs.yAxis.scaleMin="0";
		bs.yAxis.scaleMax="300";
		bs.paint.paint=MxElementStyle.Paint.LIGHT;
		list.add(newComponent(bs,new MxSampleChartModel(2,5)));

		bs=new MxFrameChartStyle();
		bs.is3D=false;
		bs.yAxis.isAbsolute=true;
		bs.yAxis.scaleMin="0";
		bs.yAxis.scaleMax="450";
		bs.paint.paint=MxElementStyle.Paint.PLAIN;
		bs.elements.shape=MxElementStyle.Shape.BUBBLE;
		list.add(newComponent(bs,new MxSampleChartModel(4,5)));

		bs=new MxFrameChartStyle();
		bs.is3D=false;
		bs.yAxis.isAbsolute=true;
		bs.yAxis.scaleMin="0";
		bs.yAxis.scaleMax="300";
		bs.elements.shape=MxElementStyle.Shape.RING;
		list.add(newComponent(bs,new MxSampleChartModel(2,5)));

		return list;
	}

	/**
	 * Four pie styles share the caller's title, legend placement and palette: plain pie, sliced
	 * pie, NUT1_2 with SOLID style, and doughnut. A single CData instance serves as the title of
	 * all four, the first three use one-series data and the doughnut gets two series.
	 */
	public static ArrayList pies(String title,MxStandardConstants.Placement placement,MxPaletteStyle palette){
		ArrayList list=new ArrayList();
		MxStandardConstants.Decoration decType=MxStandardConstants.Decoration.NONE;
		MxText.CData cdataTitle=new MxText.CData(title);

		MxPieChartStyle ps=new MxPieChartStyle();
		ps.type=MxPieChartStyle.Type.PIE;
		ps.title.text=cdataTitle;
		ps.legend.placement=placement;
		ps.paint.palette=palette;
		ps.decoration.style=decType;
		ps.decoration.foreColor=Color.red;
		ps.elements.drawShadow=true;
		list.add(newComponent(ps,new MxSampleChartModel(1,5)));

		ps=new MxPieChartStyle();
		ps.type=MxPieChartStyle.Type.PIE;
		ps.style=MxPieChartStyle.Style.SLICED;
		ps.title.text=cdataTitle;
		ps.legend.placement=placement;
		ps.paint.palette=palette;
		ps.elements.drawShadow=true;
		ps.decoration.style=decType;
		ps.decoration.foreColor=Color.green;
		list.add(newComponent(ps,new MxSampleChartModel(1,5)));

		ps=new MxPieChartStyle();
		ps.type=MxPieChartStyle.Type.NUT1_2;
		ps.style=MxPieChartStyle.Style.SOLID;
		ps.title.text=cdataTitle;
		ps.legend.placement=placement;
		ps.paint.palette=palette;
		ps.decoration.foreColor=Color.blue;
		ps.decoration.style=decType;
		ps.elements.drawShadow=true;
		list.add(newComponent(ps,new MxSampleChartModel(1,5)));

		ps=new MxPieChartStyle();
		ps.type=MxPieChartStyle.Type.DOUGHNUT;
		ps.title.text=cdataTitle;
		ps.legend.placement=placement;
		ps.paint.palette=palette;
		ps.decoration.style=decType;
		ps.elements.drawShadow=true;

		list.add(newComponent(ps,new MxSampleChartModel(2,5)));
		return list;
	}

	/**
	 * Two dial charts, DIAL240 and DIAL180, each on two-series, two-point data; the second shows
	 * PATTERN data labels.
	 */
	public static ArrayList dials(){
		MxDialChartStyle ds;
		ArrayList list=new ArrayList();

		ds=new MxDialChartStyle();
		ds.dial=MxDialChartStyle.DialType.DIAL240;
		list.add(newComponent(ds,new MxSampleChartModel(2,2)));
		// Set after the chart was added, this still reaches the first dial through the shared
		// style reference, so both dials start their axis at "0".
		ds.axis.scaleMin="0";

		ds=new MxDialChartStyle();
		ds.dial=MxDialChartStyle.DialType.DIAL180;
		ds.dataLabels.style=MxDataLabelStyle.DataLabels.PATTERN;
		ds.axis.scaleMin="0";
		list.add(newComponent(ds,new MxSampleChartModel(2,2)));
		return list;
	}

	/**
	 * Four frame charts that mix element shapes: the frame keeps BAR as its general shape while an
	 * MxSeriesStyle stored at a series index in elements.series gives that series its own shape or
	 * axis.
	 */
	private static ArrayList mixed(){
		ArrayList list=new ArrayList();
		MxFrameChartStyle fs;

		//bars and area
		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.BAR;
		MxSeriesStyle ss=new MxSeriesStyle();
		ss.shape=MxElementStyle.Shape.AREA;
		// Index 1 is the second series of the two-series sample, so series 0 keeps BAR while
		// series 1 gets AREA.
		fs.elements.series.set(1,ss);

		fs.yAxis.scaleMin="0";
		fs.paint.isVertical=true;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		//bars and stacked lines
		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.BAR;
		ss=new MxSeriesStyle();
		ss.shape=MxElementStyle.Shape.LINE;
		ss.place=MxElementStyle.Place.STACKED;
		fs.elements.series.set(1,ss);

		fs.yAxis.scaleMin="0";
		fs.elements.lineWidth=4;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		//top axis
		fs=new MxFrameChartStyle();
		fs.frame.topSeries=2;
		fs.elements.shape=MxElementStyle.Shape.BAR;
		ss=new MxSeriesStyle();
		ss.shape=MxElementStyle.Shape.LINE;
		fs.elements.series.set(0,ss);
		fs.topYAxis.scaleMin="0";
		fs.yAxis2.scaleMin="0";
		fs.yAxis.scaleMin="0";
		// Assigned after series.set(0,ss), yet it still applies because the series list holds this
		// same ss object.
		ss.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		list.add(newComponent(fs,new MxSampleChartModel(3,5)));

		//second y axis
		fs=new MxFrameChartStyle();
		fs.frame.topSeries=2;
		fs.elements.shape=MxElementStyle.Shape.BAR;
		ss=new MxSeriesStyle();
		ss.shape=MxElementStyle.Shape.LINE;
		fs.elements.series.set(0,ss);
		fs.topYAxis.scaleMin="0";
		fs.yAxis2.scaleMin="0";
		fs.yAxis.scaleMin="0";
		// A new MxSeriesStyle is needed here; reusing ss would also change series 0. Index 3 is
		// the last series of the four-series sample, and it is flagged isSecondAxis.
		ss=new MxSeriesStyle();
		ss.shape=MxElementStyle.Shape.AREA;
		ss.isSecondAxis=true;
		fs.elements.series.set(3,ss);

		fs.paint.isVertical=true;
		fs.elements.lineWidth=4;
		fs.is3D=false;
		list.add(newComponent(fs,new MxSampleChartModel(4,5)));
		return list;
	}

	/**
	 * Four charts with the given shape in DEFAULT, STACKED, PERCENT and CLUSTERED placement over
	 * two-series data; the PERCENT chart also formats its y labels as percentages.
	 */
	private static ArrayList bars(MxElementStyle.Shape barShape){
		ArrayList list=new ArrayList();
		MxFrameChartStyle fs=new MxFrameChartStyle();

		fs.elements.shape=barShape;
		fs.elements.place=MxElementStyle.Place.DEFAULT;
		fs.paint.palette=MxPaletteStyle.PASTEL;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=barShape;
		fs.elements.place=MxElementStyle.Place.STACKED;
		// Negating the default instead of assigning a constant flips whatever orientation the
		// style starts with.
		fs.paint.isVertical=!fs.paint.isVertical;
		// The paint range is numeric, 0 to 100, unlike the axis scale limits elsewhere, which are
		// strings.
		fs.paint.min=0;
		fs.paint.max=100;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=barShape;
		fs.elements.place=MxElementStyle.Place.PERCENT;
		fs.paint.palette=MxPaletteStyle.TRANSLUENT;
		fs.yAxis.labelFormat.style=MxFormatStyle.Style.PERCENT;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=barShape;
		fs.elements.place=MxElementStyle.Place.CLUSTERED;
		fs.paint.palette=MxPaletteStyle.SUNBURN;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));
		return list;
	}

	private static ArrayList columns(){
		ArrayList list=new ArrayList();

		// The anonymous subclass changes each sample value's sign: a cell is negative when row and
		// column have the same parity and positive otherwise, e.g. (0,0) and (1,1) give -|v| while
		// (0,1) and (1,0) give +|v|.
		MxSampleChartModel csm=new MxSampleChartModel(4,5){
			public double valueAt(int row,int col){
				double v=super.valueAt(row,col);
				return row%2==col%2?-Math.abs(v):Math.abs(v);
			}
		};
		MxFrameChartStyle fs=new MxFrameChartStyle();

		fs.elements.shape=MxElementStyle.Shape.COLUMN;
		fs.paint.palette=MxPaletteStyle.TRANSLUENT;
		// csm is shared by the first three charts, so they show the same signed data; the
		// FLOATINGCOLUMN chart gets its own unmodified four-series sample.
		list.add(newComponent(fs,csm));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.COLUMN;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.paint.palette=MxPaletteStyle.PASTEL;
		list.add(newComponent(fs,csm));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.COLUMN;
		fs.elements.place=MxElementStyle.Place.PERCENT;
		fs.paint.palette=MxPaletteStyle.SUNBURN;
		fs.yAxis.labelFormat.style=MxFormatStyle.Style.PERCENT;
		list.add(newComponent(fs,csm));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.FLOATINGCOLUMN;
		list.add(newComponent(fs,new MxSampleChartModel(4,5)));
		return list;
	}

	/**
	 * Two stacked charts over five series of one point each, PYRAMIDCUT then BAR, with the same
	 * TRAY frame, transparent background, hidden grids and x axis, and a custom view of xDepth
	 * -29, yDepth 11 and xTilt 18.
	 */
	public static ArrayList shapes(){
		ArrayList list=new ArrayList();
		MxFrameChartStyle fs;

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.PYRAMIDCUT;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.frame.xDepth=-29;
		fs.frame.yDepth=11;
		fs.frame.xTilt=18;
		fs.frame.type=MxFrameStyle.FrameDecoration.TRAY;
		fs.frame.background.type=MxBackgroundStyle.BackgroundPaint.TRANSPARENT;
		// The chained assignment sets both the vertical and the horizontal grid flags to false.
		fs.frame.isVGridVisible=fs.frame.isHGridVisible=false;
		fs.xAxis.isVisible=false;
		list.add(newComponent(fs,new MxSampleChartModel(5,1)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.BAR;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.frame.xDepth=-29;
		fs.frame.yDepth=11;
		fs.frame.xTilt=18;
		fs.frame.type=MxFrameStyle.FrameDecoration.TRAY;
		fs.frame.background.type=MxBackgroundStyle.BackgroundPaint.TRANSPARENT;
		fs.frame.isVGridVisible=fs.frame.isHGridVisible=false;
		fs.xAxis.isVisible=false;
		list.add(newComponent(fs,new MxSampleChartModel(5,1)));
		return list;
	}

	/**
	 * Six charts on two-series, five-point data: PYRAMID and PYRAMIDCUT in DEFAULT and then
	 * CLUSTERED placement, followed by PYRAMIDCUT STACKED and PERCENT.
	 */
	public static ArrayList pyramids(){
		ArrayList list=new ArrayList();
		MxFrameChartStyle fs;

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.PYRAMID;
		fs.elements.place=MxElementStyle.Place.DEFAULT;
		fs.paint.palette=MxPaletteStyle.TRANSLUENT;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.PYRAMIDCUT;
		fs.elements.place=MxElementStyle.Place.DEFAULT;
		fs.paint.palette=MxPaletteStyle.TRANSLUENT;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.PYRAMID;
		fs.paint.palette=MxPaletteStyle.PASTEL;
		fs.elements.place=MxElementStyle.Place.CLUSTERED;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.PYRAMIDCUT;
		fs.paint.palette=MxPaletteStyle.PASTEL;
		fs.elements.place=MxElementStyle.Place.CLUSTERED;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.PYRAMIDCUT;
		fs.elements.place=MxElementStyle.Place.STACKED;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.PYRAMIDCUT;
		fs.elements.place=MxElementStyle.Place.PERCENT;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));
		return list;
	}

	/**
	 * Four area charts: default placement, stacked with flipped orientation, percent with an
	 * unbucketed x axis and percent labels, and default with an unbucketed x axis and flipped
	 * orientation.
	 */
	private static ArrayList areas(){
		ArrayList list=new ArrayList();
		MxFrameChartStyle fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.AREA;
		fs.paint.palette=MxPaletteStyle.TRANSLUENT;
		fs.elements.place=MxElementStyle.Place.DEFAULT;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.AREA;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.paint.isVertical=!fs.paint.isVertical;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.AREA;
		fs.elements.place=MxElementStyle.Place.PERCENT;
		fs.paint.palette=MxPaletteStyle.PASTEL;
		fs.xAxis.isBucketed=false;
		fs.yAxis.labelFormat.style=MxFormatStyle.Style.PERCENT;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.AREA;
		fs.elements.place=MxElementStyle.Place.DEFAULT;
		fs.xAxis.isBucketed=false;
		fs.paint.palette=MxPaletteStyle.SUNBURN;
		fs.paint.isVertical=!fs.paint.isVertical;
		list.add(newComponent(fs,new MxSampleChartModel(2,5)));
		return list;
	}

	/**
	 * Four stacked charts with the given shape, line width 4 and 2-series, 6-point data; they
	 * differ in depth and tilt, horizontal strips, 3D and multilevel x labels, and the last one
	 * sets topSeries to 1.
	 */
	private static ArrayList lines(MxElementStyle.Shape s){
		MxFrameChartStyle fs;
		ArrayList list=new ArrayList();

		fs=new MxFrameChartStyle();
		fs.elements.shape=s;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		fs.xAxis.labelStyle.isMultilevel=true;
		fs.frame.isVGridVisible=false;
		list.add(newComponent(fs,new MxSampleChartModel(2,6)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=s;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		fs.frame.xDepth=15;
		fs.frame.yDepth=10;
		fs.frame.xTilt=20;

		fs.xAxis.labelStyle.isMultilevel=true;
		fs.frame.isVGridVisible=false;
		fs.frame.isHStripVisible=true;
		list.add(newComponent(fs,new MxSampleChartModel(2,6)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=s;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		fs.is3D=false;
		fs.xAxis.labelStyle.isMultilevel=true;
		fs.frame.isVGridVisible=false;
		list.add(newComponent(fs,new MxSampleChartModel(2,6)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=s;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		fs.is3D=false;		
		fs.frame.isVGridVisible=false;
		fs.frame.topSeries=1;
		list.add(newComponent(fs,new MxSampleChartModel(2,6)));

		return list;
	}

	/**
	 * Appends to the caller's list instead of returning a new one, adding stacked STEP, CURVE and
	 * COLUMN charts on 2-series, 6-point data.
	 */
	private static void addFrame(ArrayList list){
		MxFrameChartStyle fs;

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.STEP;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		list.add(newComponent(fs,new MxSampleChartModel(2,6)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.CURVE;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		list.add(newComponent(fs,new MxSampleChartModel(2,6)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.COLUMN;
		fs.elements.place=MxElementStyle.Place.STACKED;
		fs.elements.lineWidth=4;
		list.add(newComponent(fs,new MxSampleChartModel(2,6)));
	}

	/**
	 * Four flat stock charts on a DATETIME x axis with short-date labels, each backed by a
	 * StockSampleModel: high-low-close with 3 series over 90 days, high-low-open-close with 4
	 * series over 90 days, and two STOCKHILOOPENCLOSEEXCEL charts over 30 days, the last with a
	 * fifth series.
	 */
	public static ArrayList stocks(){
		ArrayList list=new ArrayList();
		int days=30;
		MxFrameChartStyle fs;
		MxSeriesStyle ss;

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.STOCKHILOCLOSE;
		fs.xAxis.labelFormat.style=MxFormatStyle.Style.SHORTDATE;
		fs.xAxis.type=MxAxisStyle.ScaleType.DATETIME;
		fs.is3D=false;
		fs.frame.isVGridVisible=false;

		fs.xAxis.dateTimeStyle.majorUnit=MxDateTimeScaleStyle.CalendarUnit.WEEK;
		fs.xAxis.dateTimeStyle.majorUnit=MxDateTimeScaleStyle.CalendarUnit.MONTH;
		fs.paint.paint=MxElementStyle.Paint.PLAIN;
		list.add(newComponent(fs,new StockSampleModel(3,90)));

		fs=new MxFrameChartStyle();
		fs.is3D=false;
		fs.xAxis.labelFormat.style=MxFormatStyle.Style.SHORTDATE;
		fs.elements.shape=MxElementStyle.Shape.STOCKHILOOPENCLOSE;
		fs.xAxis.type=MxAxisStyle.ScaleType.DATETIME;
		fs.frame.isVGridVisible=false;
		fs.xAxis.dateTimeStyle.majorUnit=MxDateTimeScaleStyle.CalendarUnit.WEEK;
		fs.xAxis.labelStyle.isMultilevel=true;
		fs.paint.paint=MxElementStyle.Paint.PLAIN;
		list.add(newComponent(fs,new StockSampleModel(4,90)));

		fs=new MxFrameChartStyle();
		fs.is3D=false;
		fs.xAxis.labelFormat.style=MxFormatStyle.Style.SHORTDATE;
		fs.elements.shape=MxElementStyle.Shape.STOCKHILOOPENCLOSEEXCEL;
		fs.xAxis.type=MxAxisStyle.ScaleType.DATETIME;
		fs.frame.isVGridVisible=false;
		fs.xAxis.labelStyle.orientation=MxStandardConstants.TextOrientation.SLANTED;
		// With majorStep 2, major ticks fall on every second date unit.
		fs.xAxis.dateTimeStyle.majorStep=2;
		list.add(newComponent(fs,new StockSampleModel(4,30)));

		fs=new MxFrameChartStyle();
		fs.elements.shape=MxElementStyle.Shape.STOCKHILOOPENCLOSEEXCEL;
		fs.xAxis.labelFormat.style=MxFormatStyle.Style.SHORTDATE;
		fs.xAxis.type=MxAxisStyle.ScaleType.DATETIME;
		fs.is3D=false;
		fs.frame.isVGridVisible=false;
		fs.xAxis.dateTimeStyle.majorUnit=MxDateTimeScaleStyle.CalendarUnit.WEEK;
		ss=new MxSeriesStyle();
		ss.shape=MxElementStyle.Shape.BAR;
		// RGB 204,204,204 is light gray, and alpha 204 out of 255 leaves the bars partly
		// transparent.
		ss.paint.color=new Color(204,204,204,204);
		// Index 4 is the fifth series, which exists only because this chart's model is built with
		// 5 series.
		fs.elements.series.set(4,ss);
		fs.elements.lineWidth=2;
		fs.yAxis.scaleMin="0";
		fs.elements.drawOutline=false;
		fs.paint.paint=MxElementStyle.Paint.PLAIN;
		list.add(newComponent(fs,new StockSampleModel(5,30)));

		return list;
	}

	/**
	 * Sample model whose columns are consecutive calendar days, starting size days before
	 * construction and ending the day before it.
	 */
	private static class StockSampleModel extends MxSampleChartModel{
		final Date startDate;
		final DateFormat format=DateFormat.getDateInstance(DateFormat.SHORT);
		/**
		 * One random offset per column, shared by every row, so all rows of a column move up or
		 * down together.
		 */
		final int []step;

		StockSampleModel(int series,int size){
			super(series,size);
			Calendar c=Calendar.getInstance();
			c.add(Calendar.DATE,-size);
			startDate=c.getTime();
			step=new int[size];
			// Math.random()*100 rounded gives integers from 0 to 100 inclusive.
			for(int i=0;i<step.length;i++) step[i]=(int)Math.round(Math.random()*100);
		}

		/**
		 * Values come from s=step[col]: row 0 is 150+s and row 1 is 50+s, so row 0 always exceeds
		 * row 1 by 100. With three rows, row 2 is 80+s. Otherwise rows 2 and 3 swap between 80+s
		 * and 120+s by column parity: column 0 gives row 2 80+s and row 3 120+s, column 1 the
		 * reverse. Any row past 3 follows row 3. A col at or beyond size throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public double valueAt(int row,int col){
			if(row==0) return 150+step[col];
			if(row==1) return 50+step[col];
			if(getRowCount()==3) return 80+step[col];
			if((row==2)==((col&1)==0)) return 80+step[col];
			return 120+step[col];
		}

		/**
		 * Adds index days to startDate, so with size 30 index 0 is 30 days before construction and
		 * index 29 the day before it; the result uses the short date format of the default locale.
		 */
		public String getColLabelAt(int index){
			Calendar c=Calendar.getInstance();
			c.setTime(startDate);
			c.add(Calendar.DATE,index);
			return format.format(c.getTime());
		}

		public String getRowLabelAt(int index){
			return "Sample "+index+":";
		}		

	}

	/**
	 * Each chart gets the class's shared license key, and the style and model are assigned by
	 * reference rather than copied.
	 */
	protected static final MxWidget newComponent(MxChartStyle style,MxChartModel model){
		MxChart chart=new MxChart(license);
		chart.style=style;
		chart.model=model;
		return chart;
	}

	private static final MxLicenseKey license=MxLicenseKey.newClientLicense(DxLicenseKey.internal);

	/**
	 * The relative path "gallery" resolves against the current working directory; only this
	 * top-level call allows recursion.
	 */
	private static final ArrayList scan(){ return scan(new File("gallery"),true); }

	/**
	 * A TreeSet orders the entry names by String natural order, which is case-sensitive, so "B"
	 * sorts before "a". Subdirectories are read with recurse false, so only one level of nesting
	 * is loaded. Elements of the result are MxWidget for files and ArrayList for subdirectories.
	 */
	private static final ArrayList scan(File dir,boolean recurse){
		SortedSet set=new TreeSet();
		String [] list=dir.list();
		// File.list returns null when dir is not a directory or cannot be read, and that case is
		// turned into an unchecked error naming the absolute path.
		if(list==null) throw new RuntimeException("Cannot locate gallery files in "+dir.getAbsolutePath()) ;
		for(int i=0;i<list.length;i++) set.add(list[i]);
		ArrayList result=new ArrayList();

		for(Iterator j=set.iterator();j.hasNext();){
			String fileName=j.next().toString();
			File file=new File(dir,fileName);
			if(file.isDirectory()){
				if(recurse){
					ArrayList a=scan(file,false);
					// A subdirectory that yields no loadable charts adds nothing, so the result
					// holds no empty lists.
					if(a.size()>0) result.add(a);
				}
			}else{
				// Only files the WCP filter accepts are loaded; a file that cannot be found or read
				// as a project is skipped silently, so one bad entry does not stop the scan.
				if(MxFileFilter.WCP.accept(file))
					try{ result.add(load(file.getAbsolutePath())); }
					catch(FileNotFoundException ex){}
					catch(MxRuntimeException ex){}
			}
		}
		return result;
	}

	/**
	 * Reads the project file and lets its style create the widget with the shared license, falling
	 * back to a default frame chart style when the project has none. A stored model is rebuilt
	 * from its string form by the widget's current model through newInstance with
	 * XmlReader.Builtin, and otherwise a default sample model is set. A FileNotFoundException
	 * propagates to scan.
	 */
	private static final MxWidget load(String fileName) throws FileNotFoundException{
		DxProject project=DxProject.read(fileName);
		MxWidget result=(project.style==null?new MxFrameChartStyle():project.style).newComponent(license);
		if(project.model!=null)
			result.setModel(result.getModel().newInstance(project.model.toString(),XmlReader.Builtin));
		else
			result.setModel(new MxSampleChartModel());
		return  result;
	}

}
