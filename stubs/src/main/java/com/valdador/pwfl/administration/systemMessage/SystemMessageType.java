// Stands in for the workflow server's SystemMessageType: how a system message is shown.
package com.valdador.pwfl.administration.systemMessage;

public enum SystemMessageType {
	BANNER
}
