// Stands in for the workflow engine's (Enhydra Shark API) source of query expression builders.
package org.enhydra.shark.api.common;

public class ExpressionBuilderManager {

	public ProcessIteratorExpressionBuilder getProcessIteratorExpressionBuilder() {
		return new ProcessIteratorExpressionBuilder();
	}
}
