/*
 * Holds a tree as first-child (son) and next-sibling (bro) links, built by read from tab-indented
 * text where each line is a title with an optional url after a colon. Each node has an open flag
 * and a rectangle x, y, w, h, and only the children of opened nodes count as visible, so
 * getExtent, getNodeAt, getNext and getPrev walk just the visible part. Called on the root,
 * getParent searches the whole tree, and getNext and getPrev rely on it to climb back up.
 */
package com.gp.design.help.gui;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Stack;

public class DxTreeNode
{
	public String		title;
	public String		url;
	public DxTreeNode	bro, son;
	
	boolean				bIsOpened;
	
	/**
	 * The node's rectangle, read by getExtent and getNodeAt; nothing in this class assigns it.
	 */
	int					x, y, w, h;
	
	public DxTreeNode(String title, String url)
	{
		this.title = title;
		this.url = url;
	}
	
	public DxTreeNode()
	{
		title = "root";
	}
	
	/**
	 * Appends child after the last existing child by walking the sibling chain, so children keep
	 * the order they were added in.
	 */
	public void add(DxTreeNode child)
	{
		if (son == null)
			son = child;
		else
			son.addBro(child);
	}
	
	private void addBro(DxTreeNode child)
	{
		if (bro == null)
			bro = child;
		else
			bro.addBro(child);
	}
	
	Dimension getExtent()
	{
		Dimension d = new Dimension(0, 0);
		getExtent(d);
		return d;
	}
	
	/**
	 * Width becomes the largest right edge x + w of any visible node, while height adds up the h
	 * of each visible node, as if they were stacked in rows.
	 */
	void getExtent(Dimension d)
	{
		d.width = Math.max(d.width, x + w);
		d.height += h;
		if (bIsOpened)
			for (DxTreeNode son = this.son; son != null; son = son.bro)
				son.getExtent(d);
	}
	
	/**
	 * Call on the root: returns the visible node after node in display order, which is its first
	 * child if it is opened, else its next sibling, else the next sibling of the nearest ancestor
	 * that has one.
	 */
	DxTreeNode getNext(DxTreeNode node)
	{
		if (node == null || node == this)
			return null;
		
		if (node.bIsOpened && node.son != null)
			return node.son;
		
		if (node.bro != null)
			return node.bro;
			
		while (node != null && node != this)
		{
			node = getParent(node);
			if (node.bro != null)
				return node.bro;
		}
		
		return null;
	}
	
	/**
	 * Hit test in preorder with edges included; a node's own rectangle wins over its children, and
	 * closed subtrees are not searched.
	 */
	DxTreeNode getNodeAt(int px, int py)
	{
		if (px >= x && py >= y && px <= x + w && py <= y + h)
			return this;
		
		if (bIsOpened)
			for (DxTreeNode son = this.son; son != null; son = son.bro)
			{
				DxTreeNode node = son.getNodeAt(px, py);
				if (node != null)
					return node;
			}
		
		return null;
	}
	
	/**
	 * Depth-first search for node's parent; returns null when node is this or is not in the
	 * subtree.
	 */
	DxTreeNode getParent(DxTreeNode node)
	{
		if (node == this)
			return null;
			
		for (DxTreeNode son = this.son; son != null; son = son.bro)
		{
			if (son == node)
				return this;
			DxTreeNode parent = son.getParent(node);
			if (parent != null)
				return parent;
		}
		return null;
	}
	
	/**
	 * Returns the visible node shown just above node: its parent for a first child (null when the
	 * parent is the root), otherwise the previous sibling or, when it is opened, its last visible
	 * descendant.
	 */
	DxTreeNode getPrev(DxTreeNode node)
	{
		DxTreeNode parent = getParent(node);
		if (parent.son == node)
			return parent == this ? null : parent;
		
		for (DxTreeNode son = parent.son; son != null; son = son.bro)
			if (son.bro == node)
			{
				while (son.bIsOpened && son.son != null)
					// get last child of last subtree:
					for (son = son.son; son.bro != null; son = son.bro)
						;
				return son;
			}
		return null;
	}
	
	public void read(InputStream in) throws IOException
	{
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));

		Stack stack = new Stack();

		stack.push(this);

		String line;
		while ((line = reader.readLine()) != null)
		{
			int indent;
			for (indent = 0; indent < line.length() && line.charAt(indent) == '\t'; indent++)
				;

			String name = line.substring(indent).trim();
			if (name.length() == 0)
				continue;
				
			// indent is compared before the increment and afterwards is the stack depth the parent
			// must sit at. Example: with the root and one top-level node on the stack (size 2), a
			// one-tab line is accepted as that node's child, while a three-tab line skips a level
			// and is dropped.
			if (indent++ >= stack.size())
				continue;

			// Pops back to the parent level, so a line with no tabs after nested lines leaves only
			// the root on the stack.
			while (indent < stack.size())
				stack.pop();

			// retrieve any url part:

			int col = name.indexOf(':');
			// "Intro: intro.html" gives title "Intro" and url "intro.html"; without a colon the
			// url is empty.
			String url = col == -1 ? "" : name.substring(col + 1).trim();
			if (col != -1)
				name = name.substring(0, col);

			DxTreeNode child = new DxTreeNode();

			child.title = name;
			child.url = url;

			((DxTreeNode) stack.peek()).add(child);

			stack.push(child);
		}
		reader.close();
	}
	
	/**
	 * Opens or closes the whole subtree, not just this node.
	 */
	void setOpened(boolean opened)
	{
		bIsOpened = opened;
		
		for (DxTreeNode son = this.son; son != null; son = son.bro)
			son.setOpened(opened);
	}
	
	public String toString()
	{
		return title;
	}
}
