package com.gp.api.swing;

import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.support.MxAbstractComponentSupport;
import com.gp.api.support.MxAbstractComponentTipManager;
import com.gp.api.support.MxImageBuilder;
import com.gp.client.MxWidget;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.swing.MxFileFilter;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Swing chart component: draws its widget on every paint, selects chart elements on a click,
 * shows their tooltips, exports images and prints.
 */
public class MxComponent extends JComponent {

	/**
	 * Default key used by the no-argument constructor; it is read when each component is built,
	 * so set it before creating components.
	 */
	static public String License = null;

	/**
	 * Holds the widget, the license and the mouse and tooltip state of this component.
	 */
	final protected Support support;

	public MxComponent() {
		this(License);
	}

	/**
	 * Creates the component with the given client license key, or without a license when the key
	 * is null.
	 */
	public MxComponent(String licenseKey) {
		// The key is parsed once per component.
		support = new Support(licenseKey == null ? null : MxLicenseKey.newClientLicense(licenseKey));
		addMouseListener(support);
		addMouseMotionListener(support);
	}

	public MxWidget getWidget() {
		return support.widget;
	}

	public void setWidget(MxWidget widget) {
		MxWidget old = support.widget;
		support.widget = widget;
		// Listeners get the old and new widget before the repaint is requested.
		firePropertyChange("widget", old, widget);
		repaint();
	}

	/**
	 * The style object itself, so that changes to its fields show at the next paint; null
	 * without a widget.
	 */
	public MxWidgetStyle getStyle() {
		return support.widget == null ? null : support.widget.getStyle();
	}

	/**
	 * Builds a new widget for the style; the old widget's model is carried over.
	 */
	public void setStyle(MxWidgetStyle style) {
		MxWidgetModel model = getModel();
		// A new widget is built even when the style is the one already shown.
		MxWidget widget = style.newComponent(support.license);
		// A model is carried over only when there was a widget holding one.
		if (model != null)
			widget.setModel(model);
		setWidget(widget);
	}

	public MxWidgetModel getModel() {
		return support.widget == null ? null : support.widget.getModel();
	}

	/**
	 * Has no effect until a style has been set, because there is no widget to hold the model.
	 */
	public void setModel(MxWidgetModel model) {
		if (support.widget != null) {
			support.widget.setModel(model);
			repaint();
		}
	}

	public void addMxComponentListener(MxComponentListener o) {
		support.addMxComponentListener(o);
	}

	/**
	 * The chart at the component's size in the given format ("PNG", "SVG", "PDF", "SWF", ...).
	 */
	public byte[] getBytes(String format) {
		// Needs a widget. The full component size is used, border included, unlike paint, which
		// draws inside the insets.
		support.widget.setBounds(0, 0, getWidth(), getHeight());
		return support.getBuilder(format).getBytes(support.widget);
	}

	/**
	 * Saves the chart at the component's size; the file's extension chooses the format.
	 */
	public void saveTo(File file) {
		support.widget.setBounds(0, 0, getWidth(), getHeight());
		// A file without an extension gives a null name, and forExtension then throws
		// IllegalArgumentException.
		support.getBuilder(MxFileFilter.getExtension(file)).saveAs(support.widget, file.getAbsolutePath());
	}

	/**
	 * Asks for a file among the export formats of the license and saves the chart there; a name
	 * without extension gets the chosen format's one.
	 */
	public void export() {
		JFileChooser chooser = new JFileChooser();
		MxFileFilter[] filters = MxFileFilter.getExportFilters(support.license);
		chooser.setAcceptAllFileFilterUsed(false);
		for (int i = 0; i < filters.length; i++)
			chooser.addChoosableFileFilter(filters[i]);
		// Assumes the license allows at least one export format.
		chooser.setFileFilter(filters[0]);
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// Uses the extension of the filter chosen in the dialog, lowercased.
		if (MxFileFilter.getExtension(file) == null)
			file = new File(file.getPath() + "." + ((MxFileFilter) chooser.getFileFilter()).getExtension().toLowerCase());
		try {
			saveTo(file);
		} catch (RuntimeException e) {
			// Failures of saveTo arrive as runtime exceptions. String.valueOf covers a null
			// message.
			JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), file.getName(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Prints the chart on one page, scaled down to fit, after the print dialog.
	 */
	public void print(String jobName) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(jobName);
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				if (page > 0 || support.widget == null)
					return NO_SUCH_PAGE;
				int w = getWidth(), h = getHeight();
				// Never enlarged. For a component of 800 x 600 on a 468 x 648 imageable area,
				// scale = min(1, 0.585, 1.08) = 0.585.
				double scale = Math.min(1, Math.min(pf.getImageableWidth() / w, pf.getImageableHeight() / h));
				Graphics2D g2 = (Graphics2D) g;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				g2.scale(scale, scale);
				// Set on each call, because drawing narrows the bounds and printing may call this
				// more than once.
				support.widget.setBounds(0, 0, w, h);
				MxImageBuilder.draw(support.widget, g2);
				return PAGE_EXISTS;
			}
		});
		try {
			if (job.printDialog())
				job.print();
		} catch (PrinterException e) {
			// Shows the underlying cause when the printer exception wraps one.
			Throwable t = e.getCause() != null ? e.getCause() : e;
			JOptionPane.showMessageDialog(this, t.getMessage(), jobName, JOptionPane.ERROR_MESSAGE);
		}
	}

	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		Insets in = getInsets();
		// 400 x 300 for the chart, plus the border.
		return new Dimension(400 + in.left + in.right, 300 + in.top + in.bottom);
	}

	/**
	 * Draws the widget inside the border, then the tooltip; the bounds are set before each draw
	 * since drawing narrows them.
	 */
	protected void paintComponent(Graphics g) {
		if (support.widget == null)
			return;
		Insets in = getInsets();
		// A copy, so the translation and state left by drawing do not reach the border or the
		// children.
		Graphics2D g2 = (Graphics2D) g.create();
		support.paint(g2, in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		g2.dispose();
	}

	/**
	 * Paints for the component and turns its mouse input into selection, tooltips and drags.
	 */
	protected class Support extends MxAbstractComponentSupport implements MouseListener, MouseMotionListener {

		protected Support(MxLicenseKey license) {
			super(license, new TipManager());
		}

		void paint(Graphics2D g, int x, int y, int w, int h) {
			mxg.setGraphics(g);
			// Set before every draw, because drawing narrows the bounds.
			widget.setBounds(x, y, w, h);
			widget.draw(mxg);
			// The tip is drawn last so it lies over the chart.
			tipManager.draw(mxg);
		}

		/**
		 * Nothing is cached: every paint draws the widget.
		 */
		protected void invalidate() {
		}

		protected void repaint() {
			MxComponent.this.repaint();
		}

		protected void dispatch(Runnable r) {
			// On the event thread the runnable runs at once, so listeners see the selection before
			// the press handler returns.
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeLater(r);
		}

		public MxComponentEvent newEvent(int type) {
			return new MxComponentEvent(MxComponent.this, type);
		}

		private EventPoint point(MouseEvent e) {
			return new EventPoint(this, e.getX(), e.getY(), e.isShiftDown(), e.isControlDown());
		}

		public void mousePressed(MouseEvent e) {
			// Only the left button selects, releases or drags. Moves are handled for any button.
			if (SwingUtilities.isLeftMouseButton(e))
				$mousePressed(point(e));
		}

		public void mouseReleased(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e))
				$mouseReleased(point(e));
		}

		public void mouseDragged(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e))
				$mouseDragged(point(e));
		}

		public void mouseMoved(MouseEvent e) {
			$mouseMoved(point(e));
		}

		/**
		 * Leaving the component hides the tooltip: no element lies outside it.
		 */
		public void mouseExited(MouseEvent e) {
			$mouseMoved(new EventPoint(this, -1, -1, false, false));
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}
	}

	/**
	 * Draws the tooltip into the component after the chart.
	 */
	protected class TipManager extends MxAbstractComponentTipManager {

		protected void show() {
			// One pixel beyond the popup on each side. hide repaints the same area, using the old
			// pt and popup.
			repaint(pt.x - 1, pt.y - 1, popup.getWidth() + 2, popup.getHeight() + 2);
		}

		protected void hide() {
			repaint(pt.x - 1, pt.y - 1, popup.getWidth() + 2, popup.getHeight() + 2);
		}

		protected int getChartWidth() {
			return getWidth();
		}

		protected int getChartHeight() {
			return getHeight();
		}

		protected FontMetrics getFontMetrics() {
			// Needs a widget. setTip is reached only from $mouseMoved, after its widget check.
			return MxComponent.this.getFontMetrics(support.widget.style.getPopupFont());
		}
	}
}
