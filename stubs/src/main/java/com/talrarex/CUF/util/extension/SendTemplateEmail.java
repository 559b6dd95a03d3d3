// Stands in for the workflow server's templated e-mail: a template file whose @name@ markers are filled with the process variables, sent through the server's e-mail service.
package com.talrarex.CUF.util.extension;

import com.valdador.pwfl.administration.email.EmailAttachment;
import com.valdador.pwfl.administration.email.EmailMessage;
import com.valdador.pwfl.administration.email.EmailService;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.enhydra.shark.api.SharkTransaction;

public final class SendTemplateEmail {

	private SendTemplateEmail() {
	}

	/**
	 * Sends the filled template to the recipients (separated by ',' or ';') with the attachment files. The markers
	 * take the variables of the process (as the activity sees them, when one is given) and then the extra variables.
	 * A missing template or attachment file, or a mail the server refuses, throws.
	 */
	public static void Send(String recipients, String templatePath, String subject, String activityId, String processId,
			SharkTransaction transaction, List<String> attachments, Map<String, Object> extraVariables) throws Exception {
		Map<String, Object> variables = new LinkedHashMap<>();
		if (processId != null && !processId.isEmpty()) {
			variables.putAll(activityId != null && !activityId.isEmpty()
					? ServiceFactory.getActivityService().getActivityContext(processId, activityId)
					: ServiceFactory.getProcessService().getProcessContext(processId));
		}
		if (extraVariables != null) {
			variables.putAll(extraVariables);
		}
		String content = new String(Files.readAllBytes(Paths.get(templatePath)), StandardCharsets.UTF_8);
		for (Map.Entry<String, Object> variable : variables.entrySet()) {
			content = content.replace("@" + variable.getKey() + "@", variable.getValue() == null ? "" : variable.getValue().toString());
		}
		List<EmailAttachment> files = new ArrayList<>();
		for (String attachment : attachments == null ? new ArrayList<String>() : attachments) {
			File file = new File(attachment);
			if (!file.isFile()) {
				throw new IllegalArgumentException("No attachment file " + attachment);
			}
			files.add(EmailAttachment.builder().file(file).filename(file.getName()).build());
		}
		List<String> to = Arrays.stream(recipients.split("[,;]")).map(String::trim).filter(address -> !address.isEmpty())
				.collect(Collectors.toList());
		ServiceFactory.lookup(EmailService.class).send(EmailMessage.builder().recipients(to).subject(subject).content(content)
				.isHtml(content.trim().startsWith("<")).attachments(files).build());
	}
}
