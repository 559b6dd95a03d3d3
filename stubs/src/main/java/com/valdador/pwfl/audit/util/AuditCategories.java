// Stands in for the workflow server's audit categories: the groups the server's audit types belong to.
package com.valdador.pwfl.audit.util;

public enum AuditCategories {
	USERS, SYSTEM
}
