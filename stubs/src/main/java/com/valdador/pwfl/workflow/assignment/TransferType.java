// Stands in for the workflow server's kinds of activity transfer between users.
package com.valdador.pwfl.workflow.assignment;

public enum TransferType {
	TRANSFER, SUBSTITUTION, DELEGATION
}
