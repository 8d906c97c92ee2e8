/*
 * Edits a paint style through palette and paint-kind combos, an orientation check box, an image
 * file field, a gradient slider for the range and a square preview, with a read-only color space
 * view under the palette. setObject copies the given style and loads the widgets while listeners
 * are detached; after that, each widget change calls accept to write all widgets back into the
 * copy, and updateWidgets shows only the controls the paint kind uses and refreshes the slider,
 * color space and preview.
 */
package com.gp.design.widget.misc.paint;

import com.gp.api.styles.MxElementStyle;
import com.gp.api.styles.MxPaintStyle;
import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.api.styles.primitives.MxConstants;
import com.gp.client.swing.MxFileFilter;
import com.gp.design.widget.ValueChangedEvent;
import com.gp.design.widget.ValueChangedListener;
import com.gp.design.widget.color.GpColorSpace;
import com.gp.design.widget.color.GpColorSpacePanel;
import com.gp.design.widget.frame.GpLabeledComponent;
import com.gp.design.widget.misc.GpButtonField;
import com.gp.design.widget.misc.GpPanel;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class GpPaintChooserPanel extends GpPanel implements ValueChangedListener, ItemListener, ActionListener
{
	/**
	 * The panel's own copy of the style; widget changes write into it and getObject hands out this
	 * instance.
	 */
	private MxPaintStyle model;
	
	private final GpGradientSlider slider = new GpGradientSlider();
	private final JComboBox paint = new JComboBox(MxConstants.getChoices(MxElementStyle.Paint.class));
	private final JComboBox palette = new JComboBox(MxConstants.getChoices(MxPaletteStyle.class));
	private final JCheckBox isVertical = new JCheckBox();
	private final GpButtonField.FileChooser image = new GpButtonField.FileChooser(MxFileFilter.ImageFilters);

	private final Preview preview = new Preview(this);
	
	private final GpColorSpacePanel csp = new GpColorSpacePanel();

	/**
	 * Row order is relied on by index: doLayout puts the color space under row 0, overlays row 3
	 * on row 2, and getPreferredSize leaves out the last row.
	 */
	private final GpLabeledComponent[] widgets = new GpLabeledComponent[]
	{
		new GpLabeledComponent("Palette:", palette),	
		new GpLabeledComponent("Paint:", paint),	
		new GpLabeledComponent("IsVertical:", isVertical),	
		new GpLabeledComponent("Image:", image),	
	};
	
	public GpPaintChooserPanel() 
	{
		GpLabeledComponent.addTo(this, widgets);
		add(slider);
		add(preview);
		add(csp);
		csp.setEnabled(false);

		hookup();
		
		// initialize a model
		this.setObject(new MxPaintStyle());
	}
	
	private void hookup()
	{
		paint.addItemListener(this);
		palette.addItemListener(this);
		isVertical.addItemListener(this);
		image.addValueChangedListener(this);
		slider.addActionListener(this);
	}
	
	private void unhook()
	{
		paint.removeItemListener(this);
		palette.removeItemListener(this);
		isVertical.removeItemListener(this);
		image.removeValueChangedListener(this);
		slider.removeActionListener(this);
	}
	
	public Dimension getPreferredSize()
	{
		// The Image row is left out because doLayout stacks it on the IsVertical row, so it adds
		// no height.
		GpLabeledComponent[] array = new GpLabeledComponent[widgets.length - 1];
		for(int i = 0; i < array.length; i++) 
		{
			array[i] = widgets[i];
		}
		Dimension d = GpLabeledComponent.getPreferredSize(array);
		d.height += csp.getPreferredHeight(array[0].widget.getPreferredSize().width);
		// The extra width equals the height, leaving room for the square preview column on the
		// right.
		d.width += d.height + 4;
		d.height += slider.getPreferredSize().height;
		return d;
	}
	
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public void doLayout()
	{
		Insets ins = getInsets();
		
		// Side of the square preview: with height 150, no insets and a 22-pixel slider, a = 128,
		// so the preview is 128 square and the slider sits below it at y = 130.
		int a = getHeight() - ins.top - ins.bottom - slider.getPreferredSize().height;
		GpLabeledComponent.layout(widgets, ins.left, ins.top, getWidth() - ins.left - ins.right - a -4, getHeight() - ins.top - ins.bottom);
		
		widgets[0].validate();
		csp.setSize(widgets[0].widget.getWidth(), csp.getPreferredHeight(widgets[0].widget.getWidth()));
		// The color space takes the place where the Paint row began, and the loop then pushes
		// every row after the palette down by its height plus 2.
		csp.setLocation(widgets[0].widget.getX(), widgets[1].getY());
		for(int i = 1; i < widgets.length; i++)
		{
			widgets[i].setLocation(widgets[i].getX(), widgets[i].getY() + csp.getHeight() + 2);
		}

		// Image and IsVertical share one slot; updateWidgets never shows both at once.
		widgets[3].setBounds(widgets[2].getBounds());

		this.preview.setBounds(getWidth() - ins.right - a, ins.top, a, a);
		slider.setBounds(getWidth() - ins.right - a, ins.top + a + 2, a,
			slider.getPreferredSize().height);
	}
	
	public void setObject(Object object)
	{
		// Listeners are detached so the combo changes and slider setters below do not call accept
		// while the model is only partly loaded.
		unhook();

		model = (MxPaintStyle) (((MxPaintStyle) object).copy());
		
		paint.setSelectedItem(model.paint);
		palette.setSelectedItem(model.palette);
		isVertical.setSelected(model.isVertical);
		image.setText(model.image.toString());
		// The lower thumb first goes to 0, so the upper bound, which clamps against the current
		// lower position, is not held by the previous style's range; the lower bound then clamps
		// against the new upper one. The model stores percentages, so 25 becomes 0.25.
		slider.setlBound(0);
		slider.setuBound(((float)model.max) / 100);
		slider.setlBound(((float)model.min) / 100);
		hookup();
		
		updateWidgets();
	}
	
	public Object getObject()
	{
		accept();
		// Besides returning the model, this sets the palette on the shared default color space.
		GpColorSpace.Default.setPalette(model.palette);
		return model;
	}
	
	private void accept()
	{
		// Fractions become whole percentages, truncated and kept in 0 to 100: 0.257 gives 25.
		model.min = Math.max(0, Math.min(100, (int)(slider.getlBound() * 100)));
		model.max = Math.max(0, Math.min(100, (int)(slider.getuBound() * 100)));
		model.paint = (MxElementStyle.Paint) paint.getSelectedItem();
		model.palette = (MxPaletteStyle) palette.getSelectedItem();
		model.isVertical = isVertical.isSelected();
		model.image.value = image.getText();
	}
	
	public void valueChanged(ValueChangedEvent evt)
	{
		updateWidgets();
	}

	public void itemStateChanged(ItemEvent evt)
	{
		updateWidgets();
	}

	/**
	 * Slider changes only need the range stored and the preview redrawn; control visibility does
	 * not change.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		accept();
		preview.repaint();
	}
	
	private void updateWidgets()
	{
		accept();
		// Plain and Light, the two gradients, use the slider and orientation, Image uses the image,
		// and Solid and None use neither.
		switch(model.paint.value())
		{
		case MxElementStyle.Paint.Solid:
		case MxElementStyle.Paint.None:
			setEnabled(image, false);
			slider.setEnabled(false);
			slider.setVisible(false);
			setEnabled(isVertical, false);
			break;

		case MxElementStyle.Paint.Plain:
		case MxElementStyle.Paint.Light:
			setEnabled(image, false);
			slider.setEnabled(true);
			slider.setVisible(true);
			setEnabled(isVertical, true);
			break;

		case MxElementStyle.Paint.Image:
			setEnabled(image, true);
			slider.setEnabled(false);
			slider.setVisible(false);
			setEnabled(isVertical, false);
			break;
		}
		
		// The slider's bar uses the palette's first color and the chosen paint kind.
		slider.getGradientStyle().color = model.palette.getColor(0);
		slider.getGradientStyle().setPaintStyle(model.paint);
		
		csp.setModel(new GpColorSpace(model.palette));

		preview.repaint();
	}
	
	private void setEnabled(JComponent comp, boolean enabled)
	{
		// The parent container is hidden too, not just the widget.
		comp.getParent().setVisible(enabled);
		comp.setEnabled(enabled);
	}

	private static class Preview extends JComponent
	{
		private final MxAWTGraphics mxg;
		private final GpPaintChooserPanel panel;

		private Preview(GpPaintChooserPanel panel) 
		{
			this.panel = panel;
			mxg = MxAWTGraphics.newGraphics();
		}
		
		public void paintComponent(Graphics g)
		{
			mxg.setGraphics((Graphics2D)g);
			Insets ins = getInsets();
			// accept runs on each paint so the sample reflects the widgets' current values.
			panel.accept();
			mxg.drawRectangle(ins.left, ins.top, getWidth() - ins.left - ins.right, getHeight() - ins.top - ins.bottom, null, panel.model.getSampleStyle());
			// The Graphics is detached after drawing so the wrapper holds no reference between
			// paints.
			mxg.setGraphics(null);
		}
	}
}
