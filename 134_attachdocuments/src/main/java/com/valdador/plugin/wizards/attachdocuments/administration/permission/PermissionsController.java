/*
 * Exposes permission administration under the "permissions" path as JSON endpoints: listing all
 * permissions as display rows, deleting one by id, and adding one from a posted NewPermissionDto.
 * Each endpoint first demands full administration rights and then delegates to PermissionService.
 * Delete and save catch any failure, log it, and answer with an unsuccessful Response carrying a
 * message from the plugin's translator.
 */
package com.valdador.plugin.wizards.attachdocuments.administration.permission;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.attachdocuments.administration.AuthorizationService;
import com.valdador.plugin.wizards.attachdocuments.administration.Permission;
import com.valdador.plugin.wizards.attachdocuments.administration.Response;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.List;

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
@RequestMapping("permissions")
public class PermissionsController {

    private static final Logger log = LoggerFactory.getLogger(PermissionsController.class);

    @Autowired
    private Plugin plugin;

    @Autowired
    private PermissionService permissionService;

    @Autowired
    private AuthorizationService authorizationService;


    @ResponseBody
    @RequestMapping(value = "", method = RequestMethod.GET)
    public CountedResult<PermissionDto> getAll() {
        authorizationService.assertFullAdministrationRights();
        List<PermissionDto> permissionDtoList = PermissionDto.from(permissionService.getAll(), permissionService);
        // No paging is applied: the count is simply the size of the full list.
        return new CountedResult<>(
                permissionDtoList.size(),
                permissionDtoList
        );
    }


    @ResponseBody
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public Response deletePermission(@PathVariable final Long id) {
        // The rights check sits outside the try block, so a refusal propagates instead of being
        // turned into the translated error Response.
        authorizationService.assertFullAdministrationRights();
        try {
            // Any exception from loading or deleting the permission is caught below and reported
            // as a failed Response.
            final Permission permission = permissionService.get(id);
            permissionService.delete(permission);
            return new Response(true);
        } catch (Exception e) {
            final Translator t = Translators.get(plugin.getKey());
            log.error("Error writing deliting.", e);
            return new Response(
                    false,
                    t.getMessage("changeuser.permission.delete.error")
            );
        }
    }


    @ResponseBody
    @RequestMapping(value = "", method = RequestMethod.POST)
    public Response save(@RequestBody final NewPermissionDto permissionDto) {
        authorizationService.assertFullAdministrationRights();
        try {
            // Adding a permission that already exists is a no-op in the service and still answers
            // success.
            permissionService.changePermissions(permissionDto);
            return new Response(true);
        } catch (Exception e) {
            final Translator t = Translators.get(plugin.getKey());
            log.error("Error writing permission.", e);
            return new Response(
                    false,
                    t.getMessage("changeuser.permission.save.error")
            );
        }
    }

}
