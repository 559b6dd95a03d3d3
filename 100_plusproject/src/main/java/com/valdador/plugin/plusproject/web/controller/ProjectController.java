/*
 * Handles project and task items: creating projects from scratch or from a template, updating and
 * deleting them, running actions on one or many items, and paged searches that can expand
 * children. Each endpoint delegates to ProjectService and only adapts the result, such as wrapping
 * actions in DTOs or loading the children of a result page. The list of selectable project states
 * is built once when the bean is initialized, without DELETED, and is served unchanged afterwards.
 * There is no class-level mapping, so all paths are absolute, and "/plusproject" returns the
 * "index" view instead of a response body.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectDefinition;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.util.Timer;
import com.valdador.plugin.plusproject.web.dto.ItemQueryDto;
import com.valdador.plugin.plusproject.web.dto.ProjectActionDto;
import com.valdador.plugin.plusproject.web.dto.ProjectStateDto;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * DependsOn makes Spring create the bean named "springContext" before this controller.
 */
@Controller
@DependsOn("springContext")
public class ProjectController implements InitializingBean {

	private static Logger log = LoggerFactory.getLogger(ProjectController.class);
	
	// *************************** helpers ********************************
	
	private List<ProjectStateDto> projectStates;
	
	// *************************** endpoints ********************************
	
	@RequestMapping(value = "/projects", method = RequestMethod.POST)
	@ResponseBody
	public Project createProject(@RequestParam String projectName, @RequestParam Long projectTypeId,
			@RequestParam(required = false) Long parentId, @RequestParam(required = false) Long templateId, 
			@RequestParam boolean rewriteDocuments, @RequestParam boolean rewriteData) {

		Project project = null;
			
		// With a template, the project is created from that template; rewriteDocuments and
		// rewriteData are still required request parameters but are not passed on in this case.
		if (templateId != null) {
			project = ps.createProjectFromTempalte(templateId, parentId, projectTypeId, projectName);
		} else {			
			ProjectDefinition pd = ps.createProjectDefinition(projectName);
			pd.setParentId(parentId);
			pd.setTypeId(projectTypeId);
			pd.setRewriteDocuments(rewriteDocuments);
			pd.setRewriteData(rewriteData);
			project = ps.createProject(pd);
		}
		
		return project;
	}
	
	@RequestMapping(value="/projects/items/delete", method = RequestMethod.POST)
	@ResponseBody
	public void deleteItems(@RequestParam(required = false) List<Long> projectIds, 
			@RequestParam(required = false) List<Long> taskIds) {
		
		// Either list may be absent, and how a null list is treated is up to
		// ProjectService.deleteItems.
		ps.deleteItems(projectIds, taskIds);
	}
	
	@RequestMapping(value = "/projects", method = RequestMethod.PUT)
	@ResponseBody
	public Project updateProject(@RequestBody UpdateProjectDefinition pd) {
		Project project = ps.updateProject(pd);
		return project;
	}
	
	@RequestMapping(value = "/projects/actions/{projectId}", method = RequestMethod.GET)
	@ResponseBody
	public List<ProjectActionDto> getAvailableActions(@PathVariable Long projectId) {
		List<ProjectAction> actions = ps.getAvailableActions(projectId);
		
		List<ProjectActionDto> projectActions = new ArrayList<>();
		
		for (ProjectAction action : actions) {
			projectActions.add(new ProjectActionDto(action));
		}
		
		return projectActions;
	}
	
	@RequestMapping(value = "/projects/indexes/{projectId}", method = RequestMethod.GET)
	@ResponseBody
	public List<IndexValue> getIndexesForProject(@PathVariable Long projectId) {
		return ps.getIndexes(projectId);
	}

	@RequestMapping(value = "/projects/find", method = RequestMethod.POST)
	@ResponseBody
	public CountedResult<BaseItem> findProjects(@RequestBody ItemQueryDto query) {

		long t = System.currentTimeMillis();
		CountedResult<BaseItem> elements = ps.find(query.getFilters(), query.getTaskFilters(), query.getSorters(), query.getStart(), 
				query.getLimit(), true);
		
		// The page is fetched first, and children are loaded into it only when the query asks for
		// full expansion.
		loadChilds(query, elements);
		
		t = System.currentTimeMillis() - t;
		// The elapsed milliseconds go to standard output, not to the logger.
		System.out.println("czas: " + t);

		return elements;
	}

	/**
	 * The first element decides whether the whole page is treated as projects or as tasks, so
	 * every element must be of that same kind or the cast throws ClassCastException.
	 */
	public void loadChilds(ItemQueryDto query, CountedResult<BaseItem> elements) {
		// load all children
		if (query.getExpandAll() && elements.getData().size() > 0) {									
			if (elementsAreProjects(elements)) {
				
				List<Project> projects = new ArrayList<>();
				for (BaseItem item : elements.getData()) {
					projects.add((Project) item);
				}			
				ps.loadChildren(query.getSorters(), projects);
				
			} else {
				
				List<Task> tasks = new ArrayList<>();
				for (BaseItem item : elements.getData()) {
					tasks.add((Task) item);
				}
				ps.loadTaskChildren(query.getSorters(), tasks);
			}
		}
	}

	/**
	 * Only the first element is inspected; a page that starts with a Task is treated as all tasks.
	 */
	private boolean elementsAreProjects(CountedResult<BaseItem> elements) {
		BaseItem element = elements.getData().get(0);
		return element instanceof Project;
	}

	@RequestMapping(value = "/projects/findRoots", method = RequestMethod.POST)
	@ResponseBody
	public CountedResult<Project> findRoots(@RequestBody ItemQueryDto query) {
		Timer timer = Timer.start();

		CountedResult<Project> elements = ps.findRoots(query.getFilters(), query.getSorters(), query.getStart(),
				query.getLimit());

		// Unlike findProjects, there is no empty check here, because the page list is handed to
		// loadChildren directly rather than indexed.
		if (query.getExpandAll()) {
			// load all children
			ps.loadChildren(query.getSorters(), elements.getData());			
		}

		timer.stop();
		log.trace(timer.buildMessage("findRoots"));

		return elements;
	}

	@RequestMapping(value = "/projects", method = RequestMethod.GET)
	@ResponseBody
	public List<BaseItem> getProjectBranch(@RequestParam Long id) {
		return ps.getProjectBranch(id);
	}

	@RequestMapping(value = "/projects/states", method = RequestMethod.GET)
	@ResponseBody
	public List<ProjectStateDto> getProjectStates() {
		return projectStates;
	}

	@RequestMapping(value = "/projects/{projectId}", method = RequestMethod.GET)
	@ResponseBody
	public Project getProject(@PathVariable Long projectId) {
		Project p = ps.getProjectWithPermissions(projectId);
		return p;
	}

	@RequestMapping(value = "/projects/actions/{projectId}", method = RequestMethod.POST)
	@ResponseBody
	public Project execute(@PathVariable Long projectId, @RequestParam ProjectAction action) {
		Project p = ps.execute(projectId, action);
		return p;
	}
	
	@RequestMapping(value = "/projects/actions", method= RequestMethod.POST)
	@ResponseBody
	public List<BaseItem> execute(@RequestParam(required = false) List<Long> pIds, 
			@RequestParam(required = false) List<Long> tIds, @RequestParam String action) {
		
		List<BaseItem> items = ps.execute(pIds, tIds, action);
		return items;
	}
	
	@RequestMapping(value = "/plusproject", method = RequestMethod.GET)
	public String start() {
		return "index";
	}
	
	// *************************** initializing ********************************
	
	public void afterPropertiesSet() throws Exception {
		// Runs once after injection, so ProjectState.values() is read a single time and the list
		// does not change while the application runs.
		projectStates = new ArrayList<>();
		for (ProjectState state : ProjectState.values()) {
			// DELETED is left out so that it is never offered as a selectable state.
			if (state != ProjectState.DELETED)
				projectStates.add(new ProjectStateDto(state));
		}
	}

	// *************************** properties ********************************
	
	@Autowired
	private ProjectService ps;
}
