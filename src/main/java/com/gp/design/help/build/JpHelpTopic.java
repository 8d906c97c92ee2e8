/*
 * One file of a help set, named by its location relative to the help folder, with a title filled
 * in later. External reads the file from a folder on disk; Internal holds its bytes in memory.
 * Ordering, equality and hash use only the title, so the model's sets treat topics that share a
 * title as one.
 */
package com.gp.design.help.build;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  描述帮助主题。
 */
public abstract class JpHelpTopic implements Comparable {

    public final String location;
    public String title;

    protected JpHelpTopic(String location) {
        this.location = location;
    }

    public abstract InputStream getInputStream() throws FileNotFoundException;

    /**
     * Creates the parent folders, then copies the stream byte by byte to the file at
     * path/location.
     */
    public void writeTo(String path) throws IOException {
        File root = new File(path, location);
        root.getParentFile().mkdirs();
        InputStream is = getInputStream();
        FileOutputStream fos = new FileOutputStream(root);
        int i;
        while ((i = is.read()) != -1) {
            fos.write(i);
        }
        fos.close();
        is.close();
    }

    /**
     * For another topic, toString gives its title, so topics sort by title.
     */
    public int compareTo(Object key) {
        return title.compareTo(key.toString());
    }

    public String toString() {
        return title;
    }

    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }

    /**
     * Equal when the other object is a topic with the same title; location is not compared.
     */
    public boolean equals(Object key) {
        return (key instanceof JpHelpTopic) && key.toString().equals(title);
    }

    /**
     *  磁盘文件Topic
     */
    public static final class External extends JpHelpTopic {

        private final String root;

        public External(String root, String location) {
            super(location);
            this.root = root;
        }

        /**
         * The location is opened under the folder that was scanned.
         */
        public InputStream getInputStream() throws FileNotFoundException {
            // The location is opened under the folder that was scanned.
            return new FileInputStream(new File(root, location));
        }
    }

    /**
     *  内部文件Topic
     */
    public static final class Internal extends JpHelpTopic {

        public Internal(String location) {
            super(location);
        }

        /**
         * The file's bytes, set from outside this class; they must be present before reading or
         * writing the topic.
         */
        public byte[] text;

        public InputStream getInputStream() {
            return new ByteArrayInputStream(text);
        }

        /**
         *  写入一个Topic文件
         *
         */
        public void writeTo(String path) throws IOException {
            // Writes the held bytes in one call instead of copying a stream.
            File root = new File(path, location);
            root.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(root);
            fos.write(text);
            fos.close();
        }
    }

}
