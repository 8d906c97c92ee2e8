/*
 * Supplies Swing's Metal look and feel with colours and fonts taken from the GUI theme in the
 * designer options. Every getter reads options.gui.theme afresh and wraps a set value in a
 * UIResource. When the theme field is null, it falls back to the DefaultMetalTheme value. Nothing
 * is cached, so replacing the theme object or changing its fields takes effect whenever Metal next
 * asks the theme.
 */
package com.gp.design.designer.dialogs;

import com.gp.design.designer.options.DxOptions;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme that reads the colours and fonts of the options' theme each time they are asked
 * for, so edits to that theme show at the next look and feel update.
 */
public class DxMetalScheme extends DefaultMetalTheme {

    /**
     * The options are held by reference; the theme is reached through them on every call.
     */
    private final DxOptions options;

    public DxMetalScheme (DxOptions options) {
        this.options = options;
    }

    /**
     * Resolved on each call, so a replacement gui.theme object is picked up as well as edits to
     * its fields.
     */
    private DxOptions.GuiOptions.Theme theme () {
        return options.gui.theme;
    }

    /**
     * A ColorUIResource marks the colour as supplied by the look and feel, so Swing replaces it on
     * a later look and feel update instead of keeping it as an application setting.
     */
    private static ColorUIResource c (Color c, ColorUIResource def) {
        return c == null ? def : new ColorUIResource (c);
    }

    /**
     * Same rule for fonts: FontUIResource lets a later look and feel update replace the font.
     */
    private static FontUIResource f (Font f, FontUIResource def) {
        return f == null ? def : new FontUIResource (f);
    }

    public String getName () { return "Designer"; }

    /**
     * MetalTheme declares these six palette getters protected, while the font and menu getters
     * below are public; each one keeps the DefaultMetalTheme shade when its theme field is null.
     */
    protected ColorUIResource getPrimary1 () { return c (theme ().primary1, super.getPrimary1 ()); }
    protected ColorUIResource getPrimary2 () { return c (theme ().primary2, super.getPrimary2 ()); }
    protected ColorUIResource getPrimary3 () { return c (theme ().primary3, super.getPrimary3 ()); }
    protected ColorUIResource getSecondary1 () { return c (theme ().secondary1, super.getSecondary1 ()); }
    protected ColorUIResource getSecondary2 () { return c (theme ().secondary2, super.getSecondary2 ()); }
    protected ColorUIResource getSecondary3 () { return c (theme ().secondary3, super.getSecondary3 ()); }

    public FontUIResource getControlTextFont () { return f (theme ().controlFont, super.getControlTextFont ()); }
    public FontUIResource getSystemTextFont () { return f (theme ().systemFont, super.getSystemTextFont ()); }
    public FontUIResource getUserTextFont () { return f (theme ().userFont, super.getUserTextFont ()); }
    public FontUIResource getMenuTextFont () { return f (theme ().menuFont, super.getMenuTextFont ()); }
    public FontUIResource getWindowTitleFont () { return f (theme ().windowFont, super.getWindowTitleFont ()); }
    public FontUIResource getSubTextFont () { return f (theme ().subtextFont, super.getSubTextFont ()); }

    public ColorUIResource getMenuBackground () { return c (theme ().menuBackground, super.getMenuBackground ()); }
    public ColorUIResource getMenuForeground () { return c (theme ().menuForeground, super.getMenuForeground ()); }
    public ColorUIResource getMenuSelectedBackground () { return c (theme ().menuSelectedBackground, super.getMenuSelectedBackground ()); }
    public ColorUIResource getMenuSelectedForeground () { return c (theme ().menuSelectedForeground, super.getMenuSelectedForeground ()); }
    public ColorUIResource getMenuDisabledForeground () { return c (theme ().menuDisabledForeground, super.getMenuDisabledForeground ()); }
    /**
     * The theme's menuSeparator fields feed Metal's general separator colours, so they apply to
     * every separator, not only to those in menus.
     */
    public ColorUIResource getSeparatorBackground () { return c (theme ().menuSeparatorBackground, super.getSeparatorBackground ()); }
    public ColorUIResource getSeparatorForeground () { return c (theme ().menuSeparatorForeground, super.getSeparatorForeground ()); }
    public ColorUIResource getAcceleratorForeground () { return c (theme ().menuAcceleratorForeground, super.getAcceleratorForeground ()); }
    public ColorUIResource getAcceleratorSelectedForeground () { return c (theme ().menuAcceleratorSelectedForeground, super.getAcceleratorSelectedForeground ()); }
}
