/*
 * Loads the gallery folder from the working folder through DxChartGalleryBuilder.newList. It
 * checks that there is one group per sub-folder and that each group holds more than one chart.
 * Every chart is drawn at 200 by 150 through one reused graphics adapter. The root tags seen must
 * include the frame, pie, dial and radar charts.
 */
package com.gp.design.designer.chartpanel;

import static org.junit.Assert.*;

import com.gp.client.MxWidget;
import com.gp.image.graphics.swing.MxAWTGraphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;

public class DxChartGalleryBuilderTest {

    /** The shipped gallery folder (run from the repository root) loads; each sub-folder is a group of drawn charts. */
    @Test
    public void galleryFilesLoadIntoWidgetsAndDraw() {
        // listFiles returns null if gallery is missing, so the test must run from the repository
        // root.
        File[] dirs = new File("gallery").listFiles(new FileFilter() {
            public boolean accept(File f) { return f.isDirectory(); }
        });
        ArrayList list = DxChartGalleryBuilder.newList();
        assertEquals(dirs.length, list.size());
        TreeSet tags = new TreeSet();
        MxAWTGraphics mxg = MxAWTGraphics.newGraphics();
        for (int i = 0; i < list.size(); i++) {
            ArrayList group = (ArrayList) list.get(i);
            assertTrue(group.size() > 1);
            for (int j = 0; j < group.size(); j++) {
                MxWidget w = (MxWidget) group.get(j);
                tags.add(w.style.getRootTag());
                BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                mxg.setGraphics(g);
                w.setBounds(0, 0, 200, 150);
                w.draw(mxg);
                g.dispose();
                // Sampling every 4th pixel gives 50 by 38, 1900 points. The alpha byte is masked
                // off, and more than 20 points that are neither black nor white count as drawn.
                int colours = 0;
                for (int x = 0; x < 200; x += 4)
                    for (int y = 0; y < 150; y += 4)
                        if ((img.getRGB(x, y) & 0xffffff) != 0 && (img.getRGB(x, y) & 0xffffff) != 0xffffff) colours++;
                assertTrue("drawn: " + i + "/" + j, colours > 20);
            }
        }
        assertTrue(tags.containsAll(java.util.Arrays.asList("frameChart", "pieChart", "dialChart", "radarChart")));
    }
}
