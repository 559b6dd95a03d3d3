/*
 * Sends a single email through the platform mail sender after filling @key@ placeholders in its
 * body with values from the current process, activity, user and process variables. definition
 * declares the parameters that execute later receives by id. execute substitutes the body through
 * replaceExpressions, turns the address arrays into lists, sends with the system mail
 * configuration and only logs which recipients succeeded or failed. Nothing is returned, and a
 * failed recipient does not raise an error.
 */
package com.valdador.plugin.tools.email;

import com.valdador.cuf.mail.Addresses;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SimpleMailContent;
import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@Deprecated
@Application
public class SendCustomTemplateEmail {

	/**
	 * Shared log4j logger; this class writes only debug entries with the send outcome.
	 */
	public static Logger log = Logger.getLogger(SendCustomTemplateEmail.class);

	/**
	 * Registers the application id, its category and six parameters. Subject, body and direct
	 * addresses are required, copy and hidden copy addresses are optional, and send-as-one
	 * defaults to true; the body defaults to a fixed sample text.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("send-custom-template-email-app").name("application.send-custom-template-email-app.name").description("application.send-custom-template-email-app.desc").category(Categories.TOOLS_EMAIL)
				.parameter().id("subject").name("application.send-custom-template-email-app.param.subject.name").description("application.send-custom-template-email-app.param.subject.desc").type(Types.STRING).create()
				.parameter().id("email-content").name("application.send-custom-template-email-app.param.email-content.name").description("application.send-custom-template-email-app.param.email-content.desc").type(Types.STRING).defaultValue("Treść email").create()
				.parameter().id("direct-addresses").name("application.send-custom-template-email-app.param.direct-addresses.name").description("application.send-custom-template-email-app.param.direct-addresses.desc").type(Types.STRING_ARRAY).create()
				.parameter().id("copy-addresses").name("application.send-custom-template-email-app.param.copy-addresses.name").description("application.send-custom-template-email-app.param.copy-addresses.desc").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("hidden-copy-addresses").name("application.send-custom-template-email-app.param.hidden-copy-addresses.name").description("application.send-custom-template-email-app.param.hidden-copy-addresses.desc").type(Types.STRING_ARRAY).optional().create()
				.parameter().id("send-as-one").name("application.send-custom-template-email-app.param.send-as-one.name").description("application.send-custom-template-email-app.param.send-as-one.desc").type(Types.BOOLEAN).defaultValue(true).create();
	}

	public void execute(
			@Param("subject") String subject,
			@Param("email-content") String emailContent,
			@Param("direct-addresses") String[] directAddresses,
			@Param("copy-addresses") String[] copyAddresses,
			@Param("hidden-copy-addresses") String[] hiddenCopyAddresses,
			@Param("send-as-one") Boolean sendAsOne,
			UserInfo userInfo,
			ActivityContextMap activityContextMap
	) {

		MailSender sender = CufComponentFactory.getMailSender();

		SystemMailConfiguration configuration = SystemMailConfiguration.getInstance();

		SimpleMailContent content = new SimpleMailContent();

		content.setSubject(subject);
		// Only the body goes through placeholder substitution; the subject is set exactly as
		// given.
		emailContent = replaceExpressions(emailContent, activityContextMap, userInfo);
		content.setContent(emailContent);

		// Arrays.asList yields a fixed-size list view of the array; direct addresses are a
		// required parameter, so there is no null branch here.
		List<String> directAddressesList = (List<String>) Arrays.asList(directAddresses);
		List<String> copyAddressesList = null;
		// A missing copy array becomes an empty list so Addresses always receives three non-null
		// lists; hidden copies are handled the same way below.
		if(copyAddresses != null)
		{
			copyAddressesList = (List<String>) Arrays.asList(copyAddresses);
		}  else {
			copyAddressesList = new ArrayList<String>();
		}
		List<String> hiddenCopyAddressesList = null;
		if(hiddenCopyAddresses != null)
		{
			hiddenCopyAddressesList = (List<String>) Arrays.asList(hiddenCopyAddresses);
		}  else {
			hiddenCopyAddressesList = new ArrayList<String>();
		}


		// The send-as-one flag is handed over unchanged together with the three address lists.
		Addresses addresses = new Addresses(directAddressesList, copyAddressesList, hiddenCopyAddressesList, sendAsOne);

		// Uses the system-wide mail configuration singleton; the returned report splits recipients
		// into failed and successful lists.
		SendReport sendReport =sender.send(configuration, content, addresses);

		List<String> failedEmails = sendReport.getFailedEmails();
		List<String> successEmails = sendReport.getSuccessfulEmails();

		// The outcome is only written to the debug log, so the activity completes even when every
		// recipient failed.
		log.debug("Niepowodzenie wysłania "+ Arrays.toString(failedEmails.toArray())  );
		log.debug("Powodzenie wysłania "+ Arrays.toString(successEmails.toArray())  );



	}


	private static String replaceExpressions(String sData, ActivityContextMap activityContextMap, UserInfo userInfo) {

		ActivityService activityService = ServiceFactory.getActivityService();
		ProcessService processService = ServiceFactory.getProcessService();

		// Both lookups use the process id from the activity context, so the placeholders describe
		// the process and activity named in that context map.
		Activity activity = activityService.getActivity(activityContextMap.getProcessId(), activityContextMap.getActivityId());
		com.valdador.pwfl.workflow.process.Process process = processService.getProcess(activityContextMap.getProcessId(), "processDefinition");

		Map<String,Object> mapExpressions = new HashMap<String,Object>();
		mapExpressions.put("processname", process.getName());
		mapExpressions.put("processdescription", process.getDescription());
		mapExpressions.put("processdefid", process.getProcessDefinition().getProcessDefinitionId());
		mapExpressions.put("processpackageid", process.getProcessDefinition().getPackageId());


		// Times use the 24-hour HH:mm pattern, so 9:05 pm becomes "21:05"; days use dd-MM-yyyy
		// with a four-digit year. A new formatter is built for each value.
		mapExpressions.put("processstarttime", (new SimpleDateFormat("HH:mm")).format(process.getStartedTime()));
		mapExpressions.put("processstartday", (new SimpleDateFormat("dd-MM-yyyy")).format(process.getStartedTime()));

		mapExpressions.put("processscreatedtime", (new SimpleDateFormat("HH:mm")).format(process.getCreatedTime()));
		mapExpressions.put("processcreatedteday", (new SimpleDateFormat("dd-MM-yyyy")).format(process.getCreatedTime()));

		mapExpressions.put("activityname", activity.getName());
		mapExpressions.put("activitydescription", activity.getDescription());
		mapExpressions.put("activitydefid", activity.getActivityDefinitionId());
		mapExpressions.put("activityid", activity.getActivityId());

		mapExpressions.put("activitystarttime", (new SimpleDateFormat("HH:mm")).format(activity.getStartedTime()));
		mapExpressions.put("activitystartday",(new SimpleDateFormat("dd-MM-yyyy")).format(activity.getStartedTime()));

		mapExpressions.put("activitycreatedtime", (new SimpleDateFormat("HH:mm")).format(activity.getCreatedTime()));
		mapExpressions.put("activitycreatedday",(new SimpleDateFormat("dd-MM-yyyy")).format(activity.getCreatedTime()));


		mapExpressions.put("userfullname", userInfo.getFullName());
		mapExpressions.put("userfirstname", userInfo.getFirstName());
		mapExpressions.put("userlastname", userInfo.getLastName());

		mapExpressions.put("useremail", userInfo.getEmail());
		mapExpressions.put("username", userInfo.getUserName());
		mapExpressions.put("usernumber", userInfo.getNumber());

		//Dodaj zmieennne
		mapExpressions.putAll(activityContextMap.getVariables());



		// Process variables were added after the built-in keys, so a variable named like a
		// built-in key, such as username, replaces that built-in value. Replacement follows
		// HashMap order, which is unspecified, so a value that itself contains another @key@ token
		// may or may not be expanded.
		for(String key : mapExpressions.keySet())
		{
			// Variable entries are unwrapped: array values are rendered with Arrays.toString, so a
			// value of {"a", "b"} gives "[a, b]". Other values, and the plain entries, use
			// toString.
			if(mapExpressions.get(key) instanceof Variable) {
				Variable v = (Variable)mapExpressions.get(key);

				if(v.isArray())
				{
					sData = sData.replace("@"+key+"@", Arrays.toString((Object[]) v.getValue()));
				}
				else {
					sData = sData.replace("@"+key+"@", v.getValue().toString());
				}
			} else {
				sData = sData.replace("@"+key+"@", mapExpressions.get(key).toString());
			}


		}

		return sData;

	}



}
