/*
 * Model of a palette as one flat array of colors read in rows of rowSize: the first stdSize rows
 * are fixed standard colors and the next cstSize rows are custom slots, where null means empty.
 * The default 6x3 space has primaries and secondaries in the first row, darker copies in the
 * middle rows and a white-to-black ramp in the last standard row. Custom slots can be added a row
 * at a time with grow, cleared with reset, and saved or restored as ';'-separated text by toString
 * and fromString, which touch only the custom part.
 */
package com.gp.design.widget.color;

import com.gp.api.styles.elements.MxPaletteStyle;
import com.gp.xml.util.XmlRegistry;

import java.awt.Color;

public class GpColorSpace {

private Color[] colors;

public int size()
{
  return colors.length;
}

final private int rowSize;
final private int stdSize;
private int cstSize = 2;

int  rowSize()    {  return rowSize;        }
int	 stdSize()    {  return stdSize;        }
int	 cstSize()    {  return cstSize;        }

synchronized public Color get(int index)  {  return colors[index];           }
synchronized public void set(Color color, int index)   {  colors[index] = color;    }

/**
 * constructors
 */

final public static GpColorSpace Default = new GpColorSpace();

public GpColorSpace() {  this(6,3);  }

/**
 * we set cstSize to 0 in thiw way, no erasers or 'add' buttons in big palettes
 */

public GpColorSpace(MxPaletteStyle palette) {   
  cstSize = 0;
  rowSize = 6;
  // Enough 6-color rows to hold the palette, rounding up; e.g. 14 colors give 3 rows and 18 slots.
  stdSize = (palette.size() % 6 == 0) ? palette.size() / 6 : palette.size() / 6 + 1;
  // cstSize is set to 0 before this allocation, so the array holds only the standard rows.
  colors = new Color[rowSize() * (stdSize() + cstSize())];
  
  setPalette(palette);
}

public boolean hasCustomColors()
{
  return cstSize != 0;    
}

public GpColorSpace(int rowSize, int stdSize) {

  this.rowSize = rowSize;
  this.stdSize = stdSize;
  this.colors  = new Color[rowSize() * (stdSize() + cstSize())];
  
  // Row 0 is filled after the ramp but before the shade loop, which reads it.
  makeBW();
  
  colors[0] = new Color(0xff,0,0);
  colors[1] = new Color(0,0xff,0);
  colors[2] = new Color(0,0,0xff);
  colors[3] = new Color(0xff,0xff,0);
  colors[4] = new Color(0xff,0,0xff);
  colors[5] = new Color(0,0xff,0xff);
    
  for (int i = 1; i < stdSize()-1; i++)  {
  
    for (int j = 0; j < rowSize(); j++) {
  	
	  // Each middle row keeps the channels that are nonzero in row 0 at level k; with 3 standard
	  // rows only row 1 is filled, with k = 255 - 255/3 = 170.
	  int k = 255 - 255*i / stdSize();
	  int index = i*rowSize() + j;
	  int ro = (colors[j].getRed()   == 0) ? 0 : 1;
	  int go = (colors[j].getGreen() == 0) ? 0 : 1;
	  int bo = (colors[j].getBlue()  == 0) ? 0 : 1;

	  colors[index] = new Color(k*ro, k*go, k*bo);
	  
	}
  }
}

/**
 *  setting back custom colors to normal state
 */

public void reset() {
   
  // Custom slots are emptied but the array keeps its length.
  for (int i = stdSize()*rowSize(); i < colors.length; i++) colors[i] = null;
  cstSize = 2; /* custom space consists of 2 rows */
  
}

/*
 *  private methods
 */

private void makeBW() {
  int i = (stdSize()-1)*rowSize();

  colors[i] = new Color(0xff, 0xff, 0xff);
    
  for (int j=1; j < rowSize(); j++) {
	// Gray ramp from white at slot 0 to black at the last slot; with 6 per row slot 1 is 204 and
	// slot 5 is 0.
	int k = 255 - 255*j / (rowSize()-1);
	colors[i+j] = new Color(k,k,k);
  }
}

/*
 * adds a row of custom color slots
 */

synchronized public void grow() {
	Color[] newColors = new Color[colors.length + rowSize()];
	cstSize++;
	// The new row's slots stay null, that is empty.
	System.arraycopy(colors,0,newColors,0,colors.length);
	colors = newColors;
}

/*
 *   serializing 
 */

public String toString()
{
	StringBuffer buf = new StringBuffer();
	for(int i = stdSize()*rowSize(); i < colors.length; i++)
	{	
		// Empty slots are skipped, so the saved text keeps the order of the colors but not their
		// slot positions.
		if (colors[i] == null) continue;
		if (buf.length() > 0) buf.append(';');
		buf.append(XmlRegistry.toString(colors[i]));
	}
	return buf.toString();
}

public void fromString(String s)
{
  if (s == null || s.length() == 0) return;
  // Item count is the number of ';' plus one, rounded up to whole rows; e.g. "a;b;c" with 6 per
  // row gives 3, then 6 slots and one custom row.
  int n = 1;
  for(int j = 0; j < s.length(); j++)
  {
     if (s.charAt(j) == ';') n++;	
  }
	
  if (n % rowSize() != 0)
  {
	n = (n / rowSize() + 1) * rowSize();	
  }
	
  cstSize = n / rowSize();	
    
  Color[] newColors = new Color[stdSize()*rowSize() + n];
	
  System.arraycopy(colors, 0, newColors, 0, stdSize() * rowSize());
 
  colors = newColors;
	
  int k = 0, i = stdSize()*rowSize(), last = 0;
	
  // k runs up to the string length, so the last item, which has no ';' after it, is read when k
  // reaches the end.
  while(last < s.length())
  {
    if (k == s.length() || s.charAt(k) == ';')
    {
      String val = s.substring(last, k).trim();
      // An empty item leaves its slot null but still uses up a slot.
      if (val.length() != 0) colors[i] = (Color) XmlRegistry.getValue(Color.class, val);
      i++; last = k+1;  
    }
    k++;
  }
}

public void setPalette(MxPaletteStyle palette) {
  Color[] colors = palette.getColors();
  // Palette colors fill the array from slot 0.
  for(int i = 0; i < colors.length; i++)  this.colors[i] = colors[i];
}




}  // eoc
