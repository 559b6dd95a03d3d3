/*
 * Serves HTTP endpoints under config/permissions. They list a configuration's permissions as DTOs,
 * give a paged and searchable list of the configuration's passwords for a combo box, and save or
 * delete one permission. Reads draw on PermissionsService, PasswordService and ConfigService,
 * while writes go to PermissionsService. Save and delete catch every exception, log it and answer
 * with a failure Response holding a translated message, so the client reads the outcome from the
 * Response.
 */
package com.valdador.plugin.oci.administration.permissions;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.oci.administration.Config;
import com.valdador.plugin.oci.administration.ConfigService;
import com.valdador.plugin.oci.administration.Response;
import com.valdador.plugin.oci.administration.password.Password;
import com.valdador.plugin.oci.administration.password.PasswordDto;
import com.valdador.plugin.oci.administration.password.PasswordService;
import com.valdador.plugin.oci.administration.permissions.dto.PermissionDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.transaction.support.TransactionWrapper;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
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
@RequestMapping("config/permissions")
public class PermissionsController {
    private static final Logger logger = LoggerFactory.getLogger(PermissionsController.class);

    @Autowired
    private Plugin plugin;
    @Autowired
    private PermissionsService permissionsService;
    @Autowired
    private PasswordService passwordService;
    @Autowired
    private ConfigService configService;


    @ResponseBody
    @RequestMapping("/{configId}")
    public PermissionsWrapper getPermissionByConfigId(@PathVariable Long configId) {
        // Entities are turned into flat PermissionDto objects holding ids, display names and the
        // resource type before being wrapped for the response.
        return new PermissionsWrapper(PermissionDto.from(permissionsService.getPermissionsByConfigId(configId)));
    }

    @ResponseBody
    @RequestMapping("passwords/{configId}")
    @Transactional
    public CountedResult<PasswordDto> getPasswordsForCombo(@PathVariable Long configId,
                                                       @RequestParam(required = false) String query,
                                                       @RequestParam(required = false) Integer start,
                                                       @RequestParam(required = false) Integer limit) {
        // All the query work runs in the callback given to doInHibernateTransaction. Loading the
        // config, walking its passwords, counting and fetching the page therefore happen within
        // that one transaction.
        return TransactionWrapper.get().doInHibernateTransaction(session -> {
            DetachedCriteria dc = DetachedCriteria.forClass(Password.class);
            // A missing or blank query adds no filter. Otherwise name is matched
            // case-insensitively anywhere in the text, so query "adm" matches "Main Admin".
            if (StringUtils.isNotBlank(query)) {
                dc.add(Restrictions.ilike("name", query, MatchMode.ANYWHERE));
            }
            Config config = configService.get(configId);


            // Only passwords already attached to this config are eligible, so their ids become an
            // IN restriction on the criteria.
            List<Long> passwordsIds = config.getPasswords().stream().map(Password::getId).collect(Collectors.toList());
            // An empty id list returns a total of zero and an empty page without running any
            // query, which also keeps an IN clause with no values out of the criteria.
            if (passwordsIds.isEmpty()) {
                return new CountedResult<>(0L, new ArrayList<>());
            } else {
                dc.add(Restrictions.in("id", passwordsIds));
            }
            // The count uses the same criteria and covers every match across pages. For example,
            // 23 matches with limit 10 give a total of 23 and at most 10 items in the list.
            Long total = passwordService.count(dc);
            // The projection is reset before the criteria are reused, so the following find
            // selects whole Password entities and not a count.
            dc.setProjection(null);
            // start and limit are optional request parameters and are passed on as received,
            // possibly null. Each entity found is copied into a PasswordDto.
            List<PasswordDto> passwords = passwordService.findByCriteria(dc, start, limit)
                    .stream()
                    .map(PasswordDto::fromEntity)
                    .collect(Collectors.toList());
            return new CountedResult<>(total, passwords);
        });
    }

    @ResponseBody
    @RequestMapping(value = "save", method = RequestMethod.POST)
    public Response savePermission(@RequestBody PermissionDto permissionDto) {
        try {
            // The DTO is handed to PermissionsService exactly as it arrived in the request body.
            permissionsService.save(permissionDto);

            return new Response(true);
        } catch (Exception e) {
            Translator t = Translators.get(plugin.getKey());
            logger.error("Error writing permission.", e);
            return new Response(false, t.getMessage("oci.permission.save.error"));
        }
    }


    @ResponseBody
    @RequestMapping("delete/{id}")
    public Response deletePermission(@PathVariable Long id) {
        try {
            // The permission is loaded by id before deletion. A failed lookup or delete produces a
            // failure Response with the delete message key.
            Permission permission = permissionsService.get(id);

            permissionsService.delete(permission);

            return new Response(true);
        } catch (Exception e) {
            Translator t = Translators.get(plugin.getKey());
            logger.error("Error writing deliting.", e);
            return new Response(false, t.getMessage("oci.permission.delete.error"));
        }
    }

}
