/*
 * Holds a help set in memory: the scanned files, a keyword-to-topics map, a title-to-topic map and
 * a DxTreeNode tree for the contents. JpHelpIO and JpXmlPage fill it through addTopic, addKeyword
 * and getRoot. getKeywords, getTopics and getTopic query it. writeIDX, writeCNT and writeTopics
 * write it back in the help.idx and help.cnt format that JpHelpIO.read parses.
 */
package com.gp.design.help.build;

import com.gp.design.help.gui.DxTreeNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class JpHelpModel {
    public final JpPathInfo path;
    /**
     * Maps each keyword String to a HashSet of topics; topics are equal by title, so a keyword
     * holds at most one topic per title.
     */
    private final HashMap keywords = new HashMap();
    /**
     * Maps title to topic; adding a second topic with the same title replaces the first.
     */
    private final HashMap titles = new HashMap();
    private final DxTreeNode root = new DxTreeNode();

    public JpHelpModel(JpPathInfo path) {
        super();
        this.path = path;
    }

    /**
     * Prefix match ignoring case that returns the original keys sorted, e.g. "ab" finds both "ABC"
     * and "abd".
     */
    public Set getKeywords(String target) {
        String key, lower = target.toLowerCase();
        SortedSet result = new TreeSet();
        Iterator it = keywords.keySet().iterator();
        while (it.hasNext()) {
            key = it.next().toString();
            if (key.toLowerCase().startsWith(lower))
                result.add(key);
        }
        return result;
    }

    /**
     * Union of the topics of all given keys, sorted by title through JpHelpTopic.compareTo; a key
     * that is not in the map gives null and addAll throws NullPointerException.
     */
    public Set getTopics(String[] keys) {
        SortedSet set = new TreeSet();
        for (int i = 0; i < keys.length; ++i)
            set.addAll((Set) keywords.get(keys[i]));
        return set;
    }

    public JpHelpTopic getTopic(String title) {
        return (JpHelpTopic) titles.get(title);
    }

    /**
     * Goes through the scanned topics, so only files found by the scan can be opened here.
     */
    public InputStream getInputStream(String location) throws FileNotFoundException {
        JpHelpTopic topic = path.getTopic(location);
        if (topic == null)
            throw new FileNotFoundException(location);
        else
            return topic.getInputStream();
    }

    /**
     * The topic set for a keyword is created on first use.
     */
    public void addKeyword(String key, JpHelpTopic topic) {
        Set set;
        if (keywords.containsKey(key)) {
            set = (Set) keywords.get(key);
        } else
            keywords.put(key, set = new HashSet());
        set.add(topic);
    }

    /**
     *  添加一个topic
     */
    public void addTopic(JpHelpTopic topic, String title, Collection keywords) {
        if( title != null )
            titles.put( title, topic );
        if( keywords !=null ){
            Iterator it = keywords.iterator();
            while( it.hasNext() )
                addKeyword( it.next().toString(), topic );
        }
    }

    public DxTreeNode getRoot() {
        return root;
    }

    public void writeTopics(String path) throws IOException {
        for (int i = 0; i < this.path.topics.length; ++i)
            this.path.topics[i].writeTo(path);
    }

    /**
     * A topic's number is its position in the order the title map iterates; keyword lines write
     * that number through indexOf, and topic lines follow in the same order, so the reader's line
     * count gives back the same topic.
     */
    public void writeIDX(Writer out) throws IOException {
        ArrayList topics = new ArrayList();
        String key;
        for (Iterator it = titles.keySet().iterator(); it.hasNext(); )
            topics.add( titles.get(it.next()) );
        // Keyword lines come first; the reader links keywords only after reading everything, so
        // this order is accepted.
        for( Iterator it = keywords.keySet().iterator(); it.hasNext(); ){
            key = it.next().toString();
            out.write('*');
            out.write(key);
            out.write(':');
            boolean sep = false;
            for (Iterator it1 = ((Set) keywords.get(key)).iterator(); it1.hasNext(); ) {
                if (sep)
                    out.write(',');
                else
                    sep = true;
                out.write(Integer.toString( topics.indexOf( it1.next()) ));
            }
            out.write('\n');
        }
        JpHelpTopic topic;
        for (int i = 0; i < topics.size(); ++i) {
            topic = (JpHelpTopic) topics.get(i);
            out.write(topic.location);
            out.write(';');
            // Writes every title mapped to this topic after the ';'.
            for( Iterator it = titles.keySet().iterator(); it.hasNext(); ){
                key = it.next().toString();
                if( titles.get(key) == topic )
                    out.write(key);
            }
            out.write('\n');
        }
        // The writer passed in is closed here, and writeCNT closes its writer too.
        out.close();
    }

    public void writeCNT(Writer out) throws IOException {
        writeCNT(out, getRoot(), 0);
        out.close();
    }

    /**
     * Depth first: each child goes on its own line, indented by one tab per level, as "title" or
     * "title:url", followed by its own children; a child A with url a.html that holds B gives
     * "A:a.html\n\tB\n".
     */
    private static void writeCNT(Writer out, DxTreeNode node, int level) throws IOException {
        DxTreeNode child;
        for (child = node.son; child != null; child = child.bro) {
            for (int i = 0; i < level; ++i)
                out.write('\t');
            out.write(child.title);
            if (child.url != null) {
                out.write(':');
                out.write(child.url);
            }
            out.write('\n');
            writeCNT(out, child, level + 1);
        }
    }

}
