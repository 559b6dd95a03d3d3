// Stands in for the workflow server's model of the project-management bridge: the permissions on projects, project types and tasks.
package com.valdador.plusprojectbridge.model.permission;

public enum Permission {
	READ, CREATE, EDIT, ADMINISTRATION, COMMENT, DOCUMENT_ADD, DOCUMENT_REMOVE, DOCUMENT_READ, EXECUTE
}
