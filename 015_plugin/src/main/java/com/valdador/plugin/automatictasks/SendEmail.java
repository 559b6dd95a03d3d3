/*
 * Sends one templated e-mail to the platform user named by the userid parameter, filling the
 * template with every value of the current activity context. definition declares the parameters,
 * and the platform passes them into execute. execute resolves the user's address, loads the
 * template by name, converts the context to strings and hands the message to the mail sender. A
 * missing user or address only logs, a missing template sends nothing, and a failed delivery
 * throws.
 */
package com.valdador.plugin.automatictasks;

import com.talrarex.database.DocumentTemplateTable;
import com.valdador.cuf.mail.MailConfiguration;
import com.valdador.cuf.mail.MailSender;
import com.valdador.cuf.mail.SendReport;
import com.valdador.cuf.mail.SystemMailConfiguration;
import com.valdador.cuf.mail.TemplateMailContent;
import com.valdador.cuf.util.CufComponentFactory;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class SendEmail {

	public static Logger log = Logger.getLogger(SendEmail.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// Declares three string parameters, template, userid and title, which execute receives
		// through its @Param arguments.
		builder.id("send-email-app").name("send-email-app.name").description("send-email-app.desc")
				.category(Categories.CUSTOM_BUDMAT).icon(SilkIconPack.APPLICATION)
				.parameter().id("template").name("send-email-app-template.name").type(Types.STRING).create()
				.parameter().id("userid").name("send-email-app-userid.name").type(Types.STRING).create()
				.parameter().id("title").name("send-email-app-title.name").type(Types.STRING).create();
	}

	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext,
			@Param String template, @Param String userid, @Param String title ) throws Exception {
		log.debug("Start zadania automatycznego.");

		ActivityService activityService = ServiceFactory.getActivityService();
		DocumentTemplateService documentTemplateService = ServiceFactory.getDocumentTemplateService();
		String processid = applicationContext.getProcessId();
		String activityid = applicationContext.getActivityId();
		Map<String, Object> activityContextMap = activityService.getActivityContext(processid, activityid);
		// Starts empty so that the length check below skips sending when no user is found.
		String emailToSend = "";

		UserFinder userFinder = FinderFactory.getUserFinder();
		User user = userFinder.findByUserName(userid);

		if(user != null)
		{       
			emailToSend = user.getEmail();
		}


		log.debug("Email to send: " + emailToSend);

		if (emailToSend.length() > 0)
		{
			log.debug("Wysłanie wiadomości na adres: " + emailToSend);

			// Pobieranie szablonu e-mail
			log.debug("Pobieranie  szablonu " + template + ", zdefiniowanego dla procesu Wnioski o salda.");
			// The template is looked up by name. Without a non-blank template path the method ends
			// without sending and without logging.
			DocumentTemplateTable emailTemplate = documentTemplateService.getByName(template);

			if (emailTemplate != null && !StringUtils.isBlank(emailTemplate.getTemplatePath())) 
			{
				HashMap<String, String> finalMap = new HashMap<>();
				for (Map.Entry<String, Object> entry : activityContextMap.entrySet()) 
				{
					// Every context value becomes a string for the template: null becomes "" and
					// any other value goes through String.valueOf, so an Integer 5 becomes "5".
					String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
					finalMap.put(entry.getKey(), value);
				}

				// Create mail content
				TemplateMailContent content = new TemplateMailContent();
				content.setTemplatePath(emailTemplate.getTemplatePath());
				content.setSubject(title);
				content.setVariables(finalMap);

				// Wysłanie e-mail
				List<String> recipientsEmailsList = new ArrayList<>();
				// Each run sends to exactly one recipient.
				recipientsEmailsList.add(emailToSend);

				MailConfiguration cfg = SystemMailConfiguration.getInstance();
				MailSender sender = CufComponentFactory.getMailSender();
				SendReport sendReport = sender.send(cfg, content, recipientsEmailsList);

				// Any failed address in the report becomes an exception, so the delivery failure
				// reaches the caller instead of passing silently.
				if(sendReport.getFailedEmails().size() > 0)
				{
					throw new Exception("błąd skrzynki nadawczej.");
				}
			}

		} 
		else
		{
			log.debug("Brak adresu e-mail.");
		}
	}
}
