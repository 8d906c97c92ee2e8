/*
 * Shows chart thumbnails in a grid and lets the user pick one, in a dialog opened by open(). A
 * background thread builds one shared instance from a chart list, and getDefaultInstance blocks on
 * the class monitor until that build ends. Each entry is either a widget or a list. A list shows
 * its first element in the cell and offers the whole list in a nested popup grid of the same
 * class, and a pick there replaces the parent cell's widget. Every cell is pre-rendered into a
 * cached image by one shared DxPreviewPane. Mouse, key and popup changes redraw only the affected
 * cells, and paintComponent copies all the cached images.
 */
package com.gp.design.designer.chartpanel;

import com.gp.client.MxWidget;
import com.gp.design.designer.DxMainFrame;
import com.gp.design.widget.dialog.GpDialog;
import com.gp.design.widget.popup.GpComponent;
import com.gp.design.widget.popup.GpPopupWindow;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.border.Border;

public class DxChartGalleryPanel extends GpComponent implements ItemSelectable, Scrollable {

    /**
     * Shared instance, set by the builder thread in init; it is null while a build is in progress.
     */
    private static DxChartGalleryPanel anInst;
    /**
     * True only while the builder thread is constructing, so getDefaultInstance does not start a
     * second build.
     */
    private static boolean running = false;

    private ArrayList listeners = new ArrayList();
    /**
     * Cell under the mouse or key cursor, or -1; showPopup uses it to choose which popup to open.
     */
    int currentIndex = -1;
    /**
     * Chosen cell, or -1; updateImage draws it with CurrentBorder.
     */
    int selectedIndex = -1;
    /**
     * One preview pane reused to paint every cell; its fixed size is the cell width and height.
     */
    private final DxPreviewPane renderer;

    /**
     * Widget shown in each cell; for a grouped entry this starts as the group's first element and
     * is overwritten by popup picks.
     */
    private final ArrayList list = new ArrayList();
    private final int colCount;
    private final int rowCount;
    /**
     * One cached image per cell, indexed like list, redrawn by updateImage.
     */
    private final BufferedImage[] image;
    /**
     * Indexed like the input list; an element is non-null only where that entry was a group.
     */
    private final PreviewPopupTable[] popups;

    private static final Color primary = new Color(0xF3F8F6);
    private static final Color secondaryColor = new Color(0xFFFCE4);
    private static final Color selectedColor = new Color(0xF9FEFC);

    private static final Insets BorderInsets = new Insets(6, 6, 6, 6);
    /**
     * Black inner rectangle plus the shared outline and shadow, used as the popup table's outer
     * border.
     */
    private static Border SelectedBorder = new Border() {
        public boolean isBorderOpaque() {
            return true;
        }

        public Insets getBorderInsets(Component c) {
            return BorderInsets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(Color.black);
            g.drawRect(x + 1, y + 1, width - 5, height - 5);

            DxChartGalleryPanel.paintBorder(g, x, y, width, height);
        }
    };
    private static Border UnSelectedBorder = new Border() {
        public boolean isBorderOpaque() {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        }

        public Insets getBorderInsets(Component c) {
            return BorderInsets;
        }
    };
    private static Border CurrentBorder = new Border() {
        public boolean isBorderOpaque() {
            return true;
        }

        public Insets getBorderInsets(Component c) {
            return BorderInsets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(new Color(0, 0, 128));
            DxChartGalleryPanel.paintBorder(g, x, y, width, height);
        }
    };

    /**
     * Starts a build if none is running, then waits until the builder thread calls notifyAll. If
     * construction throws, the wait still ends and null is returned.
     */
    public static DxChartGalleryPanel getDefaultInstance() {
        synchronized (DxChartGalleryPanel.class) {
            if (anInst == null) {
                try {
                    if (!running) {
                        // The builder thread blocks on this same lock until the wait below
                        // releases it.
                        init();
                    }
                    // the instance is built on a background thread, see init()
                    DxChartGalleryPanel.class.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return anInst;
    }

    /**
     * Clears the instance and constructs a four-column gallery on a new thread. running is reset
     * and notifyAll runs even when construction throws, so waiters are released.
     */
    public static void init() {
        anInst = null;

        Thread thread = new Thread() {
            public void run() {
                synchronized (DxChartGalleryPanel.class) {
                    running = true;

                    try {
                        anInst = new DxChartGalleryPanel(DxChartGalleryBuilder.newList(), 4);
                    } catch (Throwable e) {
                        DxMainFrame.initError(e);
                    }

                    running = false;
                    DxChartGalleryPanel.class.notifyAll();
                }
            }
        };

        thread.start();
    }

    /**
     * Clears the selection of the shared gallery and puts it in a scroll pane inside an OK/Cancel
     * dialog. The position centres the gallery's preferred width and minimum height on the parent:
     * with the parent at x=100, width 400, and a gallery 520 wide, x = 100 + 200 - 260 = 40.
     */
    public static MxWidget open(final JComponent parent) {
        DxChartGalleryPanel galleryPanel = DxChartGalleryPanel.getDefaultInstance();
        galleryPanel.setSelectedItem(null);

        GpDialog dialog = GpDialog.newDialog(
                parent,
                new JScrollPane(galleryPanel),
                "Chart Gallery",
                GpDialog.OK | GpDialog.CANCEL,
                parent.getLocationOnScreen().x + parent.getWidth() / 2 - galleryPanel.getPreferredSize().width / 2,
                parent.getLocationOnScreen().y + parent.getHeight() / 2 - galleryPanel.getMinimumSize().height / 2,
                5
        );
        dialog.show();

        // Only the OK button returns the chosen widget; any other way of closing returns null.
        if (dialog.getPressedButton() == GpDialog.OK) {
            return (MxWidget) galleryPanel.getSelectedItem();
        } else {
            return null;
        }
    }

    /**
     * Creates a gallery panel.
     *
     * @param list the chart list
     * @param perRow the number of columns
     */
    protected DxChartGalleryPanel(ArrayList list, int perRow) {
        this(list, perRow, primary);
    }

    /**
     * Each input entry adds exactly one cell, so input index, cell index and popup index agree.
     * rowCount rounds up: 10 cells at 4 per row gives 2 + 1 = 3 rows.
     */
    private DxChartGalleryPanel(ArrayList list, int perRow, Color color) {
        setBackground(color);
        setBorder(UnSelectedBorder);

        this.popups = new PreviewPopupTable[list.size()];

        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof MxWidget)) {

                ArrayList subList = (ArrayList) list.get(i);
                this.list.add(subList.get(0));

                popups[i] = new PreviewPopupTable(subList, i);

            } else {
                this.list.add(list.get(i));
            }
        }

        this.colCount = perRow;
        this.rowCount = this.list.size() / perRow + (this.list.size() % perRow == 0 ? 0 : 1);

        enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        renderer = new DxPreviewPane();
        renderer.setBorder(UnSelectedBorder);

        // The size is fixed before the images are allocated, because the cell images and the grid
        // layout take their dimensions from it.
        renderer.setSize(renderer.getPreferredSize());

        image = new BufferedImage[this.list.size()];
        for (int i = 0; i < image.length; i++) {
            image[i] = new BufferedImage(renderer.getWidth(), renderer.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);

            updateImage(i);
        }
    }

    public boolean isFocusable() {
        return true;
    }

    public void processComponentEvent(ComponentEvent e) {
    }

    public void addItemListener(ItemListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeItemListener(ItemListener l) {
        listeners.remove(l);
    }

    public Object[] getSelectedObjects() {
        return selectedIndex == -1 ? new Object[0] : new Object[]{list.get(selectedIndex)};
    }

    public Object getSelectedItem() {
        return selectedIndex == -1 ? null : list.get(selectedIndex);
    }

    /**
     * Searches by equals; no match, including null, clears the selection. Both the old and the new
     * cell images are rebuilt before the full repaint.
     */
    public void setSelectedItem(Object obj) {
        int ind = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(obj)) {
                ind = i;
                break;
            }
        }
        int toRepaint = this.selectedIndex;
        this.selectedIndex = ind;
        if (toRepaint != -1) {
            updateImage(toRepaint);
        }
        if (ind != -1) {
            updateImage(ind);
        }
        repaint();
    }

    /**
     * The click count is passed as the state-change value, and PreviewPopup closes when it is
     * above 1. Listeners are copied first, so one can remove itself while the event is dispatched.
     */
    protected void fireItemEvent(int clickCount) {
        ItemEvent evt = new ItemEvent(DxChartGalleryPanel.this, ItemEvent.ITEM_STATE_CHANGED, selectedIndex == -1 ? null : list.get(selectedIndex), clickCount);

        ItemListener[] itemArray = (ItemListener[]) listeners.toArray(new ItemListener[listeners.size()]);
        for (int i = 0; i < itemArray.length; i++) {
            itemArray[i].itemStateChanged(evt);
        }
    }

    /**
     * Draws only the cached images, so any state change must call updateImage first or the cell
     * keeps its old look.
     */
    public void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < list.size(); i++) {
            Point p = pointFromIndex(i);
            g.drawImage(image[i], p.x, p.y, null);
        }
    }

    /**
     * Limits the height to three rows; this is also the viewport's preferred size, so taller
     * galleries scroll.
     */
    public Dimension getMinimumSize() {
        Insets insets = getInsets();
        return new Dimension(insets.left + insets.right + colCount * renderer.getWidth(), insets.top + insets.bottom + Math.min(rowCount, 3) * renderer.getHeight());
    }

    public Dimension getMaximumSize() {
        Insets insets = getInsets();
        return new Dimension(insets.left + insets.right + colCount * renderer.getWidth(), insets.top + insets.bottom + rowCount * renderer.getHeight());
    }

    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        return new Dimension(insets.left + insets.right + colCount * renderer.getWidth(), insets.top + insets.bottom + Math.min(rowCount, rowCount) * renderer.getHeight());

    }

    /**
     * Entering the panel takes focus so keys arrive here, and leaving clears the hover cell. A
     * click selects the cell under the pointer and fires, except for a single click on the already
     * selected cell. A click outside every cell gives -1 and clears the selection. Every click
     * then toggles the popup of the hovered cell.
     */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            grabFocus();
        }
        if (e.getID() == MouseEvent.MOUSE_EXITED) {
            repaintCurrentIndex(-1);
        }
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            int ind = indexFromPoint(e.getPoint());
            if (this.selectedIndex != ind || e.getClickCount() > 1) {
                repaintSelectedIndex(ind);
                fireItemEvent(e.getClickCount());
            }

            showPopup();
        }
        super.processMouseEvent(e);
    }

    /**
     * Moving the hover onto another cell also hides any open popup, through repaintCurrentIndex.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        repaintCurrentIndex(indexFromPoint(e.getPoint()));
        super.processMouseMotionEvent(e);
    }

    /**
     * Handles key presses only. While a popup is open, Page Up and Page Down step through its
     * cells as Left and Right and fire with count 0, which keeps it open. Enter fires count 2,
     * which closes it. Other keys move in this grid; with nothing selected, any key handled here
     * picks cell 0.
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }

        if (popup != null) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN: {
                    PreviewPopupTable comp = ((PreviewPopup) popup).panel;
                    int newInd = comp.newIndexFromKey(e.getKeyCode() == KeyEvent.VK_PAGE_UP ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT, comp.selectedIndex);
                    comp.repaintCurrentIndex(newInd);
                    comp.repaintSelectedIndex(newInd);

                    comp.fireItemEvent(0);
                    return;
                }
                case KeyEvent.VK_ENTER: {
                    ((PreviewPopup) popup).panel.fireItemEvent(2);
                    return;
                }
                default: {
                    break;
                }
            }
        }

        int newInd = newIndexFromKey(e.getKeyCode(), selectedIndex);
        if (newInd == -1) {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            fireItemEvent(2);
        } else {
            repaintCurrentIndex(newInd);
            repaintSelectedIndex(newInd);
            showPopup();
        }
    }

    /**
     * Returns -1 for keys it does not handle. Left and Right wrap around the ends, and Home and
     * End jump to the first and last cells.
     */
    int newIndexFromKey(int keyCode, int ind) {
        int newInd = -1;
        if (ind == -1) {
            return 0;
        } else {
            switch (keyCode) {
                case KeyEvent.VK_LEFT: {
                    newInd = ind == 0 ? list.size() - 1 : ind - 1;
                    break;
                }
                case KeyEvent.VK_UP: {
                    // Moving up from the top row lands in the same column of the last row, or of
                    // the row above it when the last row is short. With 10 cells, 4 columns and 3
                    // rows, from 3: 3 - 4 = -1, +12 = 11, which is at least 10, so -4 gives 7.
                    newInd = ind - colCount;
                    if (newInd < 0) {
                        newInd += (colCount * rowCount);
                        if (newInd >= list.size()) {
                            newInd -= colCount;
                        }
                    }
                    break;
                }
                case KeyEvent.VK_RIGHT: {
                    newInd = ind == list.size() - 1 ? 0 : ind + 1;
                    break;
                }
                case KeyEvent.VK_DOWN: {
                    // Moving down from the bottom wraps to the top. From 8: 12 is at least 10, so
                    // 12 - 12 = 0. From 7: 11 - 12 = -1, so +4 gives 3.
                    newInd = ind + colCount;
                    if (newInd >= list.size()) {
                        newInd -= (colCount * rowCount);
                    }
                    if (newInd < 0) {
                        newInd += colCount;
                    }
                    break;
                }
                case KeyEvent.VK_HOME: {
                    newInd = 0;
                    break;
                }
                case KeyEvent.VK_END: {
                    newInd = list.size() - 1;
                    break;
                }
                // Enter keeps the selected cell, which processKeyEvent then confirms.
                case KeyEvent.VK_ENTER: {
                    newInd = ind;
                    break;
                }
            }
            return newInd;
        }
    }

    /**
     * Moves the selection and redraws the old and new cells without firing an event.
     */
    void repaintSelectedIndex(int i) {
        int repaintInd = this.selectedIndex;
        this.selectedIndex = i;

        repaintIndex(repaintInd, i);
    }

    /**
     * Does nothing when the index is unchanged. Landing on a cell hides the popup, but moving to
     * -1 leaves it open so the pointer can enter it.
     */
    void repaintCurrentIndex(int i) {
        final int repaintInd;
        repaintInd = this.currentIndex;

        if (repaintInd == i) {
            return;
        } else {
            this.currentIndex = i;
            repaintIndex(repaintInd, i);
            if (this.currentIndex != -1) {
                hidePopup();
            }
        }
    }

    /**
     * Toggles the popup: if the current cell's popup is already open, it is closed and not
     * reopened. Otherwise the popup opens below the cell, or above it if it would pass the screen
     * bottom. It is shifted left by any overflow past the right edge. With a 1920 screen, gallery
     * at 1700, cell x 256 and popup width 512, the overflow is 548, so x becomes -292.
     */
    private void showPopup() {
        if (currentIndex == -1 || popups[currentIndex] == null) {
            return;
        }
        boolean contains = popup != null && ((PreviewPopup) popup).panel == popups[currentIndex];

        hidePopup();

        if (contains) {
            return;
        }

        popup = new PreviewPopup(this, popups[currentIndex]);

        Point p = pointFromIndex(currentIndex);

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        p.x -= Math.max((getLocationOnScreen().x + p.x + popups[currentIndex].getPreferredSize().width - d.width), 0);
        if (getLocationOnScreen().y + p.y + renderer.getHeight() + popups[currentIndex].getPreferredSize().height > d.height) {
            p.y -= popups[currentIndex].getPreferredSize().height;
        } else {
            p.y += renderer.getHeight();
        }
        super.showPopup(p.x, p.y);
    }

    /**
     * Detaches the listener first, so later picks in the reused table no longer write into this
     * gallery.
     */
    public void hidePopup() {
        if (popup != null) {
            ((PreviewPopup) popup).unbind();
            super.hidePopup();
            popup = null;
        }
    }

    /**
     * Paints through getGraphics right away instead of calling repaint, so only the two changed
     * cells are redrawn.
     */
    private void repaintIndex(int oldInd, int newInd) {
        if (oldInd == newInd) {
            return;
        }
        Graphics g = getGraphics();
        if (oldInd != -1) {
            paintRenderer(g, oldInd);
        }
        if (newInd != -1) {
            paintRenderer(g, newInd);
        }
        g.dispose();
    }

    private void repaintImage(int ind) {
        repaint();
    }

    private void paintRenderer(Graphics g, int ind) {
        updateImage(ind);
        Point p = pointFromIndex(ind);
        g.drawImage(image[ind], p.x, p.y, null);
    }

    /**
     * Clears the cell, draws the selected or unselected border, then the widget through the shared
     * renderer. The renderer is left holding this cell's widget.
     */
    private void updateImage(int ind) {
        Graphics g = image[ind].getGraphics();
        g.setColor(getBackground());
        g.fillRect(0, 0, renderer.getWidth(), renderer.getHeight());

        renderer.setBorder(ind == selectedIndex ? CurrentBorder : UnSelectedBorder);
        renderer.getBorder().paintBorder(renderer, g, 0, 0, renderer.getWidth(), renderer.getHeight());

        renderer.setWidget((MxWidget) list.get(ind));
        renderer.paintComponent(g);

        g.dispose();
    }

    /**
     * A column outside the grid gives -1, and cells past the end give -1 through the list bound.
     * Integer division truncates toward zero, so points just inside the left inset still map to
     * column 0. With 128-px cells and 6-px insets, (300, 140) gives col 294/128 = 2, row 134/128 =
     * 1, index 2 + 4 = 6.
     */
    private int indexFromPoint(Point p) {
        Insets insets = getInsets();
        int row, col;
        col = (p.x - insets.left) / renderer.getWidth();
        if (col < 0 || col >= colCount) {
            return -1;
        }
        row = (p.y - insets.top) / renderer.getHeight();
        int ind = col + row * colCount;
        return ind < 0 || ind >= list.size() ? -1 : ind;
    }

    /**
     * Inverse of indexFromPoint: index 6 at 4 columns gives x = 6 + 128*2 = 262 and y = 6 + 128*1
     * = 134.
     */
    private Point pointFromIndex(int ind) {
        Insets insets = getInsets();
        int x, y;
        x = insets.left + renderer.getWidth() * (ind % colCount);
        y = insets.top + renderer.getHeight() * (ind / colCount);
        return new Point(x, y);
    }

    /**
     * The outline stops 3 px short on the right and bottom, leaving room for a two-pixel light
     * gray shadow that starts 4 px in.
     */
    public static void paintBorder(Graphics g, int x, int y, int width, int height) {
        g.drawRect(x, y, width - 3, height - 3);

        g.setColor(Color.lightGray);
        int shadowStart = 4;
        g.drawLine(x + width - 1, y + shadowStart, x + width - 1, height - 1);
        g.drawLine(x + shadowStart, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 2, y + shadowStart, x + width - 2, height - 1);
        g.drawLine(x + shadowStart, y + height - 2, x + width - 1, y + height - 2);
    }

    protected void processFocusEvent(FocusEvent e) {
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Tracks the viewport width but not its height, so the gallery scrolls only vertically.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getMinimumSize();
    }

    /**
     * A block scroll moves four rows, and a unit scroll moves one row.
     */
    public int getScrollableBlockIncrement(Rectangle r, int i1, int i2) {
        return renderer.getHeight() * 4;
    }

    public int getScrollableUnitIncrement(Rectangle r, int i1, int i2) {
        return renderer.getHeight();
    }

    /**
     * Popup window that hosts one nested table and copies each pick back into the owner's cell at
     * parentIndex, redrawing that cell. Its constructor preselects the widget the owner's cell now
     * shows.
     */
    private static class PreviewPopup extends GpPopupWindow implements ItemListener {

        private final PreviewPopupTable panel;
        private final DxChartGalleryPanel owner;

        public PreviewPopup(DxChartGalleryPanel owner, PreviewPopupTable comp) {
            this.owner = owner;
            setLayout(new GridLayout());

            this.panel = comp;
            add(this.panel);

            panel.addItemListener(this);
            panel.setSelectedItem(owner.list.get(panel.parentIndex));
        }

        public void itemStateChanged(ItemEvent e) {
            final Object item = panel.getSelectedItem();
            if (item != null) {
                owner.list.set(panel.parentIndex, item);
                Graphics g = owner.getGraphics();
                owner.paintRenderer(g, panel.parentIndex);
                g.dispose();
            }

            // Holds the click count from fireItemEvent; 2 from Enter or a double click closes the
            // popup.
            if (e.getStateChange() > 1) {
                owner.hidePopup();
            }
        }

        public void unbind() {
            panel.removeItemListener(this);
        }
    }

    /**
     * Nested gallery for one group, at most four columns wide. It is not focusable, so keys stay
     * with the owner, which forwards Page Up, Page Down and Enter to it.
     */
    private static class PreviewPopupTable extends DxChartGalleryPanel {

        /**
         * Index of the owner cell that this table's picks replace.
         */
        private final int parentIndex;

        public PreviewPopupTable(ArrayList list, int parent) {
            super(list, Math.min(4, list.size()), secondaryColor);
            setBorder(SelectedBorder);
            this.parentIndex = parent;
        }

        public boolean isFocusable() {
            return false;
        }
    }
}
