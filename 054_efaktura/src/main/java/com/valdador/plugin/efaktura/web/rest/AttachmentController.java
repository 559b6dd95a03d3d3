/*
 * Exposes HTTP endpoints under /api/attachment that manage attachment rules, each delegating to
 * AttachmentService. Two styles coexist. The endpoints named by a path word (read, create, update,
 * delete) bind an AttachmentDto from request parameters and return the service's ManagementDto.
 * The bare POST, PUT and DELETE endpoints take a JSON body or a path id, build the AttachmentDto
 * themselves and return no body. The JSON endpoints flatten the nested AttachmentFormDto into the
 * DTO's string fields, storing enum names rather than enum values.
 */
package com.valdador.plugin.efaktura.web.rest;

import com.valdador.plugin.efaktura.service.attachment.AttachmentService;
import com.valdador.plugin.efaktura.util.AttachmentActionType;
import com.valdador.plugin.efaktura.util.AttachmentDetectionType;
import com.valdador.plugin.efaktura.web.rest.configuration.AttachmentVueDto;
import com.valdador.plugin.efaktura.web.support.dto.AttachmentDto;
import com.valdador.plugin.efaktura.web.support.dto.AttachmentEmailDto;
import com.valdador.plugin.efaktura.web.support.dto.ManagementDto;
import com.valdador.plugin.efaktura.web.support.dto.TranslationDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/attachment")
public class AttachmentController {

    @Autowired
    private AttachmentService attachmentService;

    @RequestMapping(value = "getTranslations", method = RequestMethod.GET)
    @ResponseBody
    public TranslationDto getTranslations() {
        return attachmentService.getTranslations();
    }

    /**
     * Paging parameters are optional and reach the service as null when absent, while sorting
     * defaults to emailFrom ascending. Spring converts sortDirection from its text, so a value
     * that matches no SortDirection constant fails binding before the service is called.
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<AttachmentVueDto> getAttachments(@RequestParam(required = false) Integer start,
                                                          @RequestParam(required = false) Integer limit,
                                                          @RequestParam(defaultValue = "emailFrom") String sortBy,
                                                          @RequestParam(defaultValue = "ASC") SortDirection sortDirection) {
        return attachmentService.getAttachments(start, limit, sortBy, sortDirection);
    }

    @RequestMapping(value = "read", method = RequestMethod.GET)
    @ResponseBody
    public List<AttachmentEmailDto> read(@RequestParam String fromEmails){
        // fromEmails is required and is handed to the service unchanged as one string.
        return attachmentService.read(fromEmails);
    }

    @RequestMapping(value = "create", method = RequestMethod.POST)
    @ResponseBody
    public ManagementDto create(AttachmentDto attachmentDto) {
        return attachmentService.create(attachmentDto);
    }

    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public void createAttachment(@RequestBody AttachmentFormDto form) {
        AttachmentDto attachmentDto = new AttachmentDto();
        attachmentDto.setFromEmail(form.getEmailFrom());
        // detectionType and actionType must be present in the JSON because getName() is called on
        // them. The DTO keeps only these names as strings.
        attachmentDto.setDetectionTypeValue(form.getDetectionType().getName());
        attachmentDto.setDetectionValueValue(form.getDetectionValue());
        attachmentDto.setActionTypeValue(form.getActionType().getName());
        attachmentDto.setActionValueValue(form.getActionValue());
        attachmentService.create(attachmentDto);
    }

    @RequestMapping(value = "update", method = RequestMethod.POST)
    @ResponseBody
    public ManagementDto update(AttachmentDto attachmentDto) {
        return attachmentService.update(attachmentDto);
    }

    @RequestMapping(value = "{id}", method = RequestMethod.PUT)
    @ResponseBody
    public void editAttachment(@PathVariable long id, @RequestBody AttachmentFormDto form) {
        AttachmentDto attachmentDto = new AttachmentDto();
        // The path id becomes actionId, selecting the rule to update. The remaining field copying
        // mirrors createAttachment and must stay in step with it.
        attachmentDto.setActionId(id);
        attachmentDto.setFromEmail(form.getEmailFrom());
        attachmentDto.setDetectionTypeValue(form.getDetectionType().getName());
        attachmentDto.setDetectionValueValue(form.getDetectionValue());
        attachmentDto.setActionTypeValue(form.getActionType().getName());
        attachmentDto.setActionValueValue(form.getActionValue());
        attachmentService.update(attachmentDto);
    }

    @RequestMapping(value = "delete", method = RequestMethod.POST)
    @ResponseBody
    public ManagementDto delete(AttachmentDto attachmentDto) {
        // Only actionId is read from the bound parameters; every other DTO field is ignored.
        return attachmentService.remove(attachmentDto.getActionId());
    }


    @RequestMapping(value = "{id}", method = RequestMethod.DELETE)
    @ResponseBody
    public void delete(@PathVariable long id) {
        attachmentService.remove(id);
    }

    /**
     * JSON shape accepted by the POST and PUT endpoints. Lombok supplies accessors and both
     * constructors, and the no-argument one lets the body be deserialized through setters.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AttachmentFormDto {
        private String emailFrom;
        private AttachmentDetectionType detectionType;
        private String detectionValue;
        private AttachmentActionType actionType;
        private String actionValue;
    }
}
