// Stands in for the workflow server's audit sort properties: what a page of audit entries is ordered by.
package com.valdador.pwfl.audit.util;

public enum AuditSortProperty {
	AUDIT_STARTED
}
