/*
 * Serves the web side of wizards. runWizard renders the "wizard" view for a named wizard.
 * callWizardExecution turns the request body into tasks, registers them to obtain an
 * ExecutionState and hands them to the executor, returning the state's key. The client then polls
 * getExecutionStatus with that key. Both entry points first look the wizard up by name and run
 * assertWizardAccess, which rebuilds the wizard's menu and checks the requested section, entry and
 * condition. Access failures are turned into 401 responses by the exception handler.
 */
package com.valdador.plugin.wizards;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.collect.Multimap;
import com.valdador.plugin.framework.web.support.MenuEntry;
import com.valdador.plugin.framework.web.support.Section;
import com.valdador.plugin.wizards.exception.UnauthorizedWizardAccessException;
import com.valdador.plugin.wizards.execution.WizardExecutionRegistry;
import com.valdador.plugin.wizards.execution.WizardExecutor;
import com.valdador.plugin.wizards.execution.config.WizardConfig;
import com.valdador.plugin.wizards.execution.config.WizardMenu;
import com.valdador.plugin.wizards.execution.state.ExecutionState;
import com.valdador.plugin.wizards.execution.task.TaskContext;
import com.valdador.plugin.wizards.execution.task.WizardTask;
import com.valdador.pwfl.web.ui.section.SectionHolder;
import com.valdador.pwfl.web.util.SessionUtils;
import com.valdador.pwfl.workflow.search.SearchResultActionSection;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WizardController {

	/**
	 * The menu keys built here are "prefix-name". The client's menuEntryKey is compared against
	 * keys derived from this prefix, so it decides which entry keys are accepted.
	 */
	private static final String KEY_PREFIX = "com.valdador.plugin-wizards-base:menu";
	@Autowired
	private SectionHolder sectionHolder;
	@Autowired
	private WizardsRegistry wizardsRegistry;
	@Autowired
	private WizardExecutor wizardExecutor;
	@Autowired
	private WizardExecutionRegistry wizardExecutionRegistry;

	@RequestMapping("/wizards/{name}")
	public String runWizard(@PathVariable String name, @RequestParam String section, @RequestParam String menuEntryKey,
			@RequestParam String searchId, Model model) {
		Wizard<?, ?> wizard = wizardsRegistry.getWizard(name);
		// An unknown name fails with IllegalStateException, not with the 401 handler below.
		Assert.state(wizard != null, "Wizard does not exist name: " + name);
		assertWizardAccess(wizard, section, menuEntryKey, searchId);

		// The view receives the wizard's script path together with the request parameters it needs
		// to call the execute endpoint later.
		model.addAttribute("script", wizard.getPath());
		model.addAttribute("name", name);
		model.addAttribute("section", section);
		model.addAttribute("menuEntryKey", menuEntryKey);
		model.addAttribute("pluginKey", wizard.getPlugin().getKey());
		model.addAttribute("searchType", getSearchType(searchId, section));
		return "wizard";
	}

	@ResponseBody
	@RequestMapping("/wizard/{name}/execute")
	public String callWizardExecution(@PathVariable String name, @RequestParam String section,
			@RequestParam String menuEntryKey, @RequestParam String searchId, @RequestBody String data)
			throws JsonParseException, JsonMappingException, IOException {
		Wizard<?, ?> wizard = wizardsRegistry.getWizard(name);
		Assert.state(wizard != null, "Wizard does not exist name: " + name);
		assertWizardAccess(wizard, section, menuEntryKey, searchId);

		List<? extends WizardTask> tasks = wizard.createTasks(data);
		// Registration happens before execution so that the returned key can already be resolved
		// by getExecutionStatus.
		ExecutionState executeState = wizardExecutionRegistry.register(tasks);
		// Locale and user name are read here from the request-bound context, so the tasks get them
		// through TaskContext instead of from the thread they run on.
		TaskContext taskContext = new TaskContext(name, LocaleContextHolder.getLocale(),
				SessionUtils.getLoggedUserName());
		wizardExecutor.executeTasks(tasks, executeState, taskContext);
		sectionHolder.get(section, searchId);
		// The client uses this key to poll /wizard/execution/status/{key}.
		return executeState.getKey();
	}

	@ResponseBody
	@RequestMapping("/wizard/execution/status/{key}")
	public ExecutionState getExecutionStatus(@PathVariable String key) {
		return wizardExecutionRegistry.get(key);
	}

	/**
	 * Looks up the source section and saves it back if found. Returns the search type name only
	 * for a SearchResultActionSection; otherwise, including when no section is found, it returns
	 * "".
	 */
	private String getSearchType(String searchId, String section) {
		Section sourceSection = sectionHolder.get(section, searchId);
		if (sourceSection != null) {
			sectionHolder.save(sourceSection, searchId);
		}
		if ((Object) sourceSection instanceof SearchResultActionSection cast) {
			return cast.getSearchType().name();
		}
		return "";
	}

	/**
	 * Builds the wizard's menu the same way WizardMenuBuilder does and looks for the first entry
	 * registered under requestedSectionKey whose own key equals menuEntryKey. For example, a valid
	 * entry key sent with a different section key is rejected. If the entry exists, the section
	 * must be present (otherwise Assert throws IllegalArgumentException), is saved back, and must
	 * satisfy the entry's condition.
	 */
	private <C extends WizardConfig<?, ?>, T extends WizardTask> void assertWizardAccess(Wizard<C, T> wizard,
			String requestedSectionKey, String menuEntryKey, String searchId) {
		WizardMenu menu = new WizardMenu(wizard.getPlugin(), wizard, KEY_PREFIX + "-" + wizard.getName());
		wizard.getImplementation().createMenus(wizard, menu);
		Multimap<String, MenuEntry> menuEntries = menu.build();
		Map.Entry<String, MenuEntry> menuEntry = menuEntries.entries().stream()
				.filter(e -> e.getKey().equals(requestedSectionKey))
				.filter(e -> e.getValue().getKey().equals(menuEntryKey))
				.findFirst()
				.orElseThrow(() -> new UnauthorizedWizardAccessException(
						String.format("Requested section \"%s\" with entry key \"%s\" does not exists",
								requestedSectionKey, menuEntryKey)));
		Section section = sectionHolder.get(requestedSectionKey, searchId);
		Assert.notNull(section, "Source section can not be null");
		sectionHolder.save(section, searchId);
		if (!menuEntry.getValue().meetsCondition(section)) {
			throw new UnauthorizedWizardAccessException(
					String.format("Conditions for requested section \"%s\" with entry key \"%s\" are not met",
							requestedSectionKey, menuEntryKey));
		}
	}

	/**
	 * Answers with HTTP 401 and a Response body that carries the exception message.
	 */
	@ExceptionHandler(UnauthorizedWizardAccessException.class)
	public ResponseEntity<?> handleUnauthorizedAccess(UnauthorizedWizardAccessException e) {
		return new ResponseEntity<>(new Response(e.getMessage()), HttpStatus.UNAUTHORIZED);
	}

	/**
	 * Bean wrapper so the error message is serialized as a "message" property.
	 */
	public static class Response {
		private String message;

		public String getMessage() {
			return message;
		}

		public void setMessage(final String message) {
			this.message = message;
		}

		public Response(final String message) {
			this.message = message;
		}
	}

}
