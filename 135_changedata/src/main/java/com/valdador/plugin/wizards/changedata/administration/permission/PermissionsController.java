/*
 * HTTP endpoints under "permissions" for listing, deleting and saving permission grants, each
 * handing the work to PermissionService. Delete and save never let an exception escape: they log
 * it and return a Response flagged false with a message translated for this plugin. On success
 * they return a Response flagged true.
 */
package com.valdador.plugin.wizards.changedata.administration.permission;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.wizards.changedata.administration.Permission;
import com.valdador.plugin.wizards.changedata.administration.Response;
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

	@ResponseBody
	@RequestMapping("all")
	public CountedResult<PermissionDto> getAll() {
		// Converts every stored permission to a DTO; the count passed to CountedResult equals the
		// list size, since no paging is applied.
		List<PermissionDto> permissionDtos = PermissionDto.from(permissionService.getAll());
		return new CountedResult<>(permissionDtos.size(), permissionDtos);
	}

	@ResponseBody
	@RequestMapping("delete/{id}")
	public Response deletePermission(@PathVariable Long id) {
		// Any exception thrown while loading or deleting is turned into a failed Response instead
		// of an error status.
		try {
			Permission permission = permissionService.get(id);
			permissionService.delete(permission);
			return new Response(true);
		} catch (Exception e) {
			// The translator is looked up by the plugin key only on failure, so the message key
			// resolves against this plugin's translations.
			Translator t = Translators.get(plugin.getKey());
			logger.error("Error writing deliting.", e);
			return new Response(false, t.getMessage("changeuser.permission.delete.error"));
		}
	}

	/**
	 * Accepts only POST, with the DTO bound from the request body; the service decides from the
	 * DTO's id whether a grant is built or loaded.
	 */
	@ResponseBody
	@RequestMapping(value = "save", method = RequestMethod.POST)
	public Response save(@RequestBody PermissionDto permissionDto) {
		try {
			permissionService.save(permissionDto);
			return new Response(true);
		} catch (Exception e) {
			Translator t = Translators.get(plugin.getKey());
			logger.error("Error writing permission.", e);
			return new Response(false, t.getMessage("changeuser.permission.save.error"));
		}
	}
}
