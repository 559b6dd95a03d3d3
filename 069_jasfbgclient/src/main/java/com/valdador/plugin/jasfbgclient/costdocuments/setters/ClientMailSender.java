/*
 * Prepares and sends one templated email about a workflow process. The constructor does all
 * lookups up front: user names become email addresses, a document template name becomes its file
 * path, the process context becomes string template variables, and a default link to the process
 * history page is built. Setters may then replace recipients or attachments, add variables, or
 * swap in a link to one activity's history. sendMessages finally stores that link as the
 * custHistoryLink variable and hands everything to the platform mail sender.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.setters;

import com.talrarex.database.DocumentTemplateTable;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.cuf.mail.TemplateMailContent;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ClientMailSender {

	private static Logger log = Logger.getLogger(ClientMailSender.class);
	
	private MailConfiguration mailConfiguration = SystemMailConfiguration.getInstance();
	
	private String sSubject;
	private String sTemplatePath;
	private String sProcessId;
	private String sCustHistoryLink;
	
	private List<String> lAttachmentPaths = new ArrayList<String>();
	/**
	 * Recipients and template variables stay null until the constructor fills them.
	 */
	private List<String> lMailAdresses = null;
	private Map<String, String> mMailValues = null;
	
	public void setiMailAdresses(List<String> iMailAdresses) {
		this.lMailAdresses = iMailAdresses;
	}
	
	public void setlAttachmentPaths(List<String> lAttachmentPaths) {
		this.lAttachmentPaths = lAttachmentPaths;
	}
	
	/**
	 * Copies each extra entry into the process-derived variables, overwriting any key already
	 * present; a null map is ignored. This must run after construction, because the variable map
	 * does not exist before then.
	 */
	public void setmExtraMailValues(Map<String, String> mExtraMailValues) {
		if(mExtraMailValues != null) {
			for (String sKey: mExtraMailValues.keySet()) {
				this.mMailValues.put(sKey, mExtraMailValues.get(sKey));
			}
		}
	}


	/**
	 * Throws if the named template does not exist, so a sender is only ever built with a resolved
	 * template path.
	 */
	public ClientMailSender(List<String> iUserIds, String sSubject, String sTemplateTableMailName, String sProcessId) throws Exception {
		log.debug("Rozpoczynam konstruowanie obiektu");
		this.sSubject = sSubject;
		this.sProcessId = sProcessId;
		this.lMailAdresses = getEmailsByUsersIds(iUserIds);
		this.sTemplatePath = getPathByDocumentTemplateTableName(sTemplateTableMailName);
		this.mMailValues = getmMailValuesFormProcess(sProcessId);
		this.sCustHistoryLink = getHistoryProcessLink();
	}
	
	private static List<String> getEmailsByUsersIds(List<String> userIds) {
		List<String> usersMails = new ArrayList<>();
		UserFinder userFinder = FinderFactory.getUserFinder();

		// Ids are looked up as user names, and users who are not found are skipped, so the list
		// can be shorter than the input or empty.
		for (String userId : userIds) {
			User user = userFinder.findByUserName(userId, new String[0]);

			if (user != null) {
				usersMails.add(user.getEmail());
			}
		}
		return usersMails;
	}
	
	private String getPathByDocumentTemplateTableName(String documentTeamplateTableName) throws Exception {
		DocumentTemplateService documentTemplateService = ServiceFactory.getDocumentTemplateService();
		DocumentTemplateTable dtt = documentTemplateService.getByName(documentTeamplateTableName, new String[0]);
		// A missing template becomes an exception that stops construction.
		if(dtt != null)
		{
			return dtt.getTemplatePath();
		}
		else
		{
			throw new Exception("Szablon o nazwie " +documentTeamplateTableName+ " nie istnieje");
		}
		
	}
	
	private Map<String, String> getmMailValuesFormProcess(String sProcessId) {
		ProcessService processService = ServiceFactory.getProcessService();
		Map<String, Object> mObjectProcessMap = processService.getProcessContext(sProcessId);
		Map<String, String> mStringProcessMap = parseToMapStringValues(mObjectProcessMap);
		return mStringProcessMap;
	}
	
	/**
	 * Tries the given definition ids in order and takes the first one for which the process has an
	 * activity; the latest activity of that definition supplies the link. If no id matches, the
	 * default process history link stays.
	 */
	public void setHistoryActivityLinkToProcess(String ... sActivityDefIds) {
		Activity lastActivity = null;
		for (String sActivityDefId: sActivityDefIds) {
			lastActivity = getLastActivityByProcesIdAndActivityDefinitionId(sActivityDefId);
			if(lastActivity != null) {
				this.sCustHistoryLink = getHistoryActivityLink(lastActivity.getActivityId());
				break;
			}
		}
	}
	
	private Activity getLastActivityByProcesIdAndActivityDefinitionId(String sActivityDefId) {
		ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		List<Activity> activitis = activityFinder.findByProcessId(sProcessId, new String[0]);
		Activity result=null;
		// Keeps the matching activity with the greatest start time, and on equal start times the
		// earlier one in the list wins. For example, matches started at 100 and 250 ms yield the
		// one at 250.
		for (Activity activity: activitis) {
			if(result == null && activity.getActivityDefinitionId().equals(sActivityDefId)) {
				result = activity;
			} else if (activity.getActivityDefinitionId().equals(sActivityDefId) && result.getStartedTime().getTime() < activity.getStartedTime().getTime()) {
				result = activity;
			}
		}
		return result;
	}
	
	private String getHistoryActivityLink(String sActivityId) {
		String result = SystemProperties.getString("HTTPLink");
		// The base address comes from the HTTPLink system property; the process and activity ids
		// are appended as query parameters and the result is wrapped in an HTML anchor.
		result += "/ShowDetailHistory.do?ProcessId="+sProcessId+"&histActivityId="+sActivityId;
		result = "<a LINK href=\""+result+"\">Szczegóły</a>";
		return result;
	}
	
	private String getHistoryProcessLink() {
		String result = SystemProperties.getString("HTTPLink");
		result += "/ShowProcessHistory.do?ProcessId="+sProcessId;
		result = "<a LINK href=\""+result+"\">Szczegóły</a>";
		return result;
	}
	
	private void logMailValues() {
		log.debug("sSubject: "+sSubject);
		log.debug("sTemplatePath: "+sTemplatePath);
		log.debug("sProcessId: "+sProcessId);
		log.debug("sSubject: "+sSubject);
		logListValues("lAttachmentPaths", lAttachmentPaths);
		logListValues("iMailAdresses", lMailAdresses);
	}
	
	private void logListValues(String sName, List<String> lToDisplay) {
		if (lToDisplay == null) {
			log.debug(sName+": null");
		} else {
			StringBuffer sbLogResult = new StringBuffer(sName + ": ");
			for (String value : lToDisplay) {
				sbLogResult.append(" "+value);
			}
			log.debug(sbLogResult.toString());
		}
	}

	public static Map<String, String> parseToMapStringValues(Map<String, Object> toParse) {
		Map<String, String> result = new HashMap<>();
		// Every value must be non-null, since toString is called on it.
		for (String id : toParse.keySet()) {
			result.put(id, toParse.get(id).toString());
		}
		return result;
	}
	
	public void sendMessages() throws Exception {
		log.debug("Rozpoczynam wysyłanie wiadomości");
		logMailValues();
		try {
			// Written just before sending, so this key always holds the current link and replaces
			// any process-context value with the same name.
			mMailValues.put("custHistoryLink", this.sCustHistoryLink); 
			log.debug("Rozpoczyname wysyłanie wiadomości");
			TemplateMailContent content = new TemplateMailContent();
			content.setAttachments(lAttachmentPaths);
			content.setSubject(sSubject);
			content.setTemplatePath(sTemplatePath);
			content.setVariables(mMailValues);
			MailSender mailSender = CufComponentFactory.getMailSender();
			mailSender.send(mailConfiguration, content, lMailAdresses);
			log.debug("Wiadomoci zostały wysłane");
		} catch (Exception ex) {
			// Failures are logged and swallowed here, so callers never see an exception from
			// sending despite the throws clause.
			log.error("Nie poiodło się wysyłanie wiadomości");
			log.error(ex.getMessage(), ex);
		}
	}


	
}
