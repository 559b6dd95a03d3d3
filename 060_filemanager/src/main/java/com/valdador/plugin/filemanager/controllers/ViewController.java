/*
 * Serves the two file manager gadget pages by returning view names. Each handler reads the current
 * user, puts the user's skin path into the model and shows the gadget only when one of the user's
 * groups is named exactly ACCESS_GROUP; otherwise it returns the access-denied view.
 */
package com.valdador.plugin.filemanager.controllers;

import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.web.ui.skin.Skin;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ViewController {

	private static Logger log = LoggerFactory.getLogger(ViewController.class);
	
	private static final String VIEW_FILE_UPLOADER = "gadget/file_uploader";
	private static final String VIEW_FILE_VIEWER = "gadget/file_viewer";
	private static final String VIEW_ACCESS_DENIED = "gadget/access_denied";
	/**
	 * Compared with equals, so the group name must match exactly, including case.
	 */
	private static final String ACCESS_GROUP = "AdminFileManagerWidget";
	
	@Autowired
	private UserSettingsService userSettingsService;
	
    @RequestMapping("/gadget/file_uploader")
    public String getViewFileUpload (Model model) {
		UserInfo userInfo;
		boolean isAccess = false;
		
		userInfo = UserContext.current().getUser();
		String userLogin = userInfo.getUserName();
		log.debug("Proba uzyskania dostepu do gadetu 'File Manager' dla loginu:" + userLogin);
		
    	List<UserInfo.GroupInfo> userGroups = userInfo.getGroups();
		// The skin path is added before the group check, so the access-denied view also gets it.
		model.addAttribute("skinPath", getSkinPath(userLogin));

    	// Stops at the first matching group; a user with no groups gets the access-denied view.
    	for (UserInfo.GroupInfo userGroup : userGroups) {
			if (userGroup.getName().equals(ACCESS_GROUP)) {
				isAccess = true;
				break;
			}
    	}
		if (isAccess) {
			log.debug("Dostep udzielony");
			return VIEW_FILE_UPLOADER;
		} else {
			log.debug("Dostep odmowiony, brak uprawnien");
			return VIEW_ACCESS_DENIED;
		}
    }
    
    @RequestMapping("/gadget/file_viewer")
    public String getViewFileViewer (Model model) {
		UserInfo userInfo;
		boolean isAccess = false;
		
		userInfo = UserContext.current().getUser();
		String userLogin = userInfo.getUserName();
		log.debug("Proba uzyskania dostepu do gadetu 'File Viewer' dla loginu:" + userLogin);
		
    	List<UserInfo.GroupInfo> userGroups = userInfo.getGroups();
		model.addAttribute("skinPath", getSkinPath(userLogin));

    	for (UserInfo.GroupInfo userGroup : userGroups) {
			if (userGroup.getName().equals(ACCESS_GROUP)) {
				isAccess = true;
				break;
			}
    	}
		if (isAccess) {
			log.debug("Dostep udzielony");
			return VIEW_FILE_VIEWER;
		} else {
			log.debug("Dostep odmowiony, brak uprawnien");
			return VIEW_ACCESS_DENIED;
		}
    }
    
    /**
     * Uses the user's own skin if one is set and falls back to the default skin when the lookup
     * returns null.
     */
    private String getSkinPath(String username){
        Skin skin = userSettingsService.getSkinForUser(username);
        if (skin == null) {
            skin = userSettingsService.getDefaultSkin();
        }
        return skin.getPath();
    }
}
