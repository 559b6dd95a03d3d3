/*
 * Handles a document event for an additional LGL document. It reads transport id, company and
 * contractor code from the indexes, checks that a main LGL document with the same transport id and
 * company is archived, then fetches data from a web service and writes it into the indexes. Any
 * path that does not end in a successful update sends a notification with a reason code and
 * deletes the document.
 */
package com.valdador.plugin.jasfbgclient.lgldocuments.scripts;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.plugin.jasfbgclient.accountsreceivable.tools.ClientTools;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.DocTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ArchiveAdditionalLGLDocument implements DocumentEventHandler {

    private static final Logger log = Logger.getLogger(ArchiveAdditionalLGLDocument.class);
    /**
     * Obtained once per handler instance and used to read, update and delete the document.
     */
    private final DocumentService documentService = ServiceFactory.getDocumentService();
    private static final String ATTACHMENTS_CLASS_NAME = "Dokumenty dodatkowe LGL";

    public ArchiveAdditionalLGLDocument(String id) {
    }

    @Override
    public void handleEvent(WfActivityTransaction st, DocumentEvent documentEvent) throws Exception {
        long fileId= documentEvent.getDocument().getLFileId();
        // Starts true, so any path that does not reach the successful update, including a caught
        // service error, ends in notification and deletion.
        boolean sendNotification = true;
        // Reason code for the notification; only a missing main document changes it, so a negative
        // company id or a failed fetch both report missing data.
        String reason = "ARCHIWIZACJA_BRAK_DANYCH";
        
        log.debug("fileId: "+fileId);
        
        DocumentClassService docClassService = ServiceFactory.getDocumentClassService();
        WfDocument document = documentService.getDocument(fileId);
        DocumentClass documentClass = docClassService.getDocumentClass(ATTACHMENTS_CLASS_NAME);
        long idIndex = ClientTools.findIndexIdByCriteria("ID Transportu", documentClass);
        long companyIndex = ClientTools.findIndexIdByCriteria("Firma", documentClass);
        long contractorIndex = ClientTools.findIndexIdByCriteria("Kod kontrahenta", documentClass);
        
        // A null index value throws NullPointerException on unboxing and the handler exits before
        // any notification or deletion; a non-Long value throws ClassCastException.
        long id = (Long) document.getIndexValue(idIndex);
        String company = (String)document.getIndexValue(companyIndex);
        // A negative result skips the archive lookup and goes to the missing-data path.
        int companyId = ClientTools.getCompanyId(company);
        long contractor = (Long)document.getIndexValue(contractorIndex);
        
        // Today's date as year-month-day text in the JVM default time zone, stored on success and
        // also sent in the notification.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        
        if(companyId >= 0){
            log.debug("Sprawdzam, czy istnieje dokument główny");
            Map<String,Object> indexes = new HashMap<String,Object>();
            indexes.put("ID Transportu", id);
            indexes.put("Firma", company);
            // The main document is matched by transport id and company only, not by contractor.
            if(ClientTools.isDocumentInArchive(indexes, "Dokumenty główne LGL")){
                log.debug("Dokument główny istnieje. Pobieram dane dokumentu dodatkowego");
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("id", String.valueOf(id));
                parameters.put("CompanyId", String.valueOf(companyId));
                parameters.put("code", String.valueOf(contractor));
                parameters.put("Class", String.valueOf(documentClass.getId()));
                try {
                    JSONObject documentJson = ClientTools.getResponseFromWS(SystemProperties.getString("LGL_DOK_DODATKOWY_WS_URL"), parameters);
                    if(documentJson != null) {
                        log.debug("Dane dokumentu zostały pobrane");
                        // Translation finishes before any index is set, so a missing JSON field
                        // aborts the update with no index changed.
                        Map<String, Object> wsData = translateDocument(documentJson);
                        Set<Map.Entry<String, Object>> entrySet = wsData.entrySet();
                        for (Map.Entry<String, Object> oneResult : entrySet){
                            document.setIndexValue(oneResult.getKey(), oneResult.getValue());
                        }
                        document.setIndexValue("Data archiwizacji", currentDate);
                        // If this throws, the flag stays true and the document is still reported
                        // and deleted.
                        documentService.updateDocument(document);
                        sendNotification = false;
                    }
                } catch(Exception e){
                    log.debug("Błąd pobierania danych:" + e.getMessage(), e);
                }
            } else{
                log.debug("Brak dokumentu głównego");
                reason = "ARCHIWIZACJA_BRAK_DOK_GLOWNEGO";
            }
        } else{
            log.debug("Brak Id Transportu lub Firmy");
        }
        
        if(sendNotification){
            log.debug("Nie pobrano danych dokumentu o id: " + id + " i Firmie: " + company + ". Dokument zostanie usunięty z Archiwum.");
            // The "Punkt skanowania" index is read only on this path and passed as the unit
            // argument of the notification.
            long orgUnitIndex = ClientTools.findIndexIdByCriteria("Punkt skanowania", documentClass);
            String orgUnit = (String)document.getIndexValue(orgUnitIndex);

            Map<String, String> newIndexes = new HashMap<String, String>();
            newIndexes.put("id_transportu", String.valueOf(id));
            newIndexes.put("firma", company);
            newIndexes.put("klasa", ATTACHMENTS_CLASS_NAME);
            newIndexes.put("data_archiwizacji", currentDate);
            DocTools.wyslijPowiadomienie("LGL", fileId, orgUnit, reason, newIndexes, ATTACHMENTS_CLASS_NAME);
            // Deletion follows the notification, so if sending it throws, the document stays in
            // the archive.
            documentService.deleteDocument(document);
        }
    }
    
    /**
     * Builds index-name-to-value pairs from seven JSON fields; org.json getString throws
     * JSONException for a missing key, which aborts the whole translation.
     */
    private static Map<String, Object> translateDocument(JSONObject document) throws Exception{
        Map<String, Object> map = new HashMap<String, Object>();
        try{
            map.put("Numer transportu", document.getString("TransportNumber"));
            // Loading and unloading dates arrive as yyyy-MM-dd'T'HH:mm:ss text and are stored as
            // yyyy-MM-dd, dropping the time part.
            map.put("Data załadunku", ClientTools.changeDateToString(ClientTools.changeStringToDate(document.getString("LoadingDate"), "yyyy-MM-dd'T'HH:mm:ss"),"yyyy-MM-dd"));
            map.put("Data rozładunku", ClientTools.changeDateToString(ClientTools.changeStringToDate(document.getString("UnloadingDate"), "yyyy-MM-dd'T'HH:mm:ss"),"yyyy-MM-dd"));
            map.put("Placówka", document.getString("Branch"));
            map.put("Numer faktury", document.getString("InvoiceNumber"));
            map.put("Nazwa kontrahenta", document.getString("CustomerName"));
            map.put("NIP", document.getString("CustomerTaxId"));
            return map;
        } catch (Exception e){
            throw e;
        }  
    }

}
