package com.gp.api.swt;

import com.gp.api.model.MxWidgetModel;
import com.gp.api.styles.MxWidgetStyle;
import com.gp.api.swing.MxComponentListener;
import com.gp.client.license.MxLicenseKey;
import com.gp.client.swing.MxFileFilter;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class MxComponent extends Canvas {

	/**
	 * Default key used by the one-argument constructor; it is read when each component is built,
	 * so set it before creating components.
	 */
	static public String License = null;

	final protected MxComponentSupport support;

	/**
	 * @see MxComponentSupport
	 * @param parent
	 * @see #MxComponent(Composite, String)
	 */
	public MxComponent(Composite parent) {
		this(parent, License);
	}

	/**
	 * Creates the component with the given client license key, or without a
	 * license when the key is null.
	 * 
	 * @param parent
	 * @param licenseKey
	 */
	public MxComponent(Composite parent, final String licenseKey) {
		super(parent, SWT.NO_BACKGROUND);

		// A null key gives a null license, so widgets created for this component draw the
		// unlicensed notice.
		support = new MxComponentSupport(this,
				licenseKey == null ? null : MxLicenseKey.newClientLicense(licenseKey));
		// The support object handles painting, left-button mouse input and disposal for this canvas.
		addPaintListener(support);
		addMouseListener(support);
		addMouseMoveListener(support);
		addDisposeListener(support);
	}

	public MxWidgetStyle getWidgetStyle() {
		return support.widget == null ? null : support.widget.getStyle();
	}

	public void setWidgetStyle(MxWidgetStyle style) {
		MxWidgetModel model = support.widget == null ? null : support.widget.getModel();
		// Replacing the style builds a new widget; the old widget's model is carried over so the
		// data survives a style change.
		support.widget = style.newComponent(support.license);
		if (model != null) {
			support.widget.setModel(model);
		}
		// The cached image must be redrawn after the widget changes, otherwise the old picture
		// stays on screen.
		support.invalidate();
		redraw();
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
			support.invalidate();
			redraw();
		}
	}

	public void setToolTipFollowsCursor(boolean value) {
		support.setFollowCursor(value);
	}

	public boolean getToolTipFollowsCursor() {
		return support.getFollowCursor();
	}

	/**
	 * @param file
	 */
	public void saveTo(File file) {
		// Requires a style to be set first; with no widget the bounds call fails.
		String path = file.getAbsolutePath();
		String ext = MxFileFilter.getExtension(file);
		Point size = getSize();
		// Export uses the control's current size, so a zero-sized control exports an empty area.
		support.widget.setBounds(0, 0, size.x, size.y);
		support.getBuilder(ext).saveAs(support.widget, path);
	}

	/**
	 * @param ext
	 * @return
	 */
	public byte[] getBytes(String ext) {
		Point size = getSize();
		support.widget.setBounds(0, 0, size.x, size.y);
		return support.getBuilder(ext).getBytes(support.widget);
	}

	public void addMxComponentListener(MxComponentListener o) {
		support.addMxComponentListener(o);
	}

	public void removeMxComponentListener(MxComponentListener o) {
		support.removeMxComponentListener(o);
	}

	public void dispose() {
		// Disposing the canvas runs the support's dispose listener, which releases the cached AWT
		// and SWT images.
		super.dispose();
	}

	public void invalidate() {
		support.invalidate();
	}
}
