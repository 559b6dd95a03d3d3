/*
 * Holds string constants naming the tree-node classes for package, package-version and tutorial
 * nodes; the private constructor blocks instantiation.
 */
package com.valdador.plugin.pwe.util.constant;

public final class Cls {
	
	public static final String PACKAGE_TREE_NODE = "x-Module-packageTreeNode";
	public static final String PACKAGE_VERSION_TREE_NODE = "x-Module-packageVersionTreeNode";
	public static final String TUTORIAL_TREE_NODE = "x-Module-tutorialTreeNode";
	
	private Cls() {
	}

}
