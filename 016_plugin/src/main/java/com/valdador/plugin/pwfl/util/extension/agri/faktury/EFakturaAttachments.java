package com.valdador.plugin.pwfl.util.extension.agri.faktury;

import com.valdador.plugin.util.extension.P0039.plannedTasks.AddAttachmentToProcessTmp;

import jakarta.mail.Message;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class EFakturaAttachments {

    public static Logger log = Logger.getLogger(EFakturaAttachments.class);

    /**
     * If mail should be processed return true, else return false
     * 
     * @param message - message to save document to process
     * @param file - attachment file
     * @param currentMessageId - currentMessageId
     * @param lastAttachmentInMail - if attachment is last for message boolean value is true
     */
    public boolean shouldProcess(
            Message message, 
            File file, 
            String currentMessageId, 
            Boolean lastAttachmentInMail) {
        log.debug("Wtyczka: 'EFakturaAttachments', shouldProcess");
        return true;
    }

    /**
     * Set indexes for attachment. Attachment can have more than one index.
     * 
     * <index id>;<index value>
     * 
     * @param message
     * @param file
     * @param currentMessageId
     * @param lastAttachmentInMail
     */
    public Set<String> setIndexes(
        Message message, 
        File file,
        String currentMessageId,
        Boolean lastAttachmentInMail) {
        
        log.debug("Wtyczka: 'EFakturaAttachments', setIndexes");

        Set<String> allIndexes = new HashSet<String>();

        // Pobranie id indeksu: Id maila
        String id_maila_idx = AddAttachmentToProcessTmp.getIndexId("E-faktury Agri", "Id maila");

        // Id maila
        allIndexes.add(id_maila_idx + ";" + currentMessageId);

        log.debug(currentMessageId);

        return allIndexes;
    }
}
