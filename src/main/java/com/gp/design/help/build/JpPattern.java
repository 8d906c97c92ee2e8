/*
 * Matches file extensions against a comma-separated list of patterns kept as a linked chain. The
 * head holds no pattern, and each further node holds one entry with an optional '+' or '-' sign.
 * match tries the nodes in order and accepts at the first one that agrees. A '-' node accepts
 * names it does not match.
 */
package com.gp.design.help.build;

import java.util.StringTokenizer;

/**
 *  匹配文件名。
 */
public class JpPattern {

    private String pattern = null;
    private boolean invert = false;
    private JpPattern next = null;

    public static JpPattern newPattern(String pattern) {
        JpPattern result = new JpPattern();
        StringTokenizer st = new StringTokenizer(pattern, ",");
        while (st.hasMoreElements())
            result.add(st.nextToken().trim());
        return result;
    }

    /**
     * Appends the new node at the end of the chain, so nodes are tried in list order.
     */
    public void add(String pattern) {
        if (next != null) {
            next.add(pattern);
        } else
            next = new JpPattern(pattern);
    }

    public JpPattern() {
    }

    public JpPattern(String pattern) {
        // A '-' sign sets invert; either sign is removed and the rest trimmed.
        invert = pattern.startsWith("-");
        if (pattern.startsWith("+") || pattern.startsWith("-"))
            this.pattern = pattern.substring(1, pattern.length()).trim();
        else
            this.pattern = pattern.trim();
    }

    /**
     * A node accepts when doMatch differs from invert, e.g. "-.gif" accepts ".html"; the head,
     * with no pattern, only passes on to the next node.
     */
    public boolean match(String fname) {
        if (pattern != null && (doMatch(fname) != invert))
            return true;
        if (next != null) {
            return next.match(fname);
        }
        return false;
    }

    /**
     *  对指定文件名作通配匹配。
     *  
     *@param  fname  文件名~
     *@return        true匹配成功;false匹配失败~
     */
    private boolean doMatch(String fname) {
        // Any name that starts with the pattern matches at once, so ".html" also matches ".htmlx".
        if (fname.startsWith(pattern)) {
            return true;
        }

        int k = 0;
        int j = 0;
        char ch1 = 0;
        char ch2 = 0;
        // The value 0xFFFF marks the end of each string; the loop runs until both strings are used
        // up, and '?' matches any one character.
        while (ch1 != (char) 0xFFFF || ch2 != (char) 0xFFFF) {
            ch1 = k >= pattern.length() ? (char) 0xFFFF : pattern.charAt(k);
            ch2 = j >= fname.length() ? (char) 0xFFFF : fname.charAt(j);
            if (ch1 == ch2 || ch1 == '?') {
                ++k;
                ++j;
            } else if (ch1 == '*') {
                ++k;
                if (k == pattern.length())
                    return true;
                ch1 = pattern.charAt(k);
                do
                    ++j;
                while (j < fname.length() && fname.charAt(j) != ch1);
                if (j == fname.length())
                    return false;
                ++k;
                ++j;
            } else
                return false;
        }
        return true;
    }

    /**
     * Rebuilds the list with signs; the head gives only its followers' text, and a chain with no
     * entries gives "<empty>".
     */
    public String toString() {
        String result = "";
        if (pattern != null) {
            result += (invert ? "-" : "+") + pattern;
            if (next != null)
                result += "," + next.toString();
        } else if (next != null)
            result += next.toString();
        else
            result = "<empty>";
        return result;
    }
}
