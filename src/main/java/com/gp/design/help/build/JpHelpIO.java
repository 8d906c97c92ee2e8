/*
 * Reads and writes a help set. buildFile scans a disk folder for .html, .gif and .jpg files, then
 * fills the model's contents tree from help.cnt and its topics and keywords from help.idx.
 * buildHelp scans the classpath folder instead and hands the model to JpXmlPage to fill. writeTo
 * writes the index, the contents and every scanned topic under a target folder. Any IOException
 * raised while building is rethrown as an unchecked RuntimeException.
 */
package com.gp.design.help.build;

import com.gp.design.help.build.xml.JpXmlPage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  分析帮助文件。
 */
public class JpHelpIO {

    private static final String cntFile = "help.cnt";
    private static final String idxFile = "help.idx";
    /**
     * The pattern accepts names whose extension starts with .html, .gif or .jpg.
     */
    private static final JpPattern pattern = JpPattern.newPattern("+.html,+.gif,+.jpg");

    /**
     * A name with no dot counts as text; otherwise only the part after the last dot is compared
     * with html, ignoring case, so "a/b.HTML" is text and "x.gif" is not.
     */
    public static boolean isText(String location) {
        int i = location.lastIndexOf('.');
        if (i == -1)
            return true;
        else
            return location.substring(i + 1).equalsIgnoreCase("html");
    }

    public static void writeTo(String path, JpHelpModel model) throws IOException {
        model.writeIDX(new FileWriter(new File(path, idxFile)));
        model.writeCNT(new FileWriter(new File(path, cntFile)));
        model.writeTopics(path);
    }

    public static JpHelpModel buildFile(String path) {
        try {
            JpHelpModel model = new JpHelpModel(JpPathInfo.scanFile(path, pattern));
            model.getRoot().read( model.path.getInputStream(cntFile) );
            read(model.path.getInputStream(idxFile), model);
            return model;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static JpHelpModel buildHelp(String path) {
        try {
            JpHelpModel model = new JpHelpModel(JpPathInfo.scanHelp(path, pattern));
            JpXmlPage.build(model);
            return model;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Lines are either "*keyword:i,j,..." or "location;title"; each number is the zero-based
     * position of a topic line in the file, so keywords are linked only after the whole file is
     * read, e.g. "a.html;Intro" then "*start:0" links start to Intro.
     */
    private static void read(InputStream is, JpHelpModel model) throws IOException {
        LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
        ArrayList topics = new ArrayList();
        HashMap keywords = new HashMap();
        String line, keyword, title, location;
        int[] ibuf;
        int[] ia;
        JpHelpTopic topic;
        while ((line = lnr.readLine()) != null) {
            if (line.length() == 0)
                continue;
            if (line.charAt(0) == '*') {
                int i = 1, count = 0;
                int index = line.indexOf(':');
                // The keyword lies between the '*' and the first ':'; a keyword line without ':'
                // makes substring throw.
                keyword = line.substring(i, index);
                // Each index takes at least one character after the ':', so the line's length
                // bounds their count.
                ibuf = new int[line.length() - index];
                i = index + 1;
                // For the last number indexOf returns -1, which sets i to 0 and ends the loop;
                // ":3,7" yields 3 then 7.
                do {
                    index = line.indexOf(',', i);
                    String str = (index == -1) ? line.substring(i) : line.substring(i, index);
                    ibuf[count++] = Integer.parseInt(str);
                    i = index + 1;
                } while (i != 0);
                // Copies the filled part of the buffer into an array of exact length.
                ia = new int[count];
                for (i = 0; i < count; ++i)
                    ia[i] = ibuf[i];
                keywords.put(keyword, ia);
            } else {
                // Only the first ';' splits, so the title itself may contain ';'.
                int i = line.indexOf(';');
                location = line.substring(0, i);
                title = line.substring(i + 1);
                // The location must be one of the scanned files; otherwise getTopic returns null
                // and setting the title throws NullPointerException.
                topic = model.path.getTopic(location);
                topic.title = title;
                model.addTopic(topic, title, null);
                topics.add(topic);
            }
        }
        lnr.close();
        // Second pass: each stored number picks the topic from the list built above in line order.
        Iterator it = keywords.keySet().iterator();
        while (it.hasNext()) {
            keyword = it.next().toString();
            ia = (int[]) keywords.get(keyword);
            for (int i = 0; i < ia.length; ++i)
                model.addKeyword(keyword, (JpHelpTopic) topics.get(ia[i]));
        }
    }

}
