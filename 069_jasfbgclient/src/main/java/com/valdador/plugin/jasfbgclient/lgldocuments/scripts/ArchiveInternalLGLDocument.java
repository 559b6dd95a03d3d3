/*
 * Handles a document event for an internal LGL document. It reads transport id and company from
 * the indexes and, when a matching main LGL document is archived, fetches transport number and
 * branch from a web service into the indexes with today's date. When that update does not
 * complete, the document is reported with a reason code and deleted from the archive.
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

public class ArchiveInternalLGLDocument implements DocumentEventHandler {

    private static final Logger log = Logger.getLogger(ArchiveInternalLGLDocument.class);
    /**
     * Created once per handler instance; used for loading, updating and deleting.
     */
    private final DocumentService documentService = ServiceFactory.getDocumentService();
    private static final String ATTACHMENTS_CLASS_NAME = "Dokumenty wewnętrzne LGL";

    public ArchiveInternalLGLDocument(String id) {
    }

    @Override
    public void handleEvent(WfActivityTransaction st, DocumentEvent documentEvent) throws Exception {
        long fileId= documentEvent.getDocument().getLFileId();
        // Cleared only after updateDocument returns, so every other outcome leads to notification
        // and deletion.
        boolean sendNotification = true;
        // Stays at missing data unless no main document is found, which covers a negative company
        // id, a null response and a caught error alike.
        String reason = "ARCHIWIZACJA_BRAK_DANYCH";
        
        log.debug("fileId: "+fileId);
        
        DocumentClassService docClassService = ServiceFactory.getDocumentClassService();
        WfDocument document = documentService.getDocument(fileId);
        DocumentClass documentClass = docClassService.getDocumentClass(ATTACHMENTS_CLASS_NAME);
        long idIndex = ClientTools.findIndexIdByCriteria("ID Transportu", documentClass);
        long companyIndex = ClientTools.findIndexIdByCriteria("Firma", documentClass);
        
        // Unboxing a null value throws NullPointerException, ending the handler with no
        // notification and no deletion.
        long id = (Long) document.getIndexValue(idIndex);
        String company = (String)document.getIndexValue(companyIndex);
        // A negative value means no archive lookup or service call is made.
        int companyId = ClientTools.getCompanyId(company);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted in the JVM default time zone; the same text is used for the index and the
        // notification.
        String currentDate = sdf.format(new Date());
        
        if(companyId >= 0){
            log.debug("Sprawdzam, czy istnieje dokument główny");
            Map<String,Object> indexes = new HashMap<String,Object>();
            indexes.put("ID Transportu", id);
            indexes.put("Firma", company);
            if(ClientTools.isDocumentInArchive(indexes, "Dokumenty główne LGL")){
                log.debug("Dokument główny istnieje. Pobieram dane dokumentu wewnętrznego");
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("id", String.valueOf(id));
                parameters.put("CompanyId", String.valueOf(companyId));
                // Unlike the additional-document handler, no contractor code is sent; the class id
                // is that of the internal class.
                parameters.put("Class", String.valueOf(documentClass.getId()));
                try {
                    JSONObject documentJson = ClientTools.getResponseFromWS(SystemProperties.getString("LGL_DOK_WEWNETRZNY_WS_URL"), parameters);
                    if(documentJson != null) {
                        log.debug("Dane dokumentu zostały pobrane");
                        // All fields are translated before any index is written, so a missing
                        // field leaves the document unchanged.
                        Map<String, Object> wsData = translateDocument(documentJson);
                        Set<Map.Entry<String, Object>> entrySet = wsData.entrySet();
                        for (Map.Entry<String, Object> oneResult : entrySet){
                            document.setIndexValue(oneResult.getKey(), oneResult.getValue());
                        }
                        document.setIndexValue("Data archiwizacji", currentDate);
                        // An exception from the update lands in the catch below and the document
                        // is then deleted.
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
            // The "Punkt skanowania" index is looked up only when the document is about to be
            // removed.
            long orgUnitIndex = ClientTools.findIndexIdByCriteria("Punkt skanowania", documentClass);
            String orgUnit = (String)document.getIndexValue(orgUnitIndex);

            Map<String, String> newIndexes = new HashMap<String, String>();
            newIndexes.put("id_transportu", String.valueOf(id));
            newIndexes.put("firma", company);
            newIndexes.put("klasa", ATTACHMENTS_CLASS_NAME);
            newIndexes.put("data_archiwizacji", currentDate);
            DocTools.wyslijPowiadomienie("LGL", fileId, orgUnit, reason, newIndexes, ATTACHMENTS_CLASS_NAME);
            // Runs after the notification; if the notification throws, the document is kept.
            documentService.deleteDocument(document);
        }
    }
    
    /**
     * Maps two JSON fields to index names; getString throws JSONException for a missing key, which
     * the caller's catch turns into deletion.
     */
    private static Map<String, Object> translateDocument(JSONObject document) throws Exception{
        Map<String, Object> map = new HashMap<String, Object>();
        try{
            map.put("Numer transportu", document.getString("TransportNumber"));
            map.put("Placówka", document.getString("Branch"));
            return map;
        } catch (Exception e){
            throw e;
        }  
    }

}
