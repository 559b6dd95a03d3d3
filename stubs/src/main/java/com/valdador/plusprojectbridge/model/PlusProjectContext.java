// Stands in for the workflow server's model of the project-management bridge: the user the project-management services act for, one per thread.
package com.valdador.plusprojectbridge.model;

public interface PlusProjectContext {

	void setCurrentUser(String userName);

	String getCurrentUser();

	void clear();
}
