/*
 * Lays out and paints a numeric table from a chart model, with optional column and row labels,
 * zebra or heatmap cell backgrounds and several border styles. It also provides a colour-bar axis
 * that shows the heatmap scale. layout must run before paint, because layout builds the cell grid
 * that paint and paintBorder read. Layout measures every cell and allows more lines per cell until
 * the table fits the given width. It then shares spare width among the columns and makes every
 * cell in a row equally tall. HeatmapColorProvider maps values to colours by interpolating in HSB
 * space, and HeatmapAxis draws that colour ramp beside a standard chart axis.
 */
package com.gp.client.table;

import com.gp.api.model.MxChartModel;
import com.gp.api.styles.MxStandardConstants;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.styles.axis.MxAxisStyle;
import com.gp.api.styles.chart.MxTableStyle;
import com.gp.client.awt.MxInsets;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.chart.axis.axis.MxChartAxis;
import com.gp.client.graphics.MxFillStyle;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.MxDecoratedTextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Cells sit in one row-major array of (columns+1) by (rows+1). Row 0 holds the empty corner and
 * the column labels, and each later row starts with its row label followed by its data cells. With
 * 3 columns, row 1 starts at index 4 and data cell (0,0) is at index 5.
 */
public class MxTableImpl {

	private final MxWidgetStyle widgetStyle;
	private Font defFont;
	private Color defForeground;
	/**
	 * One renderer is shared by every data cell, so each Cell sets its text and width on it before
	 * measuring or drawing. A background set for one cell stays until another is set.
	 */
	private MxDecoratedTextRenderer cellRenderer;
	private Cell[] cells;
	private final MxTableStyle style;
	private final MxChartModel model;
	private final MxRectangle bounds;
	/**
	 * Null unless the style enables the heatmap; paint then colours each data cell by its value
	 * instead of using zebra backgrounds.
	 */
	private HeatmapColorProvider heatmap;
	
	
	public MxTableImpl(
		MxTableStyle style, MxWidgetStyle widgetStyle,
		MxChartModel model, MxRectangle bounds, Font defFont, Color defForeground)
	{
		this.style = style;
		this.model = model;
		this.bounds = bounds;
		// The table is laid out one pixel narrower than the given width, and the change is made on
		// the rectangle object passed in.
		this.bounds.width--;
		this.widgetStyle = widgetStyle;
		this.cellRenderer = (MxDecoratedTextRenderer)style.cells.newTextRenderer();
		this.defFont = defFont;
		this.defForeground = defForeground;
		if (style.heatmap.isEnabled)
			this.heatmap = new HeatmapColorProvider(model.min(), model.max(), style.heatmap);
	}
	
	public void paint(MxGraphics g) {
		int x,y,n;
		// Drawing starts right of the label column; after layout cells[0] carries the label column
		// width, which is 0 when row labels are hidden.
		x = bounds.x+cells[0].width; y = bounds.y;
		if (style.colLabels.isVisible) {
			for (int col = 1; col <= model.getColCount(); col++) {
				g.setFont(style.getColFont(col-1, defFont));
				// Label index col is 1-based, so an even col is an odd data column, matching the
				// (col&1)==1 test used for data cells.
				cells[col].rndr.setBackground((col&1)==0 && style.colZebraBackground != null ? style.colZebraBackground: style.getColBackground(col));
				cells[col].draw(g, x, y, style.getColForeground(col, defForeground));
				x += cells[col].width;
			}
			y += cells[0].height;
		}
		// n walks the array in row-major order, starting at the first cell of row 1, which is its
		// row label.
		n = model.getColCount() + 1;
		for (int row = 0; row < model.getRowCount(); row++) {
			x=bounds.x;
			if (style.rowLabels.isVisible) {
				g.setFont(style.getRowFont(row, defFont));
				cells[n].rndr.setBackground((row&1)==1 && style.rowZebraBackground != null ? style.rowZebraBackground: style.getRowBackground(row));
				cells[n].draw(g, x, y, style.getRowForeground(row, defForeground));
				x += cells[n].width;
			}
			// Advanced past the label slot even when labels are hidden, because a hidden label
			// still occupies a cell.
			n++;
			g.setFont(style.getCellFont(defFont));
			for (int col = 0; col < model.getColCount(); col++) {
				// When neither heatmap nor zebra applies, the shared renderer keeps whatever
				// background it already had.
				if (heatmap != null)
					cellRenderer.setBackground(heatmap.getHeatmapColor(model.valueAt(row, col)));
				else if (style.rowZebraBackground != null || style.colZebraBackground != null) {
					Color b = style.cells.background;
					// On an odd row with row zebra set, the row colour becomes the renderer
					// background; an odd column with column zebra also gets the column colour
					// filled beneath the cell first.
					if ((row&1)==1 && style.rowZebraBackground != null) {
						b = style.rowZebraBackground;
						if ((col&1)==1 && style.colZebraBackground != null)
							g.fillRect(x, y, cells[n].width, cells[n].height, style.colZebraBackground);
					} else if ((col&1)==1 && style.colZebraBackground != null)
						b = style.colZebraBackground;
					cellRenderer.setBackground(b);
				}
				// Each data cell is wrapped in an interactive region carrying its model position
				// and tags. The transparent fill inside that region covers the full cell, and
				// resetInteractive and commit close it before the next cell.
				String tags = widgetStyle.getTags(model, row, col, style.format.getNumberFormat(), "", "");
				g.setInteractive(widgetStyle, model, row, col, style.format.getNumberFormat(), tags);
				g.fillRect(x, y, cells[n].width, cells[n].height, MxFillStyle.TransparentColor);
				// A NaN value is not below zero, so only real negatives use negativeForeground.
				cells[n].draw(g, x, y, style.negativeForeground != null && model.valueAt(row, col) < 0 ? style.negativeForeground : style.getCellForeground(defForeground));
				g.resetInteractive();
				g.commit();
				x += cells[n].width;
				n++;
			}
			// After layout all cells in a row share one height, so the last drawn cell gives the
			// row height.
			y += cells[n-1].height;
		}
		g.setSolidLine(defForeground);
		paintBorder(g);
	}

	/**
	 * Prints each cell as lineCount:width, one table row per output line, to standard output.
	 */
	private void dump() {
		int n = 0;
		for (int row = 0; row <= model.getRowCount(); row++) {
			for (int col = 0; col<=model.getColCount(); col++) {
				System.out.print(""+cells[n].lineCount+":"+cells[n].width+"\t");
				n++;
			}
			System.out.println("");
		}
		System.out.println("");
	}
	
	private void paintBorder(MxGraphics g) {
		int x, y, n, h;
		
		x = bounds.x;
		y = bounds.y;
		
		// Height sums the first cell of each row, stepping j one row length at a time. Width sums
		// row 0, whose widths layout made equal to every other row's.
		h = 0; n = model.getColCount()+1;
		for (int i = 0,j = 0 ; i <= model.getRowCount(); i++, j+=n)
			h += cells[j].height;

		int tw = 0;			
		for (int i = 0 ; i <= model.getColCount(); i++)
			tw += cells[i].width;
		
		// None draws nothing. Outer draws the outer frame and inner lines but no lines inside the
		// label area. Grid draws a full grid including the labels. Data frames only the data area.
		// Inner draws inner lines with no closing right or bottom edge.
		switch (style.border.value()) {
		case MxTableStyle.TableBorder.Outer:
			// Vertical lines start at the left edge of the first data column and run the full
			// height, through the column label row.
			if (cells[0].width > 0) x += cells[0].width;
			for (int col = 1; col <= model.getColCount(); col++) {
				g.drawLine(x, bounds.y, x, bounds.y + h);
				x += cells[col].width;
			}
			g.drawLine(x, bounds.y, x, bounds.y + h);
			x = bounds.x;
			n = model.getColCount()+1;
			if (cells[0].height > 0) y += cells[0].height;
			// Horizontal lines start at the top of each data row below the labels and span the
			// full width, including the row label column.
			for (int row = 1; row <= model.getRowCount(); row++) {
				g.drawLine(bounds.x, y, bounds.x + tw, y);
				y += cells[n].height;
				n+=model.getColCount()+1;
			}
			g.drawLine(bounds.x, y, bounds.x + tw, y);
			break;
			
		// Lines are placed as for Outer, but vertical lines start below the column labels and
		// horizontal lines start right of the row labels.
		case MxTableStyle.TableBorder.Data:
			if (cells[0].width > 0) x += cells[0].width;
			if (cells[0].height > 0) y += cells[0].height;
			for (int col = 1; col <= model.getColCount(); col++) {
				g.drawLine(x, y, x, bounds.y+h);
				x += cells[col].width;
			}
			g.drawLine(x, y, x, bounds.y+h);
			x = bounds.x;
			y = bounds.y;
			n = model.getColCount()+1;
			if (cells[0].height > 0) y += cells[0].height;
			if (cells[0].width > 0) x += cells[0].width;
			for (int row = 1; row <= model.getRowCount(); row++) {
				g.drawLine(x, y, bounds.x+tw, y);
				y += cells[n].height;
				n+=model.getColCount()+1;
			}
			g.drawLine(x, y, bounds.x+tw, y);
			break;
		case MxTableStyle.TableBorder.Inner:
			if (cells[0].width > 0) x += cells[0].width;
			for (int col = 1; col <= model.getColCount(); col++) {
				g.drawLine(x, bounds.y, x, bounds.y + h);
				x += cells[col].width;
			}
			x = bounds.x;
			n = model.getColCount()+1;
			if (cells[0].height > 0) y += cells[0].height;
			for (int row = 1; row <= model.getRowCount(); row++) {
				g.drawLine(bounds.x, y, bounds.x + tw, y);
				y += cells[n].height;
				n+=model.getColCount()+1;
			}
			break;
		case MxTableStyle.TableBorder.Grid:
			x = bounds.x;
			y = bounds.y;
			n = 0;
			// One line goes at the left of each of the columns+1 cell columns, the label column
			// included, then one at the right edge; rows follow the same way from the top edge.
			for (int col = 0; col <= model.getColCount(); col++) {
				g.drawLine(x, bounds.y, x, bounds.y + h);
				x += cells[n].width; 
				n++;
			}
			g.drawLine(x, bounds.y, x, bounds.y + h);
			x = bounds.x;
			n = 0;
			for (int row = 0; row <= model.getRowCount(); row++) {
				g.drawLine(bounds.x, y, bounds.x + tw, y);
				y += cells[n].height;
				n+=model.getColCount()+1;
			}
			g.drawLine(bounds.x, y, bounds.x + tw, y);
			break;
		case MxTableStyle.TableBorder.None:
			break;
		}
	}
	
	/**
	 * Returns the width the cells require before spare width is shared out, and the sum of the
	 * equalized row heights.
	 */
	public Dimension layout(MxGraphics g) {
		produceCells(g);
		Dimension d = new Dimension();
		d.width = layout();
		d.height = redistributeExtraSpace(d.width);
		return d;
	}
	
	private int redistributeExtraSpace(int reqWidth) {
		// Spare width goes evenly to each receiving column, and the last column also takes the
		// division remainder. For example, 10 spare pixels with 3 data columns and visible row
		// labels gives 4 receivers: each gets 2 and the last gets 10 - 2*3 = 4, totalling 10.
		int extraSpace = Math.max(bounds.width - reqWidth, 0);
		// skip is 1 when row labels are hidden, so the empty label column stays at width 0.
		int skip = style.rowLabels.isVisible ? 0: 1;
		int sharedSpace = extraSpace / (model.getColCount()+1-skip);
		int adjSpace = extraSpace - (sharedSpace * (model.getColCount()-skip));
		// Column widths are read from row 1 when it exists, otherwise from row 0; every row holds
		// the same width per column after layoutTable.
		if (model.getRowCount() != 0) {
			for (int col = skip; col < model.getColCount(); col++)
				setColWidth(col, cells[col+model.getColCount()+1].width+sharedSpace);
			setColWidth(model.getColCount(), cells[model.getColCount()+model.getColCount()+1].width+adjSpace);
		} else {
			for (int col = skip; col < model.getColCount(); col++)
				setColWidth(col, cells[col].width+sharedSpace);
			setColWidth(model.getColCount(), cells[model.getColCount()].width+adjSpace);
		}
		int n = 0;
		int reqHeight = 0;
		// Each row is scanned for its tallest cell, n is rewound to the row start, and every cell
		// in the row gets that height. With hidden column labels, row 0 is all empty cells and
		// adds 0.
		for (int row = 0; row <= model.getRowCount(); row++) {
			int maxHeightInRow = 0;
			for (int col = 0; col<=model.getColCount(); col++)
				maxHeightInRow = Math.max(maxHeightInRow, cells[n++].height); 
			n -= (model.getColCount()+1);
			for (int col = 0; col<=model.getColCount(); col++)
				cells[n++].height = maxHeightInRow;
			reqHeight +=  maxHeightInRow;
		}
		return reqHeight;
	}
	
	private void produceCells(MxGraphics g) {
		
		// Label cells get one renderer each because fonts can differ per column or row.
		this.cellRenderer.setFontMetrics(g.getFontMetrics(style.getCellFont(defFont)));
		this.cells = new Cell[(model.getColCount()+1) * (model.getRowCount()+1)];
		// The corner and hidden label cells have no renderer and measure 0 by 0.
		cells[0] = new Cell();
		for (int col = 0; col < model.getColCount(); col++) {
			if (style.colLabels.isVisible) {
				MxDecoratedTextRenderer r = (MxDecoratedTextRenderer)style.colLabels.newTextRenderer();
				r.setFontMetrics(g.getFontMetrics(style.getColFont(col, defFont)));
				cells[col+1] = new Cell(r, model.getColLabelAt(col));
			} else
				cells[col+1] = new Cell();
		}
		int n=model.getColCount()+1;
		for (int row = 0; row < model.getRowCount(); row++) {
			if (style.rowLabels.isVisible) {
				MxDecoratedTextRenderer r = (MxDecoratedTextRenderer)style.rowLabels.newTextRenderer();
				r.setFontMetrics(g.getFontMetrics(style.getRowFont(row, defFont)));
				cells[n++] = new Cell(r, model.getRowLabelAt(row));
			} else 
				cells[n++] = new Cell();
			// NaN values become empty text; all others go through the style's number format.
			for (int col = 0; col < model.getColCount(); col++)
				cells[n++] = new Cell(cellRenderer, Double.isNaN(model.valueAt(row, col)) ? "" : style.format.getNumberFormat().format(model.valueAt(row, col)));
		}
	}
	
	// Allows more lines per cell until the table fits the available width or stops shrinking.
	private int layout() {
		// layoutWidth starts at Integer.MAX_VALUE so the loop always runs once. For example,
		// widths 300, 240, 240 against a 200 limit stop after the third pass, and the final call
		// re-runs 3 lines.
		int prevLayoutWidth = 0;
		int layoutWidth = Integer.MAX_VALUE;
		int loops = 1;
		while (layoutWidth != prevLayoutWidth) {
			prevLayoutWidth = layoutWidth;
			layoutWidth = layoutTable(loops);
			// A fitting width returns at once, leaving the cells in the state that produced it.
			if (layoutWidth <= bounds.width)
				return layoutWidth;
			loops++;
		}
		return layoutTable(loops-1);
	}
	
	/**
	 * Measures every cell with the given line limit, then gives each column its widest cell's
	 * width and returns the sum of all column widths, label column included.
	 */
	private int layoutTable(int loops) {
		int layoutWidth = 0;
		for (int row = 0; row <= model.getRowCount(); row++)
			layoutRow(row, loops);
		for (int col = 0; col <= model.getColCount(); col++)
			layoutWidth += updateCol(col);
		return layoutWidth;
	}
	
	private void layoutRow(int row, int loops) {
		int n = (model.getColCount()+1) * row;
		for (int col=0;col<=model.getColCount();col++) {
			cells[n+col].compute(loops);
		}
	}
	
	/**
	 * The parameter col is reused as a running cell index that steps one row at a time, while n
	 * keeps the column index for setColWidth.
	 */
	private int updateCol(int col) {
		int colWidth = 0;
		int n = col;
		for (int row = 0; row<=model.getRowCount(); row++) {
			colWidth = Math.max(colWidth, cells[col].width);
			col+=model.getColCount()+1;
		}
		setColWidth(n, colWidth);
		return colWidth;
	}
	
	/**
	 * Sets width w on every cell of column n, stepping one row length at a time.
	 */
	private void setColWidth(int n, int w) {
		int increment = model.getColCount()+1;
		for (int row = 0; row <= model.getRowCount(); row++) {
			cells[n].width = w;
			n+=increment;
		}
	}

	/**
	 * One table slot, holding its renderer, text and computed size. lineCount is read only by
	 * dump.
	 */
	private final class Cell {
		private int lineCount;
		private int width;
		private int height;
		private String text;
		private MxDecoratedTextRenderer rndr;
		
		public Cell(MxDecoratedTextRenderer rndr, String text) {
			this.text = text;
			this.rndr = rndr;
		}
		
		public Cell() {
		}
		
		/**
		 * Text and width are set again because data cells share one renderer. The text box is
		 * inset by half the padding plus one pixel: with cellPadding 4 it starts 3 pixels in and
		 * is 5 pixels narrower and shorter.
		 */
		public void draw(MxGraphics g, int x, int y, Color fg) {
			if (rndr != null) {
				rndr.setText(text);
				rndr.setMaximumWidth(width);
				rndr.compute();
				rndr.draw(g, x + style.cellPadding / 2 + 1 ,y + style.cellPadding / 2 + 1, width - style.cellPadding -1, height - style.cellPadding -1, fg);
			}
		}

		public void compute(int lineCount) {
			this.lineCount = lineCount;
			if (rndr != null) {
				rndr.setText(text);
				rndr.setMaximumWidth(0);
				// The renderer gets a maximum width of 0 and a maximum height of lineCount line
				// heights. Its required size plus spacing, padding and one pixel becomes the cell
				// size.
				rndr.setMaximumHeight(rndr.getLineHeight() * lineCount);
				rndr.compute();
				width = rndr.requiredWidth() + style.cellSpacing + style.cellPadding + 1;
				height= rndr.requiredHeight() + style.cellSpacing + style.cellPadding + 1;
			} else {
				height = 0;
				width = 0;
			}
		}
	}
	
	/**
	 * Maps a value to a colour between minColor and maxColor by interpolating hue, saturation,
	 * brightness and alpha linearly.
	 */
	public static class HeatmapColorProvider {

		private double min, max;
		private int minAlpha, maxAlpha;
		private float[] minHSB;
		private float[] deltaHSB;
		
		public HeatmapColorProvider(double min, double max, MxTableStyle.Heatmap style) {
			this.min = min;
			// In absolute mode the range is widened to include the style's levels, never narrowed.
			if (style.isAbsolute)
				this.min = Math.min(min, style.minLevel);
			this.max = max;
			if (style.isAbsolute)
				this.max = Math.max(max, style.maxLevel);
			Color minColor = style.minColor;
			Color maxColor = style.maxColor;

			minAlpha = minColor.getAlpha();
			maxAlpha = maxColor.getAlpha();

			minHSB = Color.RGBtoHSB(minColor.getRed(), minColor.getGreen(), minColor.getBlue(), null);
			deltaHSB = Color.RGBtoHSB(maxColor.getRed(), maxColor.getGreen(), maxColor.getBlue(), null);
			// deltaHSB holds the max colour's HSB until these lines turn it into the difference
			// from the min colour. For hues 0.9 and 0.1 the raw delta is -0.8; the check below
			// makes it 0.2.
			deltaHSB[0] -= minHSB[0];
			deltaHSB[1] -= minHSB[1];
			deltaHSB[2] -= minHSB[2];
			// interpolate the hue along the shorter way around the color wheel
			if (Math.abs(deltaHSB[0]) > 0.5)
				if (deltaHSB[0] > 0)
					deltaHSB[0] -= 1f;
				else
					deltaHSB[0] += 1f;
		}
		
		public Color getHeatmapColor(double d) {
			// Values are mapped onto 0..1 over the range. For example, with min 10 and max 30, the
			// value 25 gives 0.75. A range of one value gives the middle colour, where the axis
			// places that value.
			return getColor(max == min ? 0.5f : (float)((d - min) / (max - min)));
		}
		
		protected Color getColor(float d) {
			// After the shorter-way adjustment the hue can leave 0..1 and is wrapped back, so 1.1
			// becomes 0.1.
			float hue = (d * deltaHSB[0] + minHSB[0]);
			if (hue < 0)
				hue += 1;
			else if (hue > 1)
				hue -= 1;
			int c = Color.HSBtoRGB(hue, deltaHSB[1] * d + minHSB[1], deltaHSB[2] * d + minHSB[2]);
			// Fully opaque ends skip the alpha work. Otherwise alpha is blended and capped at 255:
			// with alphas 0 and 255 at d 0.5 it is 127.5, truncated to 127. The RGB bytes are then
			// unpacked from the packed int.
			if (minAlpha == maxAlpha && minAlpha == 255)
				return new Color(c);
			int a = (int)Math.min(255, minAlpha * (1 - d) + maxAlpha * d);
			return new Color((c >> 16)&255, (c >>  8)&255, (c >>  0)&255, a); 
		}
	}

	
	/**
	 * A chart axis over the heatmap range, drawn with a colour bar 16 pixels thick set 12 pixels
	 * from the axis origin on its outer side.
	 */
	public static class HeatmapAxis extends MxChartAxis {

		private final int size = 16;
		private final int margin = 12;
		private final HeatmapColorProvider provider;
		
		public HeatmapAxis(HeatmapColorProvider provider, MxAxisStyle style, Color axisColor,
				int placement, boolean reversed, int offset) {
			
			super(style, axisColor, placement, reversed, offset);
			this.provider = provider;
			// The axis uses the provider's possibly widened range, so axis values line up with the
			// bar colours.
			this.initialize(provider.min, provider.max, null);
		}
		
		public void paint(MxGraphics g, int originX, int originY, int extentX, int extentY, boolean pickMode) {
			if (!style.isVisible) return;
			boolean drawBorder = true;
			// For Left and Top the bar sits size+margin before the origin, and for Right and
			// Bottom margin after it. The base axis is then painted from the bar's outer edge.
			switch (getPlacement()) {
			case MxStandardConstants.Placement.Left:
				paintV(g, -size-margin, 0, drawBorder);
				originX -= size+margin;
				break;
			case MxStandardConstants.Placement.Top:
				paintH(g, 0, -size-margin, drawBorder);
				originY -= size+margin;
				break;
			case MxStandardConstants.Placement.Right:
				paintV(g, margin, 0, drawBorder);
				originX += margin+size;
				break;
			case MxStandardConstants.Placement.Bottom:
				paintH(g, 0, margin, drawBorder);
				originY += margin+size;
				break;
			}
			super.paint(g, originX, originY, extentX, extentY, pickMode);
		}

		private void paintH(MxGraphics g, int originX, int originY, boolean drawBorder) {
			originX += getOriginX();
			originY += getOriginY();
			int e = getExtentX();
			int f = 0, t;
			// Bands are about 4 pixels long, each coloured at its centre. With extent 100 the step
			// is 0.04 and the first band covers 0 to 4 at colour 0.02; the last band is forced to
			// end at the extent so rounding leaves no gap.
			float step = 4.0f / getExtentX();
			for (float d = 0; d < 1; ) {
				Color c = provider.getColor(d + step / 2);
				d += step;
				if (d >= 1f)
					t = e;
				else
					t = Math.round(e*d);
				g.fillRect(originX+f, originY, t - f, size, c);
				f = t;
			}
			if (drawBorder)
				g.drawRect(originX, originY, getExtentX(), size, axisColor);
		}
		
		private void paintV(MxGraphics g, int originX, int originY, boolean drawBorder) {
			originX += getOriginX();
			originY += getOriginY();
			int e = getExtentY();
			int f = 0, t;
			// Uses the same banding as paintH along the vertical extent.
			float step = 4.0f / getExtentY();
			for (float d = 0; d<1; ) {
				Color c = provider.getColor(d + step / 2);
				d += step;
				if (d >= 1)
					t = e;
				else
					t = Math.round(e*d);
				g.fillRect(originX, originY+f, size, t - f, c);
				f = t;
			}
			if (drawBorder)
				g.drawRect(originX, originY, size, getExtentY(), axisColor);
		}
		
		/**
		 * Adding the bar's thickness and margin to the base size makes layout reserve room for the
		 * bar.
		 */
		protected int requiredRendererWidth() {
			return super.requiredRendererWidth()+size+margin;
		}

		protected int requiredRendererHeight() {
			return super.requiredRendererHeight()+size+margin;
		}

		public void layout(MxGraphics g, MxRectangle b) throws MxLayoutFailedException {
			if (!style.isVisible) return;
			MxInsets lastInsets = new MxInsets(0,0,0,0);
			MxInsets currentInsets = new MxInsets(0,0,0,0);
			// layoutZ runs three times, with inject called on the insets between passes. inset is
			// then applied to b, and a final pass runs with cleared current insets.
			for (int i = 0; i<3; i++) {
				layoutZ(g, b, lastInsets, currentInsets);
				currentInsets.inject(lastInsets);
			}
			currentInsets.inset(b);
			currentInsets.clear();
			layoutZ(g, b, lastInsets, currentInsets);
			// The origin goes to b's edge on the placement side: top-left corner for Left and Top,
			// right edge for Right, bottom edge for Bottom.
			switch (getPlacement()) {
			case MxStandardConstants.Placement.Left:
				setOrigin(b.x, b.y); break;
			case MxStandardConstants.Placement.Top:
				setOrigin(b.x, b.y); break;
			case MxStandardConstants.Placement.Right:
				setOrigin(b.x+b.width, b.y); break;
			case MxStandardConstants.Placement.Bottom:
				setOrigin(b.x, b.y+b.height); break;
			}
			currentInsets.clear();
			lastInsets.clear();
		}
		
		private void layoutZ(MxGraphics g, MxRectangle b, MxInsets lastInsets, MxInsets currentInsets) throws MxLayoutFailedException {
			// Left or right placement lays out along the height minus the top and bottom insets;
			// other placements use the width minus the left and right insets.
			if (isLeftRight())
				layoutY(g, b.height - currentInsets.top - currentInsets.bottom, lastInsets);
			else 
				layoutX(g, b.width - currentInsets.left - currentInsets.right, 0, lastInsets);
		}
	}
}
