// Stands in for the workflow server's RightTreeBuilder: builds the dotted resource path of a right ("System.Workflow.Processes.create").
package com.talrarex.database.authorization;

public class RightTreeBuilder {

	private final StringBuilder path = new StringBuilder();

	public static RightTreeBuilder builder() {
		return new RightTreeBuilder();
	}

	private RightTreeBuilder append(String segment) {
		path.append(path.length() == 0 ? "" : ".").append(segment);
		return this;
	}

	public RightTreeBuilder system() {
		return append("System");
	}

	public RightTreeBuilder admin() {
		return append("Admin");
	}

	public RightTreeBuilder workflow() {
		return append("Workflow");
	}

	public RightTreeBuilder processes() {
		return append("Processes");
	}

	public RightTreeBuilder create() {
		return append("create");
	}

	public RightTreeBuilder view() {
		return append("view");
	}

	public RightTreeBuilder stats() {
		return append("stats");
	}

	public RightTreeBuilder views() {
		return append("Views");
	}

	public RightTreeBuilder calendar() {
		return append("Calendar");
	}

	public RightTreeBuilder reports() {
		return append("Reports");
	}

	public RightTreeBuilder archive() {
		return append("Archive");
	}

	public RightTreeBuilder docClasses() {
		return append("DocClasses");
	}

	public RightTreeBuilder custom(Object segment) {
		return append(String.valueOf(segment));
	}

	public String build() {
		return path.toString();
	}
}
