/*
 * Exposes endpoints under "replacement" for listing, adding and deleting replacement rules, and
 * for listing the available user info types. The add and delete endpoints look up the plugin's
 * Translator by plugin key. They wrap the outcome in a Response that holds a success flag and a
 * translated message, so duplicates and failures inside the try blocks reach the caller as a
 * message rather than an exception. Storage and DTO conversion are delegated to
 * ReplacementService.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.web;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.changeuser.administration.Response;
import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.Replacement;
import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.UserInfoType;
import com.valdador.plugin.wizards.changeuser.administration.replacement.dto.ReplacementDto;
import com.valdador.plugin.wizards.changeuser.administration.replacement.dto.UserInfoTypeDto;
import com.valdador.plugin.wizards.changeuser.administration.replacement.service.ReplacementService;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("replacement")
public class ReplacementController {

    private static final Logger log = LoggerFactory.getLogger(ReplacementController.class);

    @Autowired
    private Plugin plugin;

    @Autowired
    private ReplacementService replacementService;

    @ResponseBody
    @RequestMapping
    public List<ReplacementDto> getReplacements() {
        // Every stored replacement is converted through the service's toDto; an empty store gives
        // an empty list.
        return replacementService.getAll().stream()
                .map(replacement -> replacementService.toDto(replacement))
                .collect(Collectors.toList());
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.POST)
    public Response addAssignment(@RequestBody ReplacementDto replacementDto) {
        Translator translator = Translators.get(plugin.getKey());
        String processDefId = replacementDto.getProcessDefId();
        String variableId = replacementDto.getVariableId();
        // valueOf throws IllegalArgumentException for a name that is no UserInfoType constant and
        // NullPointerException for a null name; both happen outside the try block, so they
        // propagate instead of becoming a Response.
        UserInfoType type = UserInfoType.valueOf(replacementDto.getType());
        // A rule is unique per process definition, variable and type; when one already exists a
        // warning Response is returned and nothing is saved.
        if (replacementService.getReplacement(processDefId, variableId, type) != null) {
            return new Response(false, translator.getMessage("changeuser.replacement.adding.warning"));
        }
        try {
            replacementService.save(Replacement.from(replacementDto));
            return new Response(true, translator.getMessage("changeuser.replacement.adding.success"));
        } catch (Exception ex) {
            log.error("Error during adding replacement", ex);
            return new Response(false, translator.getMessage("changeuser.replacement.adding.error"));
        }
    }

    @ResponseBody
    @RequestMapping(value = "{replacementId}", method = RequestMethod.DELETE)
    public Response removeReplacement(@PathVariable Long replacementId) {
        Translator translator = Translators.get(plugin.getKey());
        try {
            // Exceptions from either the lookup or the delete are logged and reported as a failed
            // Response.
            Replacement replacement = replacementService.get(replacementId);
            replacementService.delete(replacement);
            return new Response(true, translator.getMessage("changeuser.replacement.deleting.success"));
        } catch (Exception e) {
            log.error("Error during deleting replacement", e);
            return new Response(false, translator.getMessage("changeuser.replacement.deleting.error"));
        }
    }

    @ResponseBody
    @RequestMapping("types")
    public List<UserInfoTypeDto> getAllTypes() {
        Translator translator = Translators.get(plugin.getKey());
        return Stream.of(UserInfoType.values())
                .map(userInfoType -> {
                    UserInfoTypeDto dto = UserInfoTypeDto.from(userInfoType);
                    // The label key is the constant's value lowercased and appended to
                    // changeuser.replacement.type., so a value ABC is labelled by the key
                    // changeuser.replacement.type.abc.
                    dto.setText(translator.getMessage("changeuser.replacement.type." + dto.getValue().toLowerCase()));
                    return dto;
                }).collect(Collectors.toList());
    }
}
