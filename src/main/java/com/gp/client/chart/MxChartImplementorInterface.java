package com.gp.client.chart;

import com.gp.api.model.MxChartModel;
import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.axis.MxLayoutFailedException;
import com.gp.client.graphics.MxGraphics;
import com.gp.client.text.legend.MxLegendElement;

import java.awt.Point;

/**
 * A chart implementor: lays out and paints one chart kind inside the bounds it is given.
 * MxChart builds one through MxChartChooser on every paint.
 */
public interface MxChartImplementorInterface
{
	/**
	 * Called before layout with what is left after the legend and the table.
	 */
	void setBounds(MxRectangle bounds);

	/**
	 * @throws MxLayoutFailedException when the bounds leave no room for the chart; paint is then
	 *             skipped
	 */
	void layout(MxGraphics g) throws MxLayoutFailedException;

	/**
	 * Called only after layout has succeeded.
	 */
	void paint(MxGraphics g);

	/**
	 * @return the legend entries, or null for none
	 */
	MxLegendElement[] getLegendElements();

	/**
	 * @return the model shown by the table under the chart
	 */
	MxChartModel getTableModel();

	/**
	 * p1 and p2 are the drag's two points; MxChart passes the shift key as selecting.
	 */
	void mouseDragged(Point p1, Point p2, boolean selecting);
}
