// Stands in for the server's report of a mail sending: which addresses got the mail and which did not.
package com.valdador.cuf.mail;

import java.util.ArrayList;
import java.util.List;

public class SendReport {

	private final List<String> successfulEmails = new ArrayList<String>();
	private final List<String> failedEmails = new ArrayList<String>();

	public List<String> getSuccessfulEmails() {
		return successfulEmails;
	}

	public List<String> getFailedEmails() {
		return failedEmails;
	}
}
