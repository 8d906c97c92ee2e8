/*
 * Renders an MxComponent canvas by drawing its widget into an offscreen AWT image, copying those
 * pixels into an SWT image and drawing that onto the canvas. It also turns SWT mouse events into
 * the inherited mouse handlers. paintControl rebuilds the buffers only after invalidate() has
 * cleared the valid flag; otherwise it redraws the cached SWT image. The buffers grow to fit the
 * largest clip seen so far and are released by dispose(), which the canvas's dispose event
 * triggers.
 */
package com.gp.api.swt;

import com.gp.api.support.MxAbstractComponentSupport;
import com.gp.api.swing.MxComponentEvent;
import com.gp.client.license.MxLicenseKey;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public final class MxComponentSupport extends MxAbstractComponentSupport
		implements PaintListener, MouseListener, MouseMoveListener, DisposeListener {

	/**
	 * Direct 24-bit palette with red in the high byte, green in the middle and blue in the low
	 * byte, matching the order in which the copy loop writes bytes.
	 */
	private static final PaletteData PALETTE_DATA = new PaletteData(0xFF0000, 0xFF00, 0xFF);		
	
	/**
	 * Package-visible because the tip manager reads font metrics from this image, so it must exist
	 * before tooltips measure text.
	 */
	BufferedImage awtImage;
	private Image swtImage;
	private ImageData swtImageData;
	private int[] awtPixels;
	/**
	 * False means the offscreen buffers no longer match the widget, and the next paint must redraw
	 * them.
	 */
	private boolean isValid = false;

	private static final int TRANSPARENT_COLOR = 0x123456;

	private final MxComponent view;

	protected MxComponentSupport(final MxComponent view, final MxLicenseKey license) {
		super(license, new MxComponentTipManager(view));
		this.view = view;
	}

	/**
	 * Releases the images and buffers, then clears the valid flag so the next paint rebuilds
	 * everything.
	 */
	protected void dispose() {
		if (awtImage != null)
			awtImage.flush();
		if (swtImage != null)
			swtImage.dispose();
		awtImage = null;
		swtImageData = null;
		awtPixels = null;		
		invalidate();
	}

	/**
	 * Runs when the canvas is disposed, also when its parent is, which does not call the canvas's
	 * dispose method.
	 */
	public void widgetDisposed(DisposeEvent e) {
		dispose();
	}

	protected void invalidate() {
		isValid = false;
	}

	protected void repaint() {
		view.redraw();
	}

	/**
	 * Queues the runnable on the display's UI thread and returns without waiting for it to run.
	 */
	protected void dispatch(final Runnable r) {
		view.getDisplay().asyncExec(r);
	}
	
	public MxComponentEvent newEvent(int type) {
		return new MxComponentEvent(view, type);
	}
	
	public void paintControl(final PaintEvent event) {
		if (widget == null)
			return;
		Point size = ((Control) event.getSource()).getSize();
		GC gc = event.gc;

		Rectangle rect = gc.getClipping();
		int rectWidth = rect.width;
		int rectHeight = rect.height;

		int swtWidth = 0;
		int swtHeight = 0;
		// Without an SWT image there is nothing cached to reuse, so a full redraw is forced.
		if (swtImage != null) {
			swtWidth = swtImage.getImageData().width;
			swtHeight = swtImage.getImageData().height;
		} else {
			invalidate();
		}
		
		// The buffers only grow: a 300x100 buffer with a 200x150 clip is replaced by a 300x150
		// one, and a smaller clip reuses the current buffers.
		if (rectWidth > swtWidth || rectHeight > swtHeight) {
			dispose();
			int width = Math.max(rectWidth, swtWidth);
			int height = Math.max(rectHeight, swtHeight);
			awtImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			swtImageData = new ImageData(width, height, 24, PALETTE_DATA);
			swtImageData.transparentPixel = TRANSPARENT_COLOR;
			awtPixels = new int[width * height];
		}

		if (!isValid) {
			Graphics2D g = (Graphics2D) awtImage.getGraphics();
			g.setColor(Color.white);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			mxg.setGraphics(g);
			// Bounds are reset on every redraw because draw() and the decoration helpers shrink
			// them while painting.
			widget.setBounds(0, 0, size.x, size.y);
			widget.draw(mxg);
			tipManager.draw(mxg);
			g.dispose();

			// copy the clipped AWT pixels into the SWT image data, most significant byte first
			int bytesPerPixel = swtImageData.depth / 8;
			byte[] data = swtImageData.data;
			awtImage.getRGB(rect.x, rect.y, rect.width, rect.height, awtPixels, 0, rect.width);

			for (int y = 0; y < rect.height; y++) {
				int swtPixel = (rect.y + y) * swtImageData.bytesPerLine + rect.x * bytesPerPixel;
				for (int x = 0; x < rect.width; x++) {
					int color = awtPixels[x + y * rect.width];
					for (int shift = swtImageData.depth - 8; shift >= 0; shift -= 8) {
						data[swtPixel++] = (byte) ((color >> shift) & 0xFF);
					}
				}
			}
			if (swtImage != null)
				swtImage.dispose();
			// Any earlier SWT image is disposed first, so only one native image is held at a time.
			swtImage = new Image(Display.getDefault(), swtImageData);
			isValid = true;
		}
		// Only the clipped region is copied from the cached image to the canvas.
		gc.drawImage(swtImage, rect.x, rect.y, rect.width, rect.height, rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (isLeftMouse(e))
			$mousePressed(new EventPoint(this, e.x, e.y, isShiftDown(e), isControlDown(e)));
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (isLeftMouse(e))
			$mouseReleased(new EventPoint(this, e.x, e.y, isShiftDown(e), isControlDown(e)));
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (isLeftMouse(e)) {
			// A move with the left button held is a drag; without it a plain move.
			if ((e.stateMask & SWT.BUTTON1) != 0)
				$mouseDragged(new EventPoint(this, e.x, e.y, isShiftDown(e), isControlDown(e)));
			else
				$mouseMoved(new EventPoint(this, e.x, e.y, isShiftDown(e), isControlDown(e)));
		}
	}

	/**
	 * Button 0 is what SWT reports for move events, so moves pass this check along with
	 * left-button presses.
	 */
	protected boolean isLeftMouse(MouseEvent e) {
		return e.button < 2;
	}

	protected boolean isShiftDown(MouseEvent e) {
		return (e.stateMask & SWT.SHIFT) != 0;
	}

	protected boolean isControlDown(MouseEvent e) {
		return (e.stateMask & SWT.CTRL) != 0;
	}

}
