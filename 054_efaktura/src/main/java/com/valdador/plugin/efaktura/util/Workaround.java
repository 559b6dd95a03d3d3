/*
 * For IMAP folders only, logs a warning and then requests the folder's highest-numbered message.
 * Folders of other types are left untouched.
 */
package com.valdador.plugin.efaktura.util;

import jakarta.mail.Folder;

import org.apache.log4j.Logger;
import org.eclipse.angus.mail.imap.IMAPFolder;

public class Workaround {

	public static Logger log = Logger.getLogger(Workaround.class);
	
	public static void imapMessageNumberOutOfBounds(Folder folder) {
		if (folder instanceof IMAPFolder) {
			log.warn("Zastosowanie workaround dla bledu: IMAP message number out of bounds");
			try {
				// Any Exception from this call is discarded, so the caller carries on either way.
				folder.getMessage(folder.getMessageCount());
			} catch (Exception e) {
			}
		}
	}

}
