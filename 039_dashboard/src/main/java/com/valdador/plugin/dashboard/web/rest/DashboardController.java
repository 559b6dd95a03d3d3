/*
 * REST endpoints that create, edit, share, delete and lay out dashboards and their gadgets, and
 * that read or set a user's or group's primary dashboard. Each handler first resolves its target:
 * a dashboard by id, a user or group by id or name, or the caller from the inherited user context.
 * It then hands the change to DashboardService or DashboardSharingService. Handlers that change
 * gadgets or layout edit those objects in memory and then call updateDashboard on the whole
 * dashboard, so that call has to come after the edits. Most handlers turn a missing dashboard,
 * user or group into an exception, but the primary-dashboard lookup returns null when no default
 * dashboard exists.
 */
package com.valdador.plugin.dashboard.web.rest;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.DashboardSharingService;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.exception.DashboardNotFoundException;
import com.valdador.plugin.dashboard.exception.UnauthorizedException;
import com.valdador.plugin.dashboard.gadget.Layout;
import com.valdador.plugin.dashboard.web.support.GadgetLayout;
import com.valdador.plugin.dashboard.web.support.RestResult;
import com.valdador.plugin.dashboard.web.support.UpdateForm;
import com.valdador.plugin.dashboard.web.support.dto.DashboardDto;
import com.valdador.plugin.dashboard.web.support.dto.GadgetDto;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.UserNotFoundException;

import java.util.List;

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
public class DashboardController extends RestSupport {

    @Autowired
    private DashboardService dashboardService;
    @Autowired
    private DashboardSharingService sharingService;
    @Autowired
    private UserService userService;
    

    /**
     * Creates a dashboard for the given user, or through the service's two-argument overload when
     * userId is absent. It then either copies gadgets from the dashboard whose id is
     * importDashboard or seeds the new dashboard with one introduction gadget. All of this runs in
     * one transaction, so an unchecked exception in the import or gadget step rolls back the new
     * dashboard as well.
     */
    @Transactional
    @RequestMapping(value = "/dashboards", method = RequestMethod.POST)
    @ResponseBody
    public RestResult createDashboard(@RequestParam String name, @RequestParam String description, @RequestParam(required = false) Long importDashboard, @RequestParam(required = false) Long userId) {
    	Dashboard dashboard = null;
    	User user = null;
    	if(userId != null) {
	    	user = this.userService.getUser(userId, "groups");
	    	// A userId that matches no user is an error; it does not fall back to the overload
	    	// that takes no user.
	    	if(user == null)
	    		throw new UserNotFoundException();
    	}
    	
    	if(user != null) {
    		dashboard = this.dashboardService.createDashboard(user, name, description);
    	} else {
    		dashboard = this.dashboardService.createDashboard(name, description);
    	}
    	
    	if(importDashboard != null) {
    		dashboardService.importGadgets(dashboard, importDashboard);
    	} else {
    		// add introduction gadget
			Gadget gadget = dashboardService.addGadget(dashboard, "com.valdador.plugin-dashboard:introduction-gadget");
			// The width of 4 is set on the gadget's layout after addGadget has returned, so the
			// updateDashboard call that follows is what carries this change with the dashboard.
			gadget.getLayout().setWidth(4);
			dashboardService.updateDashboard(dashboard);
    	}
    	return RestResult.success();
    }
    
    /**
     * Overwrites name and description from the form, calls stopSharing on the dashboard, and then
     * applies each share in the form. When the share list is null, only stopSharing runs.
     */
    @Transactional
    @RequestMapping(value = "/dashboards/{id}", method = RequestMethod.POST)
    @ResponseBody
    public RestResult updateDashboard(@PathVariable Long id, UpdateForm updateForm) throws UnauthorizedException {
    	
    	Dashboard dashboard = this.dashboardService.getDashboard(id);
    	if(dashboard == null)
    		throw new DashboardNotFoundException();
    	
    		
		dashboard.setName(updateForm.getName());
		dashboard.setDescription(updateForm.getDescription());

    	// Order matters here: the loop below adds shares only after stopSharing has already run on
    	// this dashboard.
    	this.sharingService.stopSharing(dashboard);
    	
    	if(updateForm.getShares() != null) {
			for(UpdateForm.Share share : updateForm.getShares()) {
				// Type strings are compared case-sensitively, so a share typed "user" matches no
				// branch and is skipped without error.
				if("USER".equals(share.getType())) {
					this.sharingService.shareToUser(this.userService.getUser(share.getResource()), dashboard);
				} else if("GROUP".equals(share.getType())) {
					this.sharingService.shareToGroup(this.userService.getGroup(share.getResource()), dashboard);
				} else if("ALL".equals(share.getType())) {
					this.sharingService.shareToEveryone(dashboard);
				}
			}
		}

	    	
    	return RestResult.success();
    }
    
    @RequestMapping(value = "/dashboards/{id}", method = RequestMethod.DELETE)
    @ResponseBody
	public void deleteDashboard(@PathVariable Long id) {
		dashboardService.deleteDashboard(id);
	}

    /**
     * Picks the subject by precedence: user id first, then group id, then the current user when
     * neither is sent. If both ids are given, the group id is ignored. Returns the subject's
     * default dashboard as a DTO, or null when there is none.
     */
    @RequestMapping(value = "/dashboards/primary", method = RequestMethod.GET)
    @ResponseBody
    public DashboardDto getPrimaryDashboard(@RequestParam(value = "user", required = false) Long userId, @RequestParam(value = "group", required = false) Long groupId) throws GroupNotFoundException {
		
    	User user = null;
    	UserGroup userGroup = null;
		
		if(userId != null) {
			user = this.userService.getUser(userId, "groups");
			
			if(user == null)
				throw new UserNotFoundException("User with id [" + userId + "] not found");
		} else if(groupId != null) {
			userGroup = this.userService.getGroup(groupId);
			
			if(userGroup == null)
				throw new GroupNotFoundException("Group with id [" + groupId + "] not found");
		} else {
			// With no parameters the subject is the caller, and userGroup stays null, so the user
			// branch below is taken.
			user = this.getCurrentUser();
		}
		
		Dashboard dashboard = null;
		if(userGroup != null)
			dashboard = dashboardService.getDefaultDashboard(userGroup);
		else
			dashboard = dashboardService.getDefaultDashboard(user);
			
		if(dashboard != null) {
			return DashboardDto.create(dashboard);
		}
		return null;
	}
    
    /**
     * Uses the same precedence as getPrimaryDashboard, except that the group is looked up by name
     * rather than by id: user id, then group name, then the current user. getRequiredDashboard
     * runs first, before any user or group lookup.
     */
    @Transactional
    @RequestMapping(value = "/dashboards/{id}/primary", method = RequestMethod.POST)
    @ResponseBody
	public void setUserPrimaryDashboard(@PathVariable Long id, @RequestParam(value = "user", required = false) Long userId, @RequestParam(required = false) String group) throws UnauthorizedException, GroupNotFoundException {
		Dashboard dashboard = this.dashboardService.getRequiredDashboard(id);
		if(userId != null) {
			User user = this.userService.getUser(userId, "groups");
			if(user == null)
				throw new UserNotFoundException("User with ID [" + userId + "] not found");
			this.dashboardService.setUserPrimaryDashboard(user, dashboard);
		} else if(group != null) {
			UserGroup userGroup = this.userService.getGroup(group);
			if(userGroup == null)
				throw new GroupNotFoundException("Group with name [" + group + "] not found");
			
			this.dashboardService.setGroupPrimaryDashboard(userGroup, dashboard);
		} else {
			User user = this.getCurrentUser();
			this.dashboardService.setUserPrimaryDashboard(user, dashboard);
		}
	}
    
    /**
     * Adds the gadget named by the gadget string and returns it as a DTO, optionally overriding
     * its layout order. For example, order=2 sets the layout order to 2, while omitting it keeps
     * whatever order addGadget assigned. The override is applied to the returned Gadget, so
     * updateDashboard must follow it.
     */
    @Transactional
    @RequestMapping(value = "/dashboards/{id}/gadgets", method = RequestMethod.POST)
    @ResponseBody
    public GadgetDto addGadget(@PathVariable Long id, @RequestParam String gadget, @RequestParam(required = false) Integer order) throws UnauthorizedException {
    	Dashboard dashboard = this.dashboardService.getDashboard(id);
    	if(dashboard == null)
    		throw new DashboardNotFoundException();

    	Gadget addedGadget = this.dashboardService.addGadget(dashboard, gadget);
    	if(order != null)
    		addedGadget.getLayout().setOrder(order);
    	dashboardService.updateDashboard(dashboard);
    	return GadgetDto.create(addedGadget);
    }
    
    @RequestMapping(value = "/dashboards/{id}/gadgets/{gadgetId}", method = RequestMethod.DELETE)
    @ResponseBody
    public void removeGadget(@PathVariable Long id, @PathVariable Long gadgetId) throws UnauthorizedException {
    	Dashboard dashboard = this.dashboardService.getDashboard(id);
    	if(dashboard == null)
    		throw new DashboardNotFoundException();
    	dashboardService.removeGadget(dashboard, gadgetId);
    }

    /**
     * Copies order, collapsed flag, height, width and horizontal position from each posted
     * GadgetLayout onto the matching gadget's layout, then issues a single updateDashboard for the
     * whole batch. Gadgets not in the list keep their layout, and an empty list still reaches
     * updateDashboard with no changes.
     */
    @Transactional
    @RequestMapping(value = "/dashboards/{id}/save", method = RequestMethod.PUT)
    @ResponseBody
    public void saveLayout(@PathVariable Long id, @RequestBody List<GadgetLayout> layouts) throws UnauthorizedException {
    	Dashboard dashboard = this.dashboardService.getDashboard(id);
    	if(dashboard == null)
    		throw new DashboardNotFoundException();
    	
    	for(GadgetLayout newLayout : layouts) {
    		// Each gadget is looked up by id within this dashboard only.
    		Gadget gadget = dashboard.getGadget(newLayout.getGadgetId());
    		Layout layout = gadget.getLayout();
    		layout.setOrder(newLayout.getOrder());
    		layout.setCollapsed(newLayout.isCollapsed());
    		layout.setHeight(newLayout.getHeight());
    		layout.setWidth(newLayout.getWidth());
    		layout.setPositionX(newLayout.getPositionX());
    	}
    	
    	// A single update runs after the loop, inside the handler's transaction, so the whole
    	// batch commits together.
    	dashboardService.updateDashboard(dashboard);
    	
    }

}
