/*
 * Administration endpoints for listing, deleting and saving permissions, all under the permissions
 * path. Each handler first asserts full administration rights outside any try block, so a rights
 * failure propagates instead of becoming a response. Delete and save turn any other exception into
 * a logged error and a Response marked false, with a message translated through the plugin's key.
 */
package com.valdador.plugin.wizards.changeuser.administration.permission;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.changeuser.administration.AuthorizationService;
import com.valdador.plugin.wizards.changeuser.administration.Permission;
import com.valdador.plugin.wizards.changeuser.administration.Response;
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

    private static final Logger logger = LoggerFactory.getLogger(PermissionsController.class);

    @Autowired
    private Plugin plugin;
    @Autowired
    private PermissionService permissionService;
    @Autowired
    private AuthorizationService authorizationService;

    /**
     * Returns every permission with its count, which equals the list size because nothing is
     * paged.
     */
    @ResponseBody
    @RequestMapping("all")
    public CountedResult<PermissionDto> getAll() {
        authorizationService.assertFullAdministrationRights();
        final List<PermissionDto> permissionDtoList = PermissionDto.from(permissionService.getAll());
        return new CountedResult<PermissionDto>(permissionDtoList.size(), permissionDtoList);
    }

    /**
     * Any exception from the lookup or the delete yields a false Response with the delete error
     * message rather than an error status.
     */
    @ResponseBody
    @RequestMapping("delete/{id}")
    public Response deletePermission(@PathVariable Long id) {
        authorizationService.assertFullAdministrationRights();
        try {
            Permission permission = permissionService.get(id);
            permissionService.delete(permission);

            return new Response(true);
        } catch (Exception e) {
            // The translator is fetched only when an error message has to be built.
            final Translator t = Translators.get(plugin.getKey());
            logger.error("Error writing deliting.", e);
            return new Response(false, t.getMessage("changeuser.permission.delete.error"));
        }
    }

    /**
     * Accepts only POST and hands the body to changePermissions, whose rules decide whether a
     * record is kept, narrowed, created or replaced. Failures are reported the same way as in
     * delete.
     */
    @ResponseBody
    @RequestMapping(value = "save", method = RequestMethod.POST)
    public Response save(@RequestBody NewPermissionDto permissionDto) {
        authorizationService.assertFullAdministrationRights();
        try {
            permissionService.changePermissions(permissionDto);
            return new Response(true);
        } catch (Exception e) {
            final Translator t = Translators.get(plugin.getKey());
            logger.error("Error writing permission.", e);
            return new Response(false, t.getMessage("changeuser.permission.save.error"));
        }
    }
}
