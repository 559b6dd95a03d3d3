/*
 * Builds the favourite Definition entries for workflow areas: tasks, process start, individual
 * processes, archive, document classes, links, reports and the user's search views. Most
 * single-entry getters check a partial right through UserHelper and return null when it is
 * missing, so callers must handle null. All labels come from MessageSource in the current thread's
 * locale. Process entries are sorted by name and filtered by a per-process create right. View
 * entries merge private and public views from DBManagement, with duplicates removed by id.
 */
package com.valdador.plugin.favourites.workflow.support;

import com.talrarex.database.DBManagement;
import com.talrarex.database.UserSearchViewTable;
import com.talrarex.i18n.I18Nxpdl;
import com.talrarex.parser.wrapper.XpdlKey;
import com.valdador.plugin.favourites.support.UserHelper;
import com.valdador.plugin.favourites.util.ProcessUtils;
import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.NestedDefinition;
import com.valdador.plugin.favourites.view.Parameter;
import com.valdador.plugin.favourites.workflow.WorkflowFavouritesHandler.WorkflowFavouriteType;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.translation.configElements.TranslatedFieldType;
import com.valdador.pwfl.view.ViewService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class WorkflowFavouritesDefinitionProvider {

	/**
	 * Order values repeat across groups: TASK and DOCCLASSES are both 10, and ARCHIVE and REPORTS
	 * are both 30. DOCCLASSES and LINKS are only used as orders of nested definitions under
	 * ARCHIVE.
	 */
	public static final int TASK_FAV_ORDER = 10;
	public static final int PROCESSES_FAV_ORDER = 20;
	public static final int ARCHIVE_FAV_ORDER = 30;
	public static final int DOCCLASSES_FAV_ORDER = 10;
	public static final int LINKS_FAV_ORDER = 20;
	public static final int REPORTS_FAV_ORDER = 30;
	public static final int MYVIEWS_FAV_ORDER = 40;
	
	@Autowired
	private MessageSource messageSource;
	@Autowired
	private ProcessService processService;
	@Autowired
	private UserHelper userHelper;
	@Autowired
	private ViewService viewService;
	
	public Definition getTaskDefinition() {
		if (!userHelper.hasPartialRight("system.workflow.tasks")) {
			return null;
		}
		return createDefinition(WorkflowFavouriteType.TASK, TASK_FAV_ORDER, true);
	}
	
	public Definition getProcessesDefinition() {
		if (!userHelper.hasPartialRight("system.workflow.processes.create")) {
			return null;
		}
		return createDefinition(WorkflowFavouriteType.PROCESSES, PROCESSES_FAV_ORDER, true);
	}
	
	/**
	 * Needs no PROCESSES right of its own; each process is checked against its own create right.
	 * The order is the index in the full sorted list, so skipped processes leave gaps. For
	 * example, with A, B and C where B is denied, the orders are 0 and 2.
	 */
	public List<Definition> getProcessDefinitions() {
		List<Definition> definitions = new ArrayList<>();
		List<ProcessType> processes = processService.getAllProcessTypes(false);
		// Sorts the list returned by the service in place, so that index i follows alphabetical
		// order.
		sortProcesses(processes);
		// Created once per call and reused for every process translation in the current locale.
		I18Nxpdl xpdlTransaltor = new I18Nxpdl(LocaleContextHolder.getLocale());
		for (int i=0; i< processes.size(); i++) {
			ProcessType processType = processes.get(i);
			if (userHelper.hasPartialRight("system.workflow.processes.create."+processType.getProcessDefId())) {
				NestedDefinition processDefinition = new NestedDefinition(WorkflowFavouriteType.PROCESSES.getType(),
						WorkflowFavouriteType.PROCESS.getType());
				processDefinition.setOrder(i);
				processDefinition.setParameter(Parameter.nonRenderable(processType.getProcessDefId()));
				// The name is the untranslated process name. The display name and description use
				// the translation looked up by the package-and-process XPDL key.
				String name = ProcessUtils.getOriginalProcessName(processType.getProcessDefId(), processType.getPackageId());
				String translationKey = XpdlKey.forPackage(processType.getPackageId()).forProcess(processType.getProcessDefId()).getKey();
				String translatedName =  xpdlTransaltor.getStringSilent(translationKey);
				processDefinition.setName(name);
				processDefinition.setDisplayName(translatedName);
				processDefinition.setDescription(message("fav.process.desc", translatedName));
				processDefinition.setTypeDescription(message("fav.process.type"));
				definitions.add(processDefinition);
			}
		}
		return definitions;
	}
	
	public Definition getArchiveDefinition() {
		if (!userHelper.hasPartialRight("system.archive")) {
			return null;
		}
		return createDefinition(WorkflowFavouriteType.ARCHIVE, ARCHIVE_FAV_ORDER, false);
	}
	
	public Definition getDocClassesDefinition() {
		if (!userHelper.hasPartialRight("system.archive.docclasses")) {
			return null;
		}
		return createNestedDefinition(WorkflowFavouriteType.ARCHIVE, WorkflowFavouriteType.DOCCLASSES, DOCCLASSES_FAV_ORDER, false);
	}
	
	public Definition getLinksDefinition() {
		if (!userHelper.hasPartialRight("system.archive.links")) {
			return null;
		}
		return createNestedDefinition(WorkflowFavouriteType.ARCHIVE, WorkflowFavouriteType.LINKS, LINKS_FAV_ORDER, false);
	}
	
	public Definition getReportsDefinition() {
		if (!userHelper.hasPartialRight("system.reports")) {
			return null;
		}
		return createDefinition(WorkflowFavouriteType.REPORTS, REPORTS_FAV_ORDER, true);
	}
	
	/**
	 * The first element is always the general MYVIEWS entry, followed by one entry per distinct
	 * view. There is no right check, and getUser() must not return null.
	 */
	public List<Definition> getMyViewsDefinition() {
		List<Definition> definitions = new ArrayList<>();
		Definition viewsLink = createDefinition(WorkflowFavouriteType.MYVIEWS, MYVIEWS_FAV_ORDER, true);
		definitions.add(viewsLink);
		User user = userHelper.getUser();
		DBManagement dbManagement = new DBManagement();	
		List<UserSearchViewTable> privateViews = dbManagement.GetAllUserSearchViewsForUser(user.getUserName());
		List<UserSearchViewTable> publicViews = dbManagement.GetAllUserSearchViewsForUserWithType(user.getUserName(), "public");
		List<UserSearchViewTable> allViews = new ArrayList<>();
		allViews.addAll(privateViews);
		allViews.addAll(publicViews);
		
		// a view may appear in both lists; keep only its first occurrence
		Set<Long> uniqueIds = new HashSet<>();
		// HashSet.add returns false for an id already seen. Private views are added first, so a
		// view present in both lists keeps its private entry. This depends on the stream being
		// sequential, because the filter is stateful.
		List<UserSearchViewTable> filteredList = allViews.stream()
            .filter(userSearchViewTable -> uniqueIds.add(userSearchViewTable.getId()))
            .collect(Collectors.toList());
		
		for (UserSearchViewTable viewTable : filteredList) {
			definitions.add(createViewDefinition(viewTable));
		}
		return definitions;
	}
	
	/**
	 * Produces a top-level definition and fills all four labels from message keys derived from its
	 * type.
	 */
	private Definition createDefinition(WorkflowFavouriteType type, int order, boolean countable) {
		Definition definition = new Definition(type.getType(), order);
		definition.setCountable(countable);
		applyMessages(definition);
		return definition;
	}
	
	private NestedDefinition createNestedDefinition(WorkflowFavouriteType type, WorkflowFavouriteType nestedType, int order, boolean countable) {
		NestedDefinition definition = new NestedDefinition(type.getType(), nestedType.getType());
		definition.setOrder(order);
		definition.setCountable(countable);
		applyMessages(definition);
		return definition;
	}
	
	/**
	 * Keys follow the pattern fav.<type>.name/desc/type. Name and display name both come from the
	 * .name key. A missing key fails the whole build through MessageSource.
	 */
	private void applyMessages(Definition definition) {
		definition.setName(message("fav."+definition.getType()+".name"));
		definition.setDisplayName(message("fav."+definition.getType()+".name"));
		definition.setDescription(message("fav."+definition.getType()+".desc"));
		definition.setTypeDescription(message("fav."+definition.getType()+".type"));
	}
	
	/**
	 * The name keeps the raw stored view name while the display name is translated. The view id,
	 * as a string, is the parameter that identifies the view.
	 */
	private NestedDefinition createViewDefinition(UserSearchViewTable viewTable) {
		NestedDefinition nestedDefinition = new NestedDefinition(WorkflowFavouriteType.MYVIEWS.getType(), WorkflowFavouriteType.MYVIEW.getType());
		String translatedName = viewService.getViewTranslation(viewTable.getId(), TranslatedFieldType.NAME);
		nestedDefinition.setName(viewTable.getViewName());
		nestedDefinition.setDisplayName(translatedName);
		nestedDefinition.setDescription(message("fav.myview.desc", translatedName));
		nestedDefinition.setTypeDescription(message("fav.myview.type"));
		nestedDefinition.setParameter(Parameter.nonRenderable(viewTable.getId().toString()));
		nestedDefinition.setCountable(true);
		return nestedDefinition;
	}
	
	/**
	 * Uses case-sensitive String.compareTo, so for example "B" sorts before "a". Each process name
	 * must be non-null.
	 */
	private void sortProcesses(List<ProcessType> processes) {
		Collections.sort(processes, new Comparator<ProcessType>() {

			@Override
			public int compare(ProcessType o1, ProcessType o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
	}
	
	/**
	 * Passes the varargs as message arguments and resolves them in the locale of the current
	 * thread.
	 */
	private String message(String code, Object...arguments) {
		return messageSource.getMessage(code, arguments, LocaleContextHolder.getLocale());
	}
}
