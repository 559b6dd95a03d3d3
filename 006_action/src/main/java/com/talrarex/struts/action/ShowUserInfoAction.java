/*
 * Shows the logged-in user's profile and, when the request carries a "change" parameter, changes
 * that user's password. The optional password change runs first. After it, whether it succeeded or
 * not, the user record is loaded and copied into the form for display. validatePassword runs its
 * checks in a fixed order and stops at the first failure, leaving a localized error message and
 * type on the request.
 */
package com.talrarex.struts.action;

import com.talrarex.struts.form.UserDataForm;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.exception.UserNotFoundException;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.util.ServiceFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.enhydra.shark.Shark;

public class ShowUserInfoAction extends Action
{
	public static final org.apache.log4j.Logger log = org.apache.log4j.Logger
			.getLogger(ShowUserInfoAction.class);
	public ShowUserInfoAction()
	{
		
	}
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		log.trace("******************** ShowUserInfoAction ********************");
		HttpSession session                 = request.getSession(false);
		if (session==null || session.getAttribute("username")==null)
			return mapping.findForward("welcome");
		
	    UserDataForm userData      = (UserDataForm)form;
		String username = (String)session.getAttribute("username");
		
	    // The message defaults to empty so the page shows nothing when no change was attempted.
	    request.setAttribute("message", "");
		UserService userService = ((UserService)ServiceFactory.getUserService());
	    try
	    {
		    String sChange      = request.getParameter("change");
		    // Any value of "change", even an empty one, triggers the password change.
		    if (sChange!=null)
			{
			   if ( validatePassword(request, session, userData, username) )
			   {
			       userService.changeUserPassword(username, userData.getUserPassword());
			       // The session copy of the password is updated too, so it matches the newly
			       // stored one.
			       session.setAttribute("password", userData.getUserPassword());
			       request.setAttribute("message", MessageHelper.getMessage("Haslo_uzytkownika_zostalo_zmienione"));
			       request.setAttribute("messageType", "success");
			       request.setAttribute("auditSuccess", true);
			   }
			}
	    }
	    catch( UserNotFoundException ex )
	    {
	    	// A missing user during the change is reported as an error message rather than thrown.
	    	log.error(ex,ex);
	    	request.setAttribute("message", MessageHelper.getMessage("Uzytkownik") + " " + MessageHelper.getMessage("nie_istnieje"));
	    	request.setAttribute("messageType", "error");
	    }
	    
	    // The profile is loaded after the change attempt whatever its outcome, so the form is
	    // always refilled from the stored user.
	    User user = userService.getUser( username );
	    
	    userData.setUserName( username       );
	    userData.setUserFirstName( user.getFirstName() );
	    userData.setUserLastName( user.getLastName()  );
	    userData.setUserNumber  ( user.getNumber()    );
	    userData.setUserEmail   ( user.getEmail()     );
		
		return mapping.findForward("showUserInfo");
	}
	
	/**
	 * Returns true only when every check passes. Order: domain user, current password, non-blank
	 * new password, matching confirmation.
	 */
	private boolean validatePassword(HttpServletRequest request,
									 HttpSession session, 
									 UserDataForm userData, 
									 String username)
	{
		String domain = (String)session.getAttribute("domain");
		// A session without a domain passes this check. Otherwise only the exact, case-sensitive
		// domain "plusworkflow" may change its password here.
		if ( domain != null && domain.compareTo("plusworkflow") != 0 )
		{
			request.setAttribute("message", MessageHelper.getMessage("Z_tego_poziomu_nie_mozna_zmienic_hasla_uzytkownika_domenowego"));
		    request.setAttribute("messageType", "error");
		    return false;
		}
		
		// The current password is verified through Shark before any new value is looked at.
		boolean validateSuccess = Shark.getInstance().validateUser(username, userData.getUserOldPassword());
		if ( !validateSuccess )
		{
		    request.setAttribute("message", MessageHelper.getMessage("Obecne_haslo_jest_niepoprawne"));
		    request.setAttribute("messageType", "error");
		    return false;
		}
		
		if( StringUtils.isBlank(userData.getUserPassword()) )
		{
		    request.setAttribute("message", MessageHelper.getMessage("Nowe_haslo_nie_moze_byc_puste"));
		    request.setAttribute("messageType", "error");
		    return false;
		}
		
		// The blank check above guarantees the new password is non-null here. The confirmation
		// must match it exactly, case included.
		if( userData.getUserPassword().compareTo(userData.getUserConfPassword()) != 0 )
		{
		    request.setAttribute("message", MessageHelper.getMessage("Nowe_haslo_i_potwierdzenia_hasla_musza_byc_takie_same"));
		    request.setAttribute("messageType", "error");
		    return false;
		}
		
		return true;
	}	
}
