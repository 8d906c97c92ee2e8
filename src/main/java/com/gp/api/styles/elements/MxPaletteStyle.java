/*
 * Defines five fixed colour palettes as MxConstants instances, each built once from a list of
 * packed RGB ints and one shared alpha. Callers read a palette through size, a defensive copy of
 * its colours, or getColor, which wraps any index onto the list so that any element number yields
 * a colour.
 */
package com.gp.api.styles.elements;

import com.gp.api.styles.primitives.MxConstants;

import java.awt.Color;

/**
 * A named palette of at most 30 colours. Element n takes colour n, repeating after the last.
 */
public class                            MxPaletteStyle extends MxConstants
{
  /**
   * Each palette here lists twelve colours; the third argument is the alpha of all of them, where
   * 255 is opaque and the lower values of TRANSLUENT and MODERNTRANSLUENT make every colour partly
   * transparent.
   */
  public final static MxPaletteStyle    DEFAULT         = new MxPaletteStyle (0, "Default", 255, new int[] {
                                          0x3366cc, 0xdc3912, 0xff9900, 0x109618, 0x990099, 0x0099c6,
                                          0xdd4477, 0x66aa00, 0xb82e2e, 0x316395, 0x994499, 0x22aa99}),
                                        PASTEL          = new MxPaletteStyle (1, "Pastel", 255, new int[] {
                                          0x9ec5e8, 0xf4b6b6, 0xb8e0b0, 0xfde3a7, 0xcdb8e6, 0xa8dcd9,
                                          0xf7c6e0, 0xd9e8a6, 0xf9cfa8, 0xb5c7f2, 0xe0c9a6, 0xc4c4c4}),
                                        SUNBURN         = new MxPaletteStyle (2, "Sunburn", 255, new int[] {
                                          0xffcc00, 0xff9900, 0xff6600, 0xcc3300, 0x993300, 0xffe066,
                                          0xe65c00, 0xb34700, 0xffb84d, 0x803300, 0xff8c1a, 0xcc6600}),
                                        TRANSLUENT      = new MxPaletteStyle (3, "Transluent", 160, new int[] {
                                          0x0000ff, 0xff0000, 0x00cc00, 0xffcc00, 0x9900cc, 0x00cccc,
                                          0xff6600, 0x666666, 0xcc0066, 0x006600, 0x000099, 0x996633}),
                                        MODERNTRANSLUENT= new MxPaletteStyle (4, "ModernTransluent", 176, new int[] {
                                          0x4e79a7, 0xf28e2b, 0xe15759, 0x76b7b2, 0x59a14f, 0xedc948,
                                          0xb07aa1, 0xff9da7, 0x9c755f, 0xbab0ac, 0x86bcb6, 0xd37295});

  /**
   * This array is filled once in the constructor and never handed out directly.
   */
  private final Color[]                 colors;

  private                               MxPaletteStyle  (int value, String name, int alpha, int[] rgb)
  {
    super (value, name);
    colors                                              = new Color[rgb.length];
    for (int i = 0; i < rgb.length; i++)
      colors[i]                                         = new Color (rgb[i] >> 16, (rgb[i] >> 8) & 0xff, rgb[i] & 0xff, alpha);
  }

  public int                            size            ()
  {
    return                              colors.length;
  }

  public Color[]                        getColors       ()
  {
    // A copy is returned so callers cannot replace the shared array entries, and since Color
    // objects are immutable the copy can share them.
    return                              colors.clone ();
  }

  public Color                          getColor        (int index)
  {
    // The index wraps by remainder after taking its absolute value: with 12 colours, index 13
    // gives colour 1 and index -3 gives colour 3.
    return                              colors[Math.abs (index) % colors.length];
  }
}
