/*
 * Scheduled task that turns each file in an error directory into an OTM error response and then
 * deletes it. For each file, processSingleFile parses it as XML and collects the text of four
 * tags. execute builds a response map with import_status ERROR and hands it to
 * XMLTools.generateOTMResponse, with the output path taken from the OTM_EXPORT_FILE_PATH system
 * property. The error text says the image file was not found when ImageFile is blank, and
 * "unknown" otherwise.
 */
package com.valdador.plugin.scheduledtasks;

import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.XMLTools;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@ScheduledTask
public class VerifyFailedOtmFiles{
    
    public static Logger log = Logger.getLogger(VerifyFailedOtmFiles.class);
    
    /**
     * Element names read from each file; when parsing succeeds they are exactly the keys of the
     * returned map.
     */
    private static String[] tagsToRead = {"OtmInvoiceId","OtmVoucherId","OtmDomainName","ImageFile"};
    
    
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("verifyFailedOtmFiles").name("Verify failed OTM files").description("")
                .cancelable()
                .parameter().id("path").name("Error files path").description("").type(Types.STRING).create()
                
                ;

    }
    public void execute(@Param("path")String path){
    
        try{
            
            // Files are handled in the order this helper returns them.
            File[] filesForProcessing = P0045Tools.getOrderedListOfFiles(new File(path));
            for(File file : filesForProcessing){
                
                String sError = "Error while processing file: ";
                Map<String,String> datatoXml = processSingleFile(file);
                // missing or with errors ImageFile
                if(StringUtils.isBlank(datatoXml.get("ImageFile"))){
                    sError += " image file not found";
                } else {
                    // Gives "Error while processing file: unknown".
                    sError += "unknown";
                }                
                Map<String, String> data = new HashMap<>();
                data.put("otm_invoice_id", datatoXml.get("OtmInvoiceId"));
                data.put("otm_voucher_id", datatoXml.get("OtmVoucherId"));
                data.put("otm_domain_name", datatoXml.get("OtmDomainName"));
                data.put("workflow_invoice_id", "");
                data.put("import_status", "ERROR");
                data.put("approval_status", "");
                data.put("error_log", sError);                
                // Read again for every file.
                String filePath = SystemProperties.getString("OTM_EXPORT_FILE_PATH");
                XMLTools.generateOTMResponse(filePath, data);             
                // Deleted only after the response is written. An exception before this point ends
                // the whole loop through the outer catch, and this file and all later ones stay in
                // place.
                file.delete();                
            }
        } catch (Exception e){
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * Returns a map from tag name to text. A tag that appears more than once keeps its last value:
     * two OtmInvoiceId elements "A" then "B" give "B". A missing tag maps to "".
     */
    private static Map<String,String> processSingleFile(File file){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Map<String,String> valuesForXml = new HashMap<>();
        
        try {
            // Secure processing is turned on, and external entities and external DTD loading are
            // turned off, so parsing reads only the file itself.
            dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            // no external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            // Merges adjacent text nodes before the text is read.
            doc.getDocumentElement().normalize();
            for(String tag : tagsToRead){
                NodeList list = doc.getElementsByTagName(tag);
                if(list.getLength() == 0){
                    valuesForXml.put(tag, "");
                }                
                for (int temp = 0; temp < list.getLength(); temp++) {
                    Node node = list.item(temp);
                    if(node.getNodeType() == Node.ELEMENT_NODE){
                        Element element = (Element) node;
                        // Returns the text of the element and of all its descendants, joined.
                        String nodeTxt = element.getTextContent();
                        valuesForXml.put(tag, nodeTxt);                         
                    }
                }
            }
        } catch (Exception e) {
            // The error is only printed. The map is returned as filled so far, which is empty when
            // parsing itself fails.
            System.out.println(e.getMessage());
        }
        return valuesForXml;
    }    
}
