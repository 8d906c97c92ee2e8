/*
 * Draws a map model stretched to fill a target rectangle. setModel records the model's extents and
 * setBounds sets the target. paint scales and moves the model into bounds, draws it, then undoes
 * both steps so its coordinates stay in model units between paints.
 */
package com.gp.client.chart.map;

import com.gp.client.awt.MxRectangle;
import com.gp.client.chart.map.model.FxMapModel;
import com.gp.client.graphics.MxGraphics;

import java.awt.Color;

public class MxMapImpl
{
    private MxRectangle bounds;
    /**
     * The model's maximum x and y, rounded; setModel must run first so the scale factors have real
     * extents.
     */
    private int modelW, modelH;
    private FxMapModel model = new FxMapModel();
    
    public MxMapImpl()
    {
    }
    
    public FxMapModel getModel() { return model; }
    
    public void setBounds(MxRectangle r)
    {
        this.bounds = r;
    }
    
    public void setModel(FxMapModel m)
    {
        model = m;
        modelW = Math.round(m.getMaxX());
        modelH = Math.round(m.getMaxY());
    }
    
    public void paint(MxGraphics g)
    {
        // A collapsed area is not painted: scaling by zero could not be undone.
        if (model==null || bounds.width==0 || bounds.height==0)
            return;
        
        
        // With modelW 200 and a bounds width of 400 the model is scaled by 2; the last step scales
        // by 0.5 to restore it.
        model.scale((float)bounds.width/modelW, (float)bounds.height/modelH); 
        model.translate(bounds.x, bounds.y);
        model.draw(g, 1, Color.black, null);
        // The translation and then the scale are undone in reverse order, so the model returns to
        // its original coordinates.
        model.translate(-bounds.x, -bounds.y);
        model.scale((float)modelW/bounds.width, (float)modelH/bounds.height); 
    }
}
