/*
 * Answers GET requests on label/template. It looks up the document template that matches a name
 * and a process definition id, then returns the text that XmlParseService reads from that
 * template's path. Spring injects both services.
 */
package com.valdador.plugin.barcode.printer.servlets;

import com.talrarex.database.DocumentTemplateTable;
import com.valdador.plugin.barcode.printer.service.XmlParseService;
import com.valdador.pwfl.archive.DocumentTemplateService;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.xml.sax.SAXException;

@Controller
@RequestMapping(value = "label")
public class LabelTemplateController {

    @Autowired
    private XmlParseService xmlParseService;

    @Autowired
    private DocumentTemplateService documentTemplateTable;

    @RequestMapping(value = "/template", method = RequestMethod.GET)
    @ResponseBody
    public String getReplacedTemplate(
            @RequestParam String templateName,
            @RequestParam String processDefId)
            throws XPathExpressionException, SAXException, IOException, ParserConfigurationException {

        DocumentTemplateTable dtt = documentTemplateTable.getByNameAndProcess(templateName, processDefId);
        // @ResponseBody makes Spring write the returned string as the response body instead of
        // resolving it as a view name.
        return xmlParseService.readXmlTemplate(dtt.getTemplatePath());
    }

}
