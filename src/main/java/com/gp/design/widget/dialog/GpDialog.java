/*
 * Shows a panel in a modal dialog with a strip of equally sized buttons, and reports which button
 * closed it. The static Edit helpers and the Open overloads all funnel into newDialog. newDialog
 * wraps the panel in a PPanel, sizes and places the window, and routes the window-close event into
 * the same handler the buttons use. PPanel keeps the pressed-button result, lays out the panel,
 * buttons and optional move and size handles by hand, and either disposes or hides the dialog.
 * Because the dialog is modal, show() blocks until then, so getPressedButton can be read straight
 * afterwards.
 */
package com.gp.design.widget.dialog;

import com.gp.api.styles.primitives.MxIndexedMap;
import com.gp.design.widget.GpPatternTextArea;
import com.gp.design.widget.collection.GpIndexedMapPanel;
import com.gp.design.widget.color.GpColorChooserPanel;
import com.gp.design.widget.misc.GpDateChooserPanel;
import com.gp.design.widget.misc.GpFontChooserPanel;
import com.gp.design.widget.misc.GpLocaleChooserPanel;
import com.gp.design.widget.misc.GpPanel;
import com.gp.design.widget.misc.GpPanelInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Modal dialog wrapping a panel together with a row or column of buttons.
 * The flags combine the button layout (HORIZONTAL / VERTICAL), decoration,
 * move and size handles, the buttons to show and HIDE_ON_CLOSE.
 */
public class GpDialog extends JDialog {
    /**
     * HORIZONTAL and DECORATED are zero, so they are the defaults whenever their bits are absent;
     * VERTICAL uses bit 0 and every other flag its own bit, so flags can be ORed freely.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int DECORATED = 0x0000;
    public static final int UNDECORATED = 0x0002;
    public static final int MOVEABLE = 0x0004;
    public static final int SIZEABLE = 0x0008;
    /**
     * Button flags occupy bits 8 to 13, in the same order as BUTTON_LBL, so shifting right by
     * BUTTON_SHIFT turns each one into a label index.
     */
    public static final int OK = 0x0100;
    public static final int CANCEL = 0x0200;
    public static final int YES = 0x0400;
    public static final int NO = 0x0800;
    public static final int CLOSE = 0x1000;
    public static final int ABORT = 0x2000;
    public static final int HIDE_ON_CLOSE = 0x4000;
    private static final int BUTTON_MASK = OK | CANCEL | YES | NO | CLOSE | ABORT;
    private static final int BUTTON_SHIFT = 8;

    public static Font EditFont(Component owner, Font font, int x, int y) {
        GpFontChooserPanel p = new GpFontChooserPanel();
        p.setModelFont(font);
        // On any result other than OK the caller's font comes back unchanged.
        return Open(owner, p, "Choose font", OK | CANCEL | UNDECORATED | MOVEABLE | SIZEABLE, x, y) == OK ? p.getModelFont() : font;
    }

    /**
     * The dialog opens beside the owner as placed by getLocationFor, and a cancelled dialog yields
     * null rather than the original date.
     */
    public static Date EditDate(JComponent owner, Date date, DateFormat fmt) {
        GpDateChooserPanel p = new GpDateChooserPanel(fmt);
        Point pl = GpDialog.getLocationFor(owner, p);
        p.setDate(date);
        return Open(owner, p, "Choose date", OK | CANCEL | UNDECORATED | MOVEABLE | SIZEABLE, pl.x, pl.y) == OK ? p.getDate() : null;
    }

    public static Color EditColor(Component owner, Color color, int x, int y) {
        GpColorChooserPanel p = new GpColorChooserPanel();
        p.setColor(color);
        // Cancel or a window close yields null, not the color passed in.
        return Open(owner, p, "Choose color", OK | CANCEL | UNDECORATED | MOVEABLE | SIZEABLE, x, y) == OK ? p.getColor() : null;
    }

    public static Color EditColor(JComponent owner, Color color) {
        GpColorChooserPanel p = new GpColorChooserPanel();
        Point pl = GpDialog.getLocationFor(owner, p);
        p.setColor(color);
        return Open(owner, p, "Choose color", OK | CANCEL | UNDECORATED | MOVEABLE | SIZEABLE, pl.x, pl.y) == OK ? p.getColor() : null;
    }

    /**
     * Puts the panel to the right of the owner, or to its left if it would pass within 8 pixels of
     * the screen's right edge. When the panel would reach past 90% of the screen height, it is
     * lifted by its own height instead. For example, on a 1000-pixel-high screen an owner at y=850
     * with a 200-pixel panel gives 1050 > 900, so y becomes 650.
     */
    private static Point getLocationFor(JComponent owner, JComponent panel) {
        int absX = owner.getLocationOnScreen().x;
        int absY = owner.getLocationOnScreen().y;
        Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension pSz = panel.getPreferredSize();
        if (absY + pSz.height > sz.height * 9 / 10) {
            absY -= pSz.height;
            if (absX + pSz.width > sz.width - 8) {
                absX = absX + owner.getWidth() - pSz.width;
            }

        } else {
            if (absX + owner.getWidth() + pSz.width > sz.width - 8) {
                absX -= pSz.width;
            } else {
                absX = absX + owner.getWidth();
            }
        }
        return new Point(absX, absY);
    }

    public static Object EditObject(Component owner, GpPanel p, Object o, int x, int y) {
        p.setObject(o);
        // Returns the panel's edited object on OK, otherwise the object given.
        return Open(owner, p, "Choose color", OK | CANCEL | UNDECORATED | MOVEABLE | SIZEABLE, x, y) == OK ? p.getObject() : o;
    }

    public static void EditIndexedMap(JComponent owner, MxIndexedMap o, int x, int y) {
        // Only a Close button is shown, laid out in a row along the bottom, and the pressed-button
        // result is discarded.
        GpDialog.Open(owner, new GpIndexedMapPanel(o), "Edit getAvailableStyles ", CLOSE | VERTICAL | UNDECORATED | MOVEABLE | SIZEABLE, x, y);
    }

    public static Locale EditLocale(Component owner, Locale current, int x, int y) {
        GpLocaleChooserPanel p = new GpLocaleChooserPanel();
        p.setObject(current);
        // This dialog has no SIZEABLE flag, so it gets no resize grip.
        return Open(owner, p, "Define locale", CANCEL | OK | UNDECORATED | MOVEABLE, x, y) == OK ? (Locale) p.getObject()
                : current;
    }

    public static String EditText(JComponent owner, String text, int x, int y) {
        GpPanelInterface p = (GpPanelInterface) GpPatternTextArea.newGpPanel();
        p.setObject(text);
        // The result is taken from toString() of the panel's object, so it is only defined when OK
        // was pressed.
        return Open(owner, (JComponent) p, "Enter text", OK | CANCEL | UNDECORATED | MOVEABLE | SIZEABLE, x, y) == OK ? p.getObject().toString()
                : text;
    }
    /**
     * Index i must match the flag 1 << (i + BUTTON_SHIFT); PPanel uses this both to create buttons
     * and to turn a label back into a flag.
     */
    private final static String[] BUTTON_LBL = { "Ok", "Cancel", "Yes", "No", "Close", "Abort" };

    public static int Open(Component owner, JComponent panel, String title, int flags, int x, int y) {
        // Uses a default margin of 5 pixels around the panel and between buttons.
        return Open(owner, panel, title, flags, x, y, 5);
    }

    /**
     * Opens the dialog centered on the owner when it is showing.
     */
    public static int Open(Component owner, JComponent panel, String title, int flags) {
        // Without a showing owner the dialog opens at (10, 10); otherwise the panel's preferred
        // size is centred on the owner's screen bounds.
        return Open(owner, panel, title, flags, !owner.isShowing() ? 10
                : owner.getLocationOnScreen().x + owner.getWidth() / 2 - panel.getPreferredSize().width / 2, !owner.isShowing() ? 10 : owner.getLocationOnScreen().y + owner.getHeight()
                        / 2 - panel.getPreferredSize().height / 2);
    }

    /**
     * Opens an Ok/Cancel dialog and tells whether Ok was pressed.
     */
    public static boolean Open(Component owner, JComponent panel, String title, int x, int y) {
        return (Open(owner, panel, title, OK | CANCEL | DECORATED, x, y) == OK);
    }

    /**
     * show() blocks until a button or window close disposes or hides the modal dialog. The value
     * returned is the pressed button's flag, or -1 when the window was closed.
     */
    public static int Open(Component owner, JComponent panel, String title, int flags, int x, int y, int margin) {
        GpDialog dialog = newDialog(owner, panel, title, flags, x, y, margin);
        dialog.show();
        return dialog.getPressedButton();
    }

    public static GpDialog newDialog(Component owner, JComponent panel, String title, int flags, int x, int y,
            int margin) {
        // Only a JDialog or JFrame owner becomes the window parent; any other component, or null,
        // gives an ownerless dialog.
        GpDialog dialog = newDialog(owner);
        dialog.setTitle(title);
        dialog.setContentPane(new PPanel(panel, flags, margin));
        if ((flags & GpDialog.UNDECORATED) != 0) {
            // setUndecorated must come before the first pack, since it cannot change once the
            // window is displayable.
            dialog.setUndecorated(true);
            ((JComponent) dialog.getContentPane()).setBorder(new EtchedBorder());
        }
        dialog.pack();
        // The component tree is refreshed for the current look and feel, which can change
        // preferred sizes, so the dialog is packed again.
        SwingUtilities.updateComponentTreeUI(dialog);
        dialog.pack();
        dialog.setModal(true);
        // negative coordinates are measured from the dialog's far edge
        if (x < 0) {
            // For example, a 200-pixel-wide dialog with x = -10 gives x = -190.
            x = -dialog.getSize().width - x;
        }
        if (y < 0) {
            y = -dialog.getSize().height - y;
        }
        Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
        // Clamps horizontally to the screen; vertically it moves up instead by the dialog height
        // plus the owner height, if there is an owner.
        if (x + dialog.getWidth() > sz.width) {
            x = sz.width - dialog.getWidth();
        }
        if (y + dialog.getHeight() > sz.height) {
            y -= dialog.getHeight() + (owner == null ? 0 : owner.getHeight());
        }
        dialog.setLocation(x, y);
        dialog.addWindowListener(new WindowAdapter() {
            // Closing the window goes through actionPerformed with the command "closing". It
            // matches no label, so pressedButton becomes -1 and the dialog is disposed or hidden
            // like a button press.
            public void windowClosing(WindowEvent e) {
                ((PPanel) dialog.getContentPane()).actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED,
                        "closing"));
            }
        });
        return dialog;
    }

    private static GpDialog newDialog(Component owner) {
        return owner == null ? new GpDialog() : (owner instanceof JDialog ? new GpDialog((JDialog) owner)
                : ((owner instanceof JFrame) ? new GpDialog((JFrame) owner) : new GpDialog()));
    }

    public int getPressedButton() {
        // Holds one of OK, CANCEL, YES, NO, CLOSE or ABORT, or -1 if no button was pressed.
        return ((PPanel) getContentPane()).pressedButton;
    }

    private GpDialog(JDialog owner) {
        super(owner);
    }

    private GpDialog(JFrame owner) {
        super(owner);
    }

    private GpDialog() {
    }

    /**
     * Content pane with a null layout that places the wrapped panel, the buttons and the handles
     * itself, and records which button ended the dialog.
     */
    static class PPanel extends JPanel implements ActionListener {
        /**
         * Every side starts at the margin; the top also gains the move handle's height when
         * MOVEABLE is set.
         */
        private Insets insets = new Insets(0, 0, 0, 0);
        private int margin = 5;
        private int pressedButton = -1;
        private JComponent panel = null;
        private JButton[] btns;
        private int flags = 0;
        private GpSizeHandle hSize;
        private GpMoveHandle hMove;

        public void doLayout() {
            super.doLayout();
            getMinimumSize();
            getMaximumSize();
            // All child positions come from layout, because the panel has no layout manager.
            layout(getWidth(), getHeight());
        }

        private void layout(int w, int h) {
            int mx = 0, my = 0;
            // wa and ha start as the right and bottom limits inside the insets, and are reduced by
            // the button strip before the panel is placed.
            int b, wa = w - insets.right, ha = h - insets.bottom;
            Dimension sb;
            for (b = 0; b < btns.length; b++) {
                sb = btns[b].getPreferredSize();
                mx = Math.max(mx, sb.width);
                my = Math.max(my, sb.height);
            }
            for (b = 0; b < btns.length; b++) {
                // Every button gets the widest preferred width and the tallest preferred height.
                btns[b].setSize(mx, my);
            }
            if ((flags & GpDialog.VERTICAL) == 0) {
                // Without VERTICAL, the buttons form a column at the right edge, stacked down from
                // the top inset and spaced by the margin.
                wa -= (margin * 2 + mx);
                for (b = 0; b < btns.length; b++) {
                    btns[b].setBounds(wa + margin, insets.top + b * (my + margin), mx, my);
                }
            } else {
                ha -= (margin * 2 + my);
                wa -= (margin);
                for (b = 0; b < btns.length; b++) {
                    // With VERTICAL, the buttons form a right-aligned row at the bottom. For
                    // example, w=300 and margin 5 give wa=290; with two 60-pixel buttons they
                    // start at x=165 and x=230, so the last one ends at 290.
                    btns[b].setBounds(wa + margin - (btns.length - b) * ((mx + margin)), ha + margin, mx, my);
                }
            }
            // The panel fills whatever space the insets and the button strip leave.
            panel.setBounds(insets.left, insets.top, wa - insets.left, ha - insets.top);
            if (hSize != null) {
                hSize.setLocation(getWidth() - hSize.getWidth(), getHeight() - hSize.getHeight());
            }
            if (hMove != null) {
                // The move handle spans the full width of the top inset strip.
                hMove.setBounds(0, 0, getWidth(), insets.top);
            }
        }

        /**
         * Grows a panel size by the button strip, the margins and the insets. For example, a
         * 200x100 panel with margin 5 and 60-pixel buttons, without VERTICAL or MOVEABLE, becomes
         * 280x110.
         */
        private Dimension getAdjustedSize(Dimension s) {
            Dimension r = new Dimension(s);
            int mx = 0, my = 0, b;
            Dimension sb;
            for (b = 0; b < btns.length; b++) {
                sb = btns[b].getPreferredSize();
                mx = Math.max(mx, sb.width);
                my = Math.max(my, sb.height);
            }
            if ((flags & GpDialog.VERTICAL) == 0) {
                r.width += mx + margin * 2;
            } else {
                r.height += my + margin * 2;
                r.width += margin;
            }
            r.width += insets.left + insets.right;
            r.height += insets.top + insets.bottom;
            return r;
        }

        public PPanel(JComponent panel, int flags, int margin) {
            int buttons;
            int ms, i, c;
            this.flags = flags;
            this.margin = margin;
            this.insets.right = this.insets.left = this.insets.bottom = this.insets.top = margin;
            // buttons is the 6-bit button field and c counts its set bits; for OK|CANCEL, 0x300 >>
            // 8 = 0b11 gives two buttons.
            for (c = 0, buttons = (flags & GpDialog.BUTTON_MASK) >> GpDialog.BUTTON_SHIFT, ms = buttons; ms != 0; ms >>= 1) {
                if ((ms & 0x1) != 0) {
                    c++;
                }
            }
            btns = new JButton[c];
            // Bit c selects BUTTON_LBL[c], so buttons are created in Ok, Cancel, Yes, No, Close,
            // Abort order whatever order the flags were ORed in.
            for (i = 0, c = 0; (buttons >> c) != 0; c++) {
                if (((buttons >> c) & 0x01) != 0) {
                    btns[i++] = new JButton(BUTTON_LBL[c]);
                }
            }
            setLayout(null);
            add(this.panel = panel);
            // A null font makes the components take their font from this panel.
            panel.setFont(null);
            for (i = 0; i < btns.length; i++) {
                btns[i].setFont(null);
                add(btns[i]);
                btns[i].addActionListener(this);
                // The action command is the label, which actionPerformed maps back to a flag.
                btns[i].setActionCommand(btns[i].getText());
            }
            if ((flags & SIZEABLE) != 0) {
                add(hSize = new GpSizeHandle(this));
            }
            if ((flags & MOVEABLE) != 0) {
                add(hMove = new GpMoveHandle(this));
                // Raising the top inset keeps the panel and buttons below the move handle's strip.
                insets.top += hMove.getPreferredSize().height;
            }
        }

        public void actionPerformed(ActionEvent e) {
            this.pressedButton = -1;
            for (int i = 0; i < BUTTON_LBL.length; i++) {
                if (e.getActionCommand().equalsIgnoreCase(BUTTON_LBL[i])) {
                    // For example, "Cancel" matches index 1, giving 1 << 9 = 0x200, which is
                    // CANCEL.
                    this.pressedButton = 1 << (i + GpDialog.BUTTON_SHIFT);
                }
            }
            // With HIDE_ON_CLOSE the dialog is only hidden; otherwise it is disposed.
            if ((flags & HIDE_ON_CLOSE) == 0) {
                ((JDialog) getTopLevelAncestor()).dispose();
            } else {
                ((JDialog) getTopLevelAncestor()).setVisible(false);
            }
        }

        public Dimension getPreferredSize() {
            return getAdjustedSize(panel.getPreferredSize());
        }

        public Dimension getMinimumSize() {
            return getAdjustedSize(panel.getMinimumSize());
        }

        public Dimension getMaximumSize() {
            return getAdjustedSize(panel.getMaximumSize());
        }
    }
}
