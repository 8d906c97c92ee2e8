/*
 * Parses a help search index into two tables: keywords maps each keyword to an array of topic
 * titles, and topics maps each title to its URL. The constructor reads the whole stream once.
 * After that, getKeywords and getTopics answer prefix and keyword queries with results sorted
 * without regard to case, and write emits the same text format that read accepts.
 */
package com.gp.design.help.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class DxSearchModel {
	private Hashtable keywords = new Hashtable();
	private Hashtable topics = new Hashtable();

	public DxSearchModel(InputStream dataFile) throws IOException {
		read(dataFile, this);
		dataFile.close();
	}

	public String getTopicURL(String name) {
		return topics.get(name).toString();
	}

	/**
	 * Case is ignored on both sides, so "Fo" matches "font" and "FORMAT", and an empty prefix
	 * matches every keyword.
	 */
	public ArrayList getKeywords(String prefix) {
		prefix = prefix.toLowerCase();

		ArrayList result = new ArrayList();

		for (Enumeration e = keywords.keys(); e.hasMoreElements();) {
			String kwd = e.nextElement().toString();
			if (kwd.toLowerCase().startsWith(prefix)) result.add(kwd);
		}

		sort(result);

		return result;
	}

	/**
	 * Returns the union of titles for all given keywords; a title listed under several keywords
	 * appears only once.
	 */
	public ArrayList getTopics(String keyword[]) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < keyword.length; i++) {
			String kwd = keyword[i];
			String top[] = (String[]) keywords.get(kwd);
			for (int j = 0; j < top.length; j++) {
				if (!result.contains(top[j])) result.add(top[j]);
			}
		}

		sort(result);

		return result;
	}

	/**
	 * Sorts in place by swapping, comparing lower-cased strings: for ["beta", "Alpha"] it finds
	 * "beta" greater than "alpha" and swaps, giving ["Alpha", "beta"].
	 */
	private void sort(ArrayList result) {
		for (int i = 0; i < result.size(); i++) {
			for (int j = i + 1; j < result.size(); j++) {
				String iKey = result.get(i).toString().toLowerCase();
				String jKey = result.get(j).toString().toLowerCase();
				if (iKey.compareTo(jKey) > 0) {
					Object temp = result.get(i);
					result.set(i, result.get(j));
					result.set(j, temp);
				}
			}
		}
	}

	/** Reads lines of the form "*keyword:n,n,..." (indexes into the topic list) and "url;title"*/
	private static void read(InputStream dataFile, DxSearchModel result) throws IOException {
		LineNumberReader rdr = new LineNumberReader(new InputStreamReader(dataFile));
		ArrayList topicsList = new ArrayList();
		HashMap keywordNumbers = new HashMap();
		String s;
		while ((s = rdr.readLine()) != null) {
			if (s.length() == 0) continue;
			if (s.charAt(0) == '*') {
				int p = 1;
				int colon = s.indexOf(':');
				int nNbrs = 0;
				String keyword = s.substring(p, colon);
				p = colon + 1;
				// Each number takes at least one character after the colon, so the line's length
				// bounds their count.
				int numbers[] = new int[s.length() - colon];
				// For "*find:0,2" the loop parses "0" (comma at 7, so p becomes 8), then "2" with
				// no comma left, so p becomes 0 and the loop ends with nNbrs 2.
				do {
					int comma = s.indexOf(',', p);
					int nbr = Integer.parseInt(comma == -1 ? s.substring(p) : s.substring(p, comma));
					numbers[nNbrs++] = nbr;
					p = comma + 1;
				} while (p != 0);
				int nbrs[] = new int[nNbrs];
				for (int i = 0; i < nNbrs; i++)
					nbrs[i] = numbers[i];
				keywordNumbers.put(keyword, nbrs);
			} else {
				// Only the first semicolon splits the line, so a title may contain more
				// semicolons; the title's position in topicsList is the index that keyword lines
				// refer to.
				int semicolon = s.indexOf(';');
				String url = s.substring(0, semicolon);
				String title = s.substring(semicolon + 1);
				result.topics.put(title, url);
				topicsList.add(title);
			}
		}
		rdr.close();

		// Indexes are resolved only after every line is read, so keyword lines may come before the
		// topic lines they point to, which is the order write produces.
		for (Iterator iter = keywordNumbers.keySet().iterator(); iter.hasNext();) {
			String keyword = iter.next().toString();
			int nbrs[] = (int[]) keywordNumbers.get(keyword);
			String tops[] = new String[nbrs.length];
			for (int i = 0; i < nbrs.length; i++)
				tops[i] = topicsList.get(nbrs[i]).toString();
			result.keywords.put(keyword, tops);
		}
	}

	public void write(Writer wtr) throws IOException {
		// Topic indexes are positions in this enumeration order, and topic lines are written in
		// the same order, so reading the output maps each index back to the same title.
		ArrayList topicsList = new ArrayList();
		for (Enumeration e = topics.keys(); e.hasMoreElements();)
			topicsList.add(e.nextElement());

		for (Iterator iter = keywords.keySet().iterator(); iter.hasNext();) {
			String s = iter.next().toString();
			wtr.write('*');
			wtr.write(s);
			wtr.write(':');
			String titles[] = (String[]) keywords.get(s);
			for (int i = 0; i < titles.length; i++) {
				if (i > 0) wtr.write(',');
				wtr.write(Integer.toString(topicsList.indexOf(titles[i])));
			}
			wtr.write('\n');
		}

		for (int i = 0; i < topicsList.size(); i++) {
			wtr.write(topics.get(topicsList.get(i)).toString());
			wtr.write(';');
			wtr.write(topicsList.get(i).toString());
			wtr.write('\n');
		}
	}
}
