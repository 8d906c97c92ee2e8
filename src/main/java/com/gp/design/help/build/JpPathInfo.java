/*
 * Finds the files of a help set and opens them. scanFile walks a disk folder, scanDir walks a
 * classpath folder by reading folder resources as name lists, and scanJar walks the entries of a
 * jar. Each route collects matching relative names in a sorted set. The constructor adds
 * _style.html and makes each name a topic: External on disk, Internal otherwise. getTopic finds a
 * topic by location, and getInputStream opens a name under root.
 */
package com.gp.design.help.build;

import com.gp.design.help.url.JpStringBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 *  描述帮助主题包含的文件信息。
 */
public class JpPathInfo {

    /**
     *  属性 - 索引文件。
     */
    public static final String Style = "_style.html";

    /**
     * Scanned folder, put in front of names in getInputStream.
     */
    private String root;
    private boolean isFile;
    /**
     * One reducer per instance, reused by getTopic; it keeps buffers between calls, so calls must
     * not overlap.
     */
    private final PathReducer reducer = new PathReducer();
    public final JpHelpTopic[] topics;

    /**
     *  读取一个文件流。
     *
     *@param  name               属性~
     *@return                   文件流
     *@exception  FileNotFoundException   非法的路径
     */
    public InputStream getInputStream(String name) throws FileNotFoundException {
        // The style name is served from JpStringBuffer, not from the folder.
        if (name == null)
            throw new NullPointerException("name is null");
        if (name.equals(Style))
            return JpStringBuffer.getStyleIndex();
        // E.g. root "help" and name "a.html" give "help/a.html"; root "" gives "/a.html".
        if (root != null)
            name = root + '/' + name;
        if (isFile)
            return new FileInputStream(name);
        else {
            // A name starting with '/' is looked up from the classpath root, others relative to
            // this class's package.
            InputStream is = JpPathInfo.class.getResourceAsStream(name);
            if (is == null)
                throw new FileNotFoundException(name);
            else
                return is;
        }
    }

    /**
     *  加载某一目录下的所有文件。
     *
     *@param  path          目录~
     *@param  pattern       规则~
     *@return               路径信息
     *@exception  IOException  非法的路径
     */
    public static JpPathInfo scanHelp(String path, JpPattern pattern) throws IOException {
        // A file: URL means the classes sit in a folder, so the folder route is taken; otherwise
        // the part of the URL before '!' names the jar.
        URL url;
        url = JpPathInfo.class.getClassLoader().getResource(JpPathInfo.class.getPackage().getName().replace('.', '/'));
        if (url.getProtocol().toLowerCase().startsWith("file"))
            return scanDir(path, pattern);
        String file = url.getFile();
        try {
            // The inner part of a jar URL, such as "file:/x.jar!/com/...", is itself a URL whose
            // file part is "/x.jar!/com/..."; if it does not parse, the text is kept as it is.
            file = new URL(file).getFile();
        } catch (MalformedURLException ex) {
            // nothing.
        }
		int i = file.indexOf('!');
		if (i!=-1) file = file.substring(0, i );
		if (new File(file).exists())
			return scanJar(path, file, pattern);
		else
			return scanJar(path, "wc50.jar", pattern);
    }

    /**
     *  返回空路径信息。
     *
     *@return
     */
    public static JpPathInfo none() {
        // An empty set gives a path info holding only the style topic, with Internal topics and
        // root "".
        return new JpPathInfo(new TreeSet(), false, "");
    }

    /**
     *  加载某一目录下的所有文件。
     *
     *@param  path          目录~
     *@param  pattern       规则~
     *@return               路径信息
     *@exception  IOException  非法的路径
     */
    private static JpPathInfo scanDir(String path, JpPattern pattern) throws IOException {
        SortedSet list = new TreeSet();
        scanDir(path, null, pattern, list);
        return new JpPathInfo(list, false, path);
    }

    private static JpPathInfo scanJar(String path, String file, JpPattern pattern) throws IOException {
        // A relative path is placed under the package folder and reduced: "../help" becomes
        // "/com/gp/design/help/build/../help", then "/com/gp/design/help/help".
        if (path != null && path.charAt(0) != '/') {
            path = '/' + JpPathInfo.class.getPackage().getName().replace('.', '/') + '/' + path;
            // 存在嵌套相对路径问题~
            path = new PathReducer().reduce(path);
        }
        SortedSet list = new TreeSet();
        scanJar(path, new ZipInputStream(new FileInputStream(file)), pattern, list);
        return new JpPathInfo(list, false, path);
    }

    public static JpPathInfo scanFile(String path, JpPattern pattern) throws IOException {
        SortedSet list = new TreeSet();
        scanFile(path, null, pattern, list);
        return new JpPathInfo(list, true, path);
    }

    public boolean isFile() {
        return isFile;
    }

    /**
     * The style name is always added, so it is a topic even when no such file was scanned.
     */
    private JpPathInfo(SortedSet list, boolean isFile, String root) {
        list.add(Style);
        String[] array = (String[]) list.toArray(new String[list.size()]);
        topics = new JpHelpTopic[array.length];
        for (int i = 0; i < array.length; ++i)
            topics[i] = isFile ? new JpHelpTopic.External(root, array[i]) : new JpHelpTopic.Internal(array[i]);
        this.isFile = isFile;
        this.root = root;
    }

    /**
     *  加载某一目录下的所有文件。
     *
     *@param  path          目录~
     *@param  pattern       规则~
     *@exception  IOException  非法的路径
     */
    private static void scanDir(String path, String subpath, JpPattern pattern, SortedSet result) throws IOException {
        // The folder resource is read line by line, each line taken as one child name.
        String dir = subpath == null ? path : (path + "/" + subpath);
        InputStream is = JpPathInfo.class.getResourceAsStream(dir);
        if (is == null)
            throw new FileNotFoundException(dir);
        LineNumberReader in = new LineNumberReader(new InputStreamReader(is));
        String line;
        String file;
        while ((line = in.readLine()) != null) {
            file = subpath == null ? line : (subpath + "/" + line);
            // A name with no '.' after its first character is treated as a subfolder.
            if (getExtension(line) == null) {
                scanDir(path, file, pattern, result);
            } else if (pattern == null || pattern.match(getExtension(line)))
                result.add(file);
        }
    }

    private static void scanJar(String path, ZipInputStream in, JpPattern pattern, SortedSet result) throws IOException {
        ZipEntry ze;
        String name;
        while ((ze = in.getNextEntry()) != null) {
            if (ze.isDirectory())
                continue;
            // Entry names get a leading '/' to compare with the absolute path; the kept name drops
            // the path and the '/' after it, so path "/com/x/help" and entry "com/x/help/a/b.html"
            // give "a/b.html".
            name = '/' + ze.getName();
            if (path != null && !name.startsWith(path))
                continue;
            if (pattern != null && !pattern.match(getExtension(name)))
                continue;
            result.add(name.substring(path.length() + 1));
        }
        in.close();
    }

    private static void scanFile(String path, String subpath, JpPattern pattern, Set result) throws IOException {
        // File.list returns null when the folder cannot be listed; the exception names only the
        // subpath, which is null at the top level.
        File root = subpath == null ? new File(path) : new File(path, subpath);
        String[] children = root.list();
        if( children == null )
            throw new FileNotFoundException( subpath );
        for (int i = 0; i < children.length; ++i) {
            File file = new File(root, children[i]);
            String name = (subpath == null) ? children[i] : (subpath + "/" + children[i]);
            if (file.isDirectory())
                scanFile(path, name, pattern, result);
            else if (pattern == null || pattern.match(getExtension(children[i])))
                result.add(name);
        }
    }

    /**
     * The extension starts at the first dot: "a.b.html" gives ".b.html", which does not start with
     * ".html", and ".gif" gives null because its dot is at position 0.
     */
    private static String getExtension(String fname) {
        int i = fname.indexOf(".");
        return i > 0 ? fname.substring(i) : null;
    }

    /**
     * A leading '/' is dropped; a location with two or more dots, such as "./a.html" or
     * "../a.html", is reduced first, then compared ignoring case, one topic after another.
     */
    public JpHelpTopic getTopic(String location) {
        if (location.charAt(0) == '/')
            location = location.substring(1);
        else if (location.indexOf('.') != location.lastIndexOf('.'))
            location = reducer.reduce(location);
        for (int i = 0; i < topics.length; ++i)
            if (topics[i].location.equalsIgnoreCase(location))
                return topics[i];
        return null;
    }

    /**
     *  路径减刑化简~
     *
     */
    public static final class PathReducer {

        private final ArrayList list = new ArrayList();
        private final StringBuffer sb = new StringBuffer();

        /**
         *  归约路径。
         *
         *@param  path  路径
         */
        public final String reduce(String path) {
            // Splits on '/', skips ".", drops the last kept part on ".." (nothing when none is
            // left) and joins the rest: "a/./b/../c.html" becomes "a/c.html"; a leading '/' leaves
            // an empty first part, so it survives.
            list.clear();
            int p = 0;
            int q;
            String name;
            while (true) {
                q = path.indexOf('/', p);
                name = q == -1 ? path.substring(p) : path.substring(p, q);
                if (name.equals("."))
                    ;
                else if (name.equals(".."))
                    if (!list.isEmpty())
                        list.remove(list.size() - 1);
                    else
                        ;
                else
                    list.add(name);
                // After the last part q is -1, so p becomes 0 and the loop ends.
                p = q + 1;
                if (p == 0)
                    break;
            }
            sb.setLength(0);
            for (int i = 0; i < list.size(); ++i) {
                if (i > 0)
                    sb.append('/');
                sb.append(list.get(i).toString());
            }
            return sb.toString();
        }

    }

}
