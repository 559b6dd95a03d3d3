/*
 * Exposes list, create, modify and delete endpoints for stored XML templates under the templates
 * path, each run in a transaction and handing persistence to XmlTemplatesService. Listing passes
 * the query, sorter and paging values straight through. Create, modify and delete look the
 * template up by ID first and answer with a RestResult that carries a translated message.
 */
package com.valdador.plugin.datasource.xml.controllers;

import com.valdador.plugin.datasource.xml.TranslatorWrapper;
import com.valdador.plugin.datasource.xml.entities.XmlTemplate;
import com.valdador.plugin.datasource.xml.services.XmlTemplatesService;
import com.valdador.pwfl.datasource.rest.SortDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.support.ajax.RestResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("templates")
public class XmlTemplatesController {

    private static final Logger log = LoggerFactory.getLogger(XmlTemplatesController.class);

    @Autowired
    private XmlTemplatesService xmlTemplatesService;
    @Autowired
    private TranslatorWrapper t;

    @Transactional
    @RequestMapping(method = RequestMethod.GET)
    public @ResponseBody
    CountedResult<XmlTemplate> getTemplates(
            @RequestParam(required = false) final String query,
            @RequestParam(required = false) final Integer start,
            @RequestParam(required = false) final Integer limit,
            final SortDto sort) {
        return xmlTemplatesService.getTemplates(query, sort.getSorter(), start, limit);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public @ResponseBody
    RestResult createTemplate(@RequestBody final XmlTemplate template) {
        log.debug("Creating template: " + template);
        // Creation is refused when a template with the same ID already exists; the failure message
        // names the submitted template's name, not its ID.
        if (xmlTemplatesService.getTemplate(template.getId()) == null) {
            xmlTemplatesService.saveTemplate(template);
            return new RestResult(true, t.getMessage("xmlDatasource.templateCreated"));
        } else {
            return new RestResult(false, t.getMessage("xmlDatasource.templateExists", template.getName()));
        }
    }

    @Transactional
    @RequestMapping(value = "{templateId}", method = RequestMethod.POST)
    public @ResponseBody
    RestResult modifyTemplate(@PathVariable String templateId, @RequestBody final XmlTemplate modifiedTemplate) {
        log.debug("Updating template: " + templateId + " | " + modifiedTemplate);
        final XmlTemplate template = xmlTemplatesService.getTemplate(templateId);
        if (template != null) {
            // Only the name and the template content are copied onto the stored entity, so other
            // stored fields keep their values whatever the request body holds, and the path ID,
            // not the body's, selects the entity.
            template.setName(modifiedTemplate.getName());
            template.setTemplate(modifiedTemplate.getTemplate());
            xmlTemplatesService.updateTemplate(template);
            return new RestResult(true, t.getMessage("xmlDatasource.templateModified"));
        } else {
            return new RestResult(false, t.getMessage("xmlDatasource.templateNotExists", templateId));
        }
    }

    @Transactional
    @RequestMapping(value = "{templateId}", method = RequestMethod.DELETE)
    public @ResponseBody
    RestResult deleteTemplate(@PathVariable String templateId) {
        log.debug("Deleting template: " + templateId);
        final XmlTemplate template = xmlTemplatesService.getTemplate(templateId);
        if (template != null) {
            // A missing template is not an error: the call still reports success, so repeating a
            // delete gives the same answer.
            xmlTemplatesService.deleteTemplate(template);
        }
        return new RestResult(true, t.getMessage("xmlDatasource.templateDeleted"));
    }
}
