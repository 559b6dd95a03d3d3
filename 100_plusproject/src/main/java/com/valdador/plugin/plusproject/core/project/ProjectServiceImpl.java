/*
 * Manages projects as a transactional Spring service. It covers creating them from definitions,
 * applying partial updates with change history, running state actions, searching projects and
 * tasks together, cloning projects into templates and loading project and task trees. Creation
 * saves the entity first, because the generated id feeds the branch id, the lineage path,
 * permission copies and the sub-projects. It then reloads the project, notifies the registered
 * listeners and copies parent data. Updates apply only the fields flagged as set on the
 * definition, and each such change is recorded through the history service before the value is
 * overwritten. The listener list and the date formatter are shared by all callers of this
 * singleton.
 */
package com.valdador.plugin.plusproject.core.project;

import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.document.DocumentService;
import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.core.exception.project.MissingProjectCreatorException;
import com.valdador.plugin.plusproject.core.exception.project.MissingProjectNameException;
import com.valdador.plugin.plusproject.core.exception.project.ProjectNotFoundException;
import com.valdador.plugin.plusproject.core.exception.project.ProjectTypeNotFoundException;
import com.valdador.plugin.plusproject.core.exception.security.PermissionException;
import com.valdador.plugin.plusproject.core.exception.user.UserNotFoundException;
import com.valdador.plugin.plusproject.core.history.HistoryService;
import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.project.listener.ProjectEventListener;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;
import com.valdador.plugin.plusproject.core.repo.ProjectRepo;
import com.valdador.plugin.plusproject.core.repo.TaskRepo;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.search.sql.SQLProjectFilters;
import com.valdador.plugin.plusproject.core.search.sql.SQLTaskFilters;
import com.valdador.plugin.plusproject.core.search.sql.SimpleSQLFilter;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.security.SecurityAspect;
import com.valdador.plugin.plusproject.core.support.AbstractService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskDefinition;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.plugin.plusproject.api.IdGeneratorService;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProjectServiceImpl extends AbstractService<Project, ProjectRepo> implements ProjectService {

	/**
	 * Used only by printDate, so planned end dates reach the history log as four-digit year, month
	 * and day joined by dashes.
	 */
	private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

	@Autowired
	private IdGeneratorService generatorService;

	@Autowired
	private ProjectTypeService pts;

	@Autowired
	private SystemContext ctx;

	@Autowired
	private TaskService ts;
	@Autowired
	private TaskRepo taskRepo;

	@Autowired
	private SessionFactory sf;

	@Autowired
	private SQLProjectFilters projectFilters;
	@Autowired
	private SQLTaskFilters taskFilters;

	@Autowired
	private SecurityAspect security;
	@Autowired
	private PermissionService psr;
	@Autowired
	private HistoryService hs;
	@Autowired
	private DocumentService ds;
	@Autowired
	private CacheService cs;

	@Autowired
	@Override
	protected void setRepo(ProjectRepo repo) {
		this.repo = repo;
	}

	/**
	 * Returns null for an unknown id before any permission check. Otherwise every action, delete
	 * included, needs EDIT permission on the project, and the action's result becomes the new
	 * state. Permissions are initialised afterwards so the returned object carries them.
	 */
	@Override
	public Project execute(Long projectId, ProjectAction action) {
		Project p = get(projectId);
		if (p == null) {
			return null;
		}

		if (!psr.hasPermission(Project.class, projectId, Permission.EDIT)) {
			throw new PermissionException(action, p);
		}
		p.setState(action.execute(p));
		psr.initPermissions(p);
		return p;
	}

	/**
	 * With secured false the caller's filter list goes to the repository untouched. The flag is
	 * passed on to the repository as well.
	 */
	@Override
	public CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit,
			boolean secured) {
		if (secured) {
			security.secureFilters(filters, null);
		}

		return repo.findBySQLFilters(filters, sorters, start, limit, secured);
	}

	/**
	 * Both findRoots variants always secure the filters; there is no unsecured path.
	 */
	@Override
	public CountedResult<Project> findRoots(List<SQLFilter> filters, List<Sorter> sorters) {
		filters = addSecureFilters(filters);
		return repo.findRoots(filters, sorters, null, null);
	}

	@Override
	public CountedResult<Project> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
		filters = addSecureFilters(filters);
		return repo.findRoots(filters, sorters, start, limit);
	}

	/**
	 * A null list is replaced by a new one so secureFilters has a list to work on. Callers must
	 * therefore use the returned list, not their argument.
	 */
	private List<SQLFilter> addSecureFilters(List<SQLFilter> filters) {
		if (filters == null) {
			filters = new ArrayList<>();
		}
		security.secureFilters(filters, null);
		return filters;
	}

	@Override
	public Long countByFilters(List<SQLFilter> filters, boolean secured) {
		if (secured) {
			security.secureFilters(filters, null);
		}
		return repo.countBySQLFilters(filters, secured);
	}

	@Override
	public CountedResult<Project> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
		return find(filters, sorters, start, limit, false);
	}

	/**
	 * Validation runs first so blank input saves nothing. The id exists only after repo.save, so
	 * the root branch id, lineage, item id and permission copies must follow it. Sub-projects are
	 * created recursively before this project copies its parent's permissions. The project is then
	 * reloaded before listeners see it.
	 */
	@Override
	public Project createProject(ProjectDefinition definition) {
		validate(definition);

		Project project = new Project();
		setProjectFields(project, definition);
		setProjectType(project, definition);
		setProjectCreator(definition, project);
		setProjectParent(definition, project);

		repo.save(project);
		if (project.isRoot()) {
			// Only a root takes its own id as branch id; for a child, nothing here sets it.
			project.setBranchId(project.getId());
		}

		setLinage(project);
		insertIndexes(project);
		project.setItemId(generateId(project));
		rewritePermissionsFromType(project);
		setInitialValues(project);
		createSubProjects(project, definition);
		rewritePermissionsFromParent(project);

		project = get(project.getId());
		notifyProjectCreatedListeners(project);
		rewriteDocuments(definition, project);
		rewriteData(definition, project);

		psr.initPermissions(project);
		return project;
	}

	private void rewritePermissionsFromType(Project project) {
		if (project.getType() != null) {
			psr.rewritePermissions(ProjectType.class, project.getType().getId(), Project.class, project.getId());
		}
	}

	/**
	 * When requested, the parent's description, effort expression, units and planned end date
	 * overwrite whatever the definition supplied.
	 */
	private void rewriteData(ProjectDefinition definition, Project project) {
		Project parent = project.getParent();
		if (definition.isRewriteData() && parent != null) {
			project.setDescription(parent.getDescription());
			project.setEffortExpression(parent.getEffortExpression());
			project.setUnits(parent.getUnits());
			project.setPlannedEndDate(parent.getPlannedEndDate());
		}
	}

	private void rewriteDocuments(ProjectDefinition definition, Project project) {
		if (definition.isRewriteDocuments() && project.getParent() != null) {
			ds.rewriteDocuments(project.getParent().getId(), project.getId());
		}
	}

	private void rewritePermissionsFromParent(Project project) {
		if (project.getParent() != null) {
			psr.rewritePermissions(Project.class, project.getParent().getId(), Project.class, project.getId());
		}
	}

	/**
	 * Builds a slash-delimited path of ids from the root down and relies on the parent's path
	 * ending in a slash. For example, a root with id 4 gets "/4/", and its child with id 9 gets
	 * "/4/9/".
	 */
	private void setLinage(Project project) {
		Project parent = project.getParent();
		if (parent == null) {
			project.setLinage("/" + project.getId() + "/");
		} else {
			project.setLinage(parent.getLinage() + project.getId() + "/");
		}
	}

	/**
	 * Each sub-definition is changed in place to point at the new project's id, so the recursive
	 * createProject finds it as parent. The tree is built depth-first.
	 */
	private void createSubProjects(Project project, ProjectDefinition definition) {
		if (definition.getSubProjects() == null) {
			return;
		}
		for (ProjectDefinition pd : definition.getSubProjects()) {
			pd.setParentId(project.getId());
			Project child = createProject(pd);
			project.addChild(child);
		}
	}

	private void setInitialValues(Project project) {
		project.setCreateDate(new LocalDate());

	}

	private String generateId(Project project) {
		return generatorService.generateProjectId(project);
	}

	/**
	 * A null type id leaves the project untyped. A type id the cache cannot resolve throws instead
	 * of being ignored.
	 */
	private void setProjectType(Project project, ProjectDefinition definition) {
		if (definition.getTypeId() == null) {
			return;
		}

		ProjectType type = cs.getProjectType(definition.getTypeId());
		if (type == null) {
			throw new ProjectTypeNotFoundException(definition.getTypeId());
		}
		project.setType(type);
	}

	/**
	 * isBlank treats null, empty and whitespace-only strings alike, so any of them is rejected.
	 */
	private void validate(ProjectDefinition definition) {
		if (StringUtils.isBlank(definition.getName())) {
			throw new MissingProjectNameException();
		}
		if (StringUtils.isBlank(definition.getCreatorName())) {
			throw new MissingProjectCreatorException();
		}
	}

	/**
	 * Accepts any IBaseProject, so both creation and updates use it. A null parent id only sets
	 * level 0 and returns; it does not touch an existing parent. Otherwise an unknown parent id
	 * throws.
	 */
	private void setProjectParent(IBaseProject definition, Project project) {
		if (isRootProject(definition)) {
			project.setLevel(0);
			return;
		}
		Project parent = get(definition.getParentId());
		if (parent == null) {
			throw new ProjectNotFoundException(definition.getParentId());
		}
		project.setParent(parent);
	}

	private boolean isRootProject(IBaseProject definition) {
		return definition.getParentId() == null;
	}

	/**
	 * The creator is resolved from its name through the cache. An existing creator is kept, but a
	 * freshly constructed project has none, so creation always sets it.
	 */
	private void setProjectCreator(ProjectDefinition definition, Project project) {
		User creator = cs.loadUser(cs.getUserId(definition.getCreatorName()));
		if (creator == null) {
			throw new UserNotFoundException(definition.getCreatorName());
		}
		if (project.getCreator() == null) {
			project.setCreator(creator);
		}
	}

	private void setProjectFields(Project project, ProjectDefinition definition) {
		project.setName(definition.getName());
		project.setDescription(definition.getDescription());
		project.setPlannedEndDate(definition.getPlannedEndDate());
	}

	/**
	 * The logged-in user from the system context becomes the creator.
	 */
	@Override
	public ProjectDefinition createProjectDefinition(String projectName) {
		ProjectDefinition pd = new ProjectDefinitionImpl(projectName, ctx.getLoggedUser());
		return pd;

	}

	@Override
	public ProjectDefinition createProjectDefinition(String projectName, String creatorName) {
		ProjectDefinition pd = new ProjectDefinitionImpl(projectName, creatorName);
		return pd;
	}

	@Override
	public Project createProject(String projectName) {
		return createProject(projectName, null);
	}

	/**
	 * The list comes from the project's current state object.
	 */
	@Override
	public List<ProjectAction> getAvailableActions(Long projectId) {
		Project p = get(projectId);
		return p.getState().getAvailableActions();
	}

	/**
	 * The returned definition carries only the id. updateProject applies just the fields whose
	 * setters were called, as reported by the isXSet flags.
	 */
	@Override
	public UpdateProjectDefinition updateProjectDefinition(Long projectId) {
		UpdateProjectDefinitionImpl pd = new UpdateProjectDefinitionImpl();
		pd.setId(projectId);
		return pd;
	}

	/**
	 * A parent change comes first, so permissions are rebuilt from the new parent and the lineage
	 * of the whole subtree is recomputed. The type is set before indexes so index values go to the
	 * new type. Units and percent complete are logged through String.valueOf, so a null value is
	 * recorded as the text "null".
	 */
	@Override
	public Project updateProject(UpdateProjectDefinition pd) {
		Project p = get(pd.getId());

		if (pd.isParentSet()) {
			setProjectParent(pd, p);
			updatePermissions(p);
			updateLineage(p);
		}

		setType(pd, p);
		setIndexes(pd, p);

		if (pd.isNameSet()) {
			hs.dataChanged(p, "name", p.getName(), pd.getName());
			p.setName(pd.getName());
		}
		if (pd.isDescriptionSet()) {
			hs.dataChanged(p, "description", p.getDescription(), pd.getDescription());
			p.setDescription(pd.getDescription());
		}
		if (pd.isPlannedEndDateSet()) {
			hs.dataChanged(p, "plannedEndDate", printDate(p.getPlannedEndDate()), printDate(pd.getPlannedEndDate()));
			p.setPlannedEndDate(pd.getPlannedEndDate());
		}
		if (pd.isEffortSet()) {
			hs.dataChanged(p, "effort", p.getEffortExpression(), pd.getEffortExpression());
			p.setEffortExpression(pd.getEffortExpression());
		}
		if (pd.isUnitsSet()) {
			hs.dataChanged(p, "units", String.valueOf(p.getUnits()), String.valueOf(pd.getUnits()));
			p.setUnits(pd.getUnits());
		}
		if (pd.isPercentCompleteSet()) {
			hs.dataChanged(p, "percentComplete", String.valueOf(p.getPercentComplete()), String.valueOf(pd.getPercentComplete()));
			p.setPercentComplete(pd.getPercentComplete());
		}
		psr.initPermissions(p);
		return p;
	}

	/**
	 * Without a parent nothing changes. Otherwise the branch's permissions for this project are
	 * removed before the new parent's permissions are copied onto it.
	 */
	private void updatePermissions(Project p) {
		if (p.getParent() == null) {
			return;
		}
		psr.removeAllPermissionsForBranch(true, p.getId());
		psr.rewritePermissions(Project.class, p.getParent().getId(), Project.class, p.getId());
	}

	/**
	 * Recurses through child projects, giving each this project's branch id and a fresh lineage.
	 * For example, moving project 9 under "/4/" makes child 12 "/4/9/12/". Direct tasks get the
	 * branch id and hand their own lineage to the task service.
	 */
	private void updateLineage(Project p) {
		setLinage(p);
		for (Project child : p.getChildren()) {
			child.setBranchId(p.getBranchId());
			updateLineage(child);
		}
		for (Task task : p.getTasks()) {
			task.setBranchId(p.getBranchId());
			ts.updateLineage(task);
		}
	}

	/**
	 * Passes null through so an empty date is logged as null rather than failing the formatter.
	 */
	private String printDate(LocalDate date) {
		if (date == null) {
			return null;
		}
		return fmt.print(date);
	}

	/**
	 * The session is flushed first so the just-saved project row and its changes reach the
	 * database before the repository inserts index rows, here with an empty value list.
	 */
	private void insertIndexes(Project project) {
		if (project.getType() != null) {
			sf.getCurrentSession().flush();
			repo.insertIndexes(Collections.emptyList(), project);
		}
	}

	/**
	 * Index updates are skipped for untyped projects and for empty or missing index lists.
	 */
	private void setIndexes(UpdateProjectDefinition pd, Project p) {
		if (p.getType() == null || pd.getIndexes() == null || pd.getIndexes().isEmpty()) {
			return;
		}
		repo.updateIndexes(pd.getIndexes(), p);
	}

	/**
	 * A set type id of null clears the type, while an unknown id throws. Old index rows are
	 * deleted only if a type existed. A new type gets empty index rows, regenerated item ids for
	 * the project and its direct tasks, and the type's permissions. The change is logged by type
	 * name unless the project is INACTIVE.
	 */
	private void setType(UpdateProjectDefinition pd, Project p) {
		if (!pd.isTypeSet()) {
			return;
		}
		ProjectType prevType = p.getType();

		ProjectType type = null;
		if (pd.getTypeId() != null) {
			type = pts.get(pd.getTypeId());
			if (type == null) {
				throw new PlusProjectException("Typ projektu o id: [" + pd.getTypeId() + "] nie istnieje");
			}
		}

		if (prevType != null) {
			repo.deleteIndexes(p);
		}
		p.setType(type);
		if (type != null) {
			repo.insertIndexes(Collections.<IndexValue> emptyList(), p);
			setItemId(p);
			psr.rewritePermissions(ProjectType.class, type.getId(), Project.class, p.getId());
		}

		if (p.getState() != ProjectState.INACTIVE) {
			String prev = null;
			String newType = null;
			if (prevType != null) {
				prev = prevType.getName();
			}

			if (type != null) {
				newType = type.getName();
			}
			hs.dataChanged(p, "type", prev, newType);
		}
	}

	/**
	 * Regenerates ids only for the project's direct tasks, through the task service; deeper tasks
	 * are not visited here.
	 */
	private void setItemId(Project p) {
		p.setItemId(generateId(p));
		for (Task task : p.getTasks()) {
			ts.setTaskId(task);
		}
	}

	/**
	 * Throws for an untyped project. The type is reloaded through the type service before the
	 * repository reads the values.
	 */
	@Override
	public List<IndexValue> getIndexes(Long projectId) {
		Project p = get(projectId);
		if (p.getType() == null) {
			throw new PlusProjectException("cant.get.indexes.project.type.is.not.set", p.getName());
		}
		ProjectType pt = pts.get(p.getType().getId());
		return repo.getIndexes(pt, projectId);
	}

	/**
	 * The logged-in user becomes the creator; a null parentId creates a root.
	 */
	@Override
	public Project createProject(String projectName, Long parentId) {
		ProjectDefinition pd = new ProjectDefinitionImpl(projectName, ctx.getLoggedUser());
		pd.setParentId(parentId);
		Project project = createProject(pd);
		return project;
	}

	@Override
	public CountedResult<BaseItem> find(List<SQLFilter> projectFilters, List<SQLFilter> taskFilters, List<Sorter> sorters) {
		return find(projectFilters, taskFilters, sorters, null, null, false);
	}

	/**
	 * Security is applied once to both filter lists, and the flag is also passed to each query.
	 * Projects are listed before tasks. start and limit apply to each query separately, so with
	 * limit 10 a page can hold up to 20 items. The total is the sum of both counts. A null filter
	 * list skips that item kind entirely.
	 */
	@Override
	public CountedResult<BaseItem> find(List<SQLFilter> projectFilters, List<SQLFilter> taskFilters, List<Sorter> sorters,
			Integer start, Integer limit, boolean secured) {
		if (secured) {
			security.secureFilters(projectFilters, taskFilters);
		}
		CountedResult<BaseItem> elements = new CountedResult<BaseItem>(0L, new ArrayList<BaseItem>());
		if (projectFilters != null) {
			CountedResult<Project> projects = find(projectFilters, sortProject(sorters), start, limit, secured);
			elements.getData().addAll(projects.getData());
			elements.setTotal(projects.getTotal());
		}
		if (taskFilters != null) {
			CountedResult<Task> tasks = ts.find(taskFilters, sortTask(sorters), start, limit, secured);
			elements.getData().addAll(tasks.getData());
			elements.setTotal(elements.getTotal() + tasks.getTotal());
		}
		return elements;
	}

	/**
	 * Keeps every sorter whose property does not mention "task".
	 */
	private List<Sorter> sortProject(List<Sorter> sorters) {
		List<Sorter> s = new ArrayList<Sorter>();
		if (sorters != null) {
			for (Sorter sorter : sorters) {
				if (!sorter.getProperty().contains("task")) {
					s.add(sorter);
				}
			}
		}
		return s;

	}

	/**
	 * Keeps only sorters with "project." and without "project_", rewriting their property in place
	 * on the caller's Sorter objects. For example, "project.name" becomes "task.name". The
	 * combined find calls sortProject before this, so its project sorting sees the original
	 * property.
	 */
	private List<Sorter> sortTask(List<Sorter> sorters) {
		List<Sorter> s = new ArrayList<Sorter>();
		if (sorters != null) {
			for (Sorter sorter : sorters) {
				if (sorter.getProperty().contains("project.") && !sorter.getProperty().contains("project_")) {
					sorter.setProperty(sorter.getProperty().replace("project.", "task."));
					s.add(sorter);
				}
			}
		}
		return s;
	}

	@Override
	public CountedResult<Project> findWithIndexes(Long id, List<SQLFilter> filters) {
		return repo.findWithIndexes(id, filters, null, null, null);
	}

	/**
	 * Projects are deleted before tasks, each through the permission-checked execute. An unknown
	 * project id is passed over because execute returns null.
	 */
	@Override
	public void deleteItems(List<Long> projectIds, List<Long> taskIds) {
		if (projectIds != null) {
			for (Long id : projectIds) {
				execute(id, ProjectAction.DELETE);
			}
		}
		if (taskIds != null) {
			for (Long id : taskIds) {
				ts.execute(id, TaskAction.DELETE);
			}
		}
	}

	/**
	 * The action name must match a constant in both enums it is used with, otherwise valueOf
	 * throws IllegalArgumentException. Unknown project ids contribute null entries to the result.
	 */
	@Override
	public List<BaseItem> execute(List<Long> pIds, List<Long> tIds, String action) {
		List<BaseItem> items = new ArrayList<BaseItem>();
		if (pIds != null) {
			for (Long pId : pIds) {
				items.add(execute(pId, ProjectAction.valueOf(action)));
			}
		}
		if (tIds != null) {
			for (Long tId : tIds) {
				items.add(ts.execute(tId, TaskAction.valueOf(action)));
			}
		}
		return items;
	}

	@Override
	public CountedResult<BaseItem> getProjectChildren(Long projectId) {
		return find(projectFilters.projectChildren(projectId), taskFilters.forProject(projectId), null);
	}

	@Override
	public CountedResult<BaseItem> getTaskChildren(Long taskId) {
		return find(null, taskFilters.forTask(taskId), null);
	}

	/**
	 * The clone has no parent, so every template is created as a root. The template name is set
	 * after the whole subtree is copied.
	 */
	@Override
	public Project createProjectTemplate(String templateName, Long projectId) {
		Project p = get(projectId);
		Project template = clone(null, p);
		template.setTemplateName(templateName);
		return template;
	}

	/**
	 * Each copy goes through createProject, so it gets a new id, lineage, item id and the
	 * logged-in user as creator. The children and tasks sets are replaced with empty ones before
	 * the source subtree is copied depth-first. Permissions are copied from the source last.
	 */
	private Project clone(Project parent, Project p) {
		Long parentId = null;
		if (parent != null) {
			parentId = parent.getId();
		}
		Project cloned = createProject(p.getName(), parentId);
		cloned.setTemplate(true);
		cloned.setChildren(new HashSet<Project>());
		cloned.setTasks(new HashSet<Task>());
		for (Project child : p.getChildren()) {
			clone(cloned, child);
		}
		for (Task task : p.getTasks()) {
			clone(cloned, null, task);
		}
		psr.clonePermissions(cloned, p);
		return cloned;
	}

	/**
	 * When parentProject is null the copy is placed under parentTask, so callers pass exactly one
	 * of them. The name is set again after creation, and the task children are copied recursively
	 * under the new task.
	 */
	private Task clone(Project parentProject, Task parentTask, Task task) {
		TaskDefinition td = ts.createTaskDefinition(task.getName());
		if (parentProject != null) {
			td.setParentProjectId(parentProject.getId());
		} else {
			td.setParentTaskId(parentTask.getId());
		}

		Task cloned = ts.createTask(td);
		taskRepo.save(cloned);
		cloned.setTemplate(true);
		cloned.setName(task.getName());
		cloned.setChildren(new HashSet<Task>());
		for (Task child : task.getChildren()) {
			clone(null, cloned, child);
		}

		psr.clonePermissions(cloned, task);
		return cloned;
	}

	/**
	 * ilike receives the query as given, without added wildcards. Matching is case-insensitive but
	 * covers the whole name unless the caller includes % signs.
	 */
	@Override
	public List<Project> findTemplates(String query) {
		DetachedCriteria dc = DetachedCriteria.forClass(Project.class);
		dc.add(Restrictions.eq("template", true));

		if (StringUtils.isNotBlank(query)) {
			dc.add(Restrictions.ilike("name", query));
		}
		return findByCriteria(dc);
	}

	/**
	 * The template subtree is copied under the given parent, or as a root when parentId is null.
	 * The copy is then renamed. The type is changed only when it differs from typeId; a null
	 * typeId on an untyped copy still marks the type as set.
	 */
	@Override
	public Project createProjectFromTempalte(Long templateId, Long parentId, Long typeId, String name) {
		Project tpl = get(templateId);
		Project parent = null;
		if (parentId != null) {
			parent = get(parentId);
		}
		Project project = clone(parent, tpl);
		UpdateProjectDefinition upd = updateProjectDefinition(project.getId());
		upd.setName(name);
		if (project.getType() == null || !project.getType().getId().equals(typeId)) {
			upd.setTypeId(typeId);
		}

		updateProject(upd);
		return project;
	}

	/**
	 * Walks from the project up through its parents, initialising each lazy parent before
	 * following it. The list is then reversed so the root comes first: for root A, child B and
	 * grandchild C, asking for C yields A, B, C.
	 */
	@Override
	public List<BaseItem> getProjectBranch(Long projectId) {
		List<BaseItem> list = new ArrayList<BaseItem>();
		Project p = get(projectId);
		while (p != null) {
			psr.initPermissions(p);
			list.add(p);
			Hibernate.initialize(p.getParent());
			p = p.getParent();
		}
		Collections.reverse(list);
		return list;
	}

	/**
	 * Listeners are only added, never removed. A sub-project notifies them inside its own
	 * createProject, before its parent's notification.
	 */
	private List<ProjectEventListener> listeners = new ArrayList<ProjectEventListener>();

	@Override
	public void addProjectEventListener(ProjectEventListener listener) {
		this.listeners.add(listener);
	}

	private void notifyProjectCreatedListeners(Project project) {
		for (ProjectEventListener listener : listeners) {
			listener.projectCreated(project);
		}
	}

	@Override
	public boolean isProject(Long projectId) {
		return get(projectId) != null;
	}

	@Override
	public Long countRoots() {
		return repo.countRoots();
	}

	@Override
	public Project getProjectWithPermissions(Long projectId) {
		Project p = get(projectId);
		psr.initPermissions(p);
		return p;
	}

	/**
	 * Leaves get empty child and task sets, so no further query or lazy load is needed for them.
	 * Non-leaf projects load child tasks with security applied and child projects through the
	 * unsecured find. The recursion then descends through both.
	 */
	@Override
	public void loadChildren(List<Sorter> sorters, List<Project> projects) {
		for (Project project : projects) {
			if (project.isLeaf()) {
				project.setChildren(new HashSet<Project>());
				project.setTasks(new HashSet<Task>());
				continue;
			}

			List<Project> childProjects = findChildProjects(project.getId(), sorters);
			project.setChildren(new HashSet<Project>(childProjects));

			List<Task> childTasks = findChildTasks(true, project.getId(), sorters);
			project.setTasks(new HashSet<Task>(childTasks));

			if (project.getPermissions() == null) {
				psr.initPermissions(project);
			}

			loadTaskChildren(sorters, childTasks);

			loadChildren(sorters, childProjects);
		}
	}

	/**
	 * Task subtrees load recursively, and leaves again get empty sets.
	 */
	@Override
	public void loadTaskChildren(List<Sorter> sorters, List<Task> tasks) {
		for (Task task : tasks) {
			if (task.isLeaf()) {
				task.setChildren(new HashSet<Task>());
				continue;
			}

			List<Task> childTasks = findChildTasks(false, task.getId(), sorters);
			task.setChildren(new HashSet<Task>(childTasks));
			loadTaskChildren(sorters, childTasks);
		}
	}

	/**
	 * Chooses the parent-project or parent-task column alias and queries tasks with security
	 * applied, with no paging.
	 */
	private List<Task> findChildTasks(boolean projectChildren, Long parentId, List<Sorter> sorters) {
		String alias = "task.parent_project";
		if (!projectChildren) {
			alias = "task.parent_task";
		}

		List<SQLFilter> filters = new ArrayList<SQLFilter>();
		SimpleSQLFilter childs = new SimpleSQLFilter(alias, parentId);
		filters.add(childs);

		List<Task> tasks = ts.find(filters, sorters, null, null, true).getData();
		return tasks;
	}

	/**
	 * Child projects are queried through the unsecured find, without paging.
	 */
	private List<Project> findChildProjects(Long parentId, List<Sorter> sorters) {
		List<SQLFilter> filters = new ArrayList<SQLFilter>();
		SimpleSQLFilter childs = new SimpleSQLFilter("project.parent", parentId);
		filters.add(childs);
		List<Project> projects = find(filters, sorters, null, null).getData();
		return projects;
	}
}
