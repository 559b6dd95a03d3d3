/*
 * Creates, updates, runs actions on, deletes and searches tasks that sit under either a parent
 * project or a parent task. Creating a task or moving it to a new parent copies permissions from
 * the parent, rebuilds the lineage path and branch id, and assigns item ids down the subtree.
 * Registered listeners are called on creation, before removal and on executor changes. Most
 * methods that return items first call psr.initPermissions on them. The class is transactional, so
 * entity changes made here are persisted when the call commits.
 */
package com.valdador.plugin.plusproject.core.task;

import com.valdador.plugin.plusproject.core.cache.CacheService;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.document.DocumentService;
import com.valdador.plugin.plusproject.core.exception.security.PermissionException;
import com.valdador.plugin.plusproject.core.exception.task.TaskWithoutParentException;
import com.valdador.plugin.plusproject.core.history.HistoryService;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.repo.TaskRepo;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.search.sql.SQLFilter;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.security.PermissionValue;
import com.valdador.plugin.plusproject.core.security.SecurityAspect;
import com.valdador.plugin.plusproject.core.support.AbstractService;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.plugin.plusproject.core.task.listener.TaskEventListener;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.plugin.plusproject.api.IdGeneratorService;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Hibernate;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@Transactional
public class TaskServiceImpl extends AbstractService<Task, TaskRepo> implements TaskService {

	@Autowired
	private IdGeneratorService generatorService;
	@Autowired
	private SystemContext ctx;
	@Autowired
	private UserService us;
	@Autowired
	private ProjectService ps;
	@Autowired
	private DocumentService ds;
	@Autowired
	private SecurityAspect security;
	@Autowired
	private PermissionService psr;
	@Autowired
	private HistoryService hs;
	@Autowired
	private CacheService cs;

	/**
	 * Listeners are added through addTaskEventListener and called in the order they were added.
	 */
	private List<TaskEventListener> listeners = new ArrayList<>();
	/**
	 * Formats planned end dates as text for history entries, e.g. 2024-03-01.
	 */
	private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

	@Override
	public void addTaskEventListener(TaskEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public Task execute(Long taskId, TaskAction action) {
		Task task = get(taskId);
		if (task == null) {
			return null;
		}
		// Any one of EDIT, EXECUTE or an assignment to the task is enough. The action computes the
		// new state from the task, and permissions are then recomputed for the changed task. A
		// missing task yields null rather than an exception.
		if (psr.hasPermission(Task.class, taskId, Permission.EDIT)
				|| psr.hasPermission(Task.class, taskId, Permission.EXECUTE) || isAssigned(taskId)) {
			task.setState(action.execute(task));
			psr.initPermissions(task);
		} else {
			throw new PermissionException(action, task);
		}
		return task;
	}

	private boolean isAssigned(Long taskId) {
		// The READ entry of the user's summary permissions is a bit mask, and the user counts as
		// assigned only if every bit of ASSIGNMENT is set. For instance, a mask of 4 passes
		// against a summary of 6 but fails against 3.
		return (psr.getUserSummaryPermissions(Task.class, taskId).get(Permission.READ)
				& PermissionValue.ASSIGNMENT.getValue()) == PermissionValue.ASSIGNMENT.getValue();
	}

	@Override
	public void deleteTask(Long taskId) {
		Task task = get(taskId);
		if (task == null) {
			return;
		}
		// Listeners run before the leaf check and the delete, so they still see the task attached
		// to its parent.
		if (canDeleteTask(task)) {
			notifyRemoveListeners(task);
			checkParentIsLeaf(task);
			repo.delete(task);
		} else {
			throw new PermissionException(task, "no.permisson.to.cant.delete");
		}
	}

	private boolean canDeleteTask(Task task) {
		// The creator may always delete. Anyone else needs EDIT on the task.
		if (task.getCreator().getUserName().equals(ctx.getLoggedUser())
				|| psr.hasPermission(Task.class, task.getId(), Permission.EDIT)) {
			return true;
		}
		return false;
	}

	private void notifyRemoveListeners(Task task) {
		for (TaskEventListener listener : listeners) {
			listener.beforeRemoveTask(task);
		}
	}

	private void notifyTaskCreatedListeners(Task task) {
		for (TaskEventListener listener : listeners) {
			listener.taskCreated(task);
		}
	}

	private void checkParentIsLeaf(Task task) {
		if (task.getParentProject() != null) {
			Project parent = task.getParentProject();
			// The check runs before removal, so the collections still hold this task. A count of
			// one means it is the last child, and the parent becomes a leaf. A project also needs
			// no child projects.
			if (parent.getChildren().isEmpty() && parent.getTasks().size() == 1) {
				parent.setLeaf(true);
			}
		} else {
			if (task.getParentTask().getChildren().size() == 1) {
				task.getParentTask().setLeaf(true);
			}
		}
	}

	@Override
	@Autowired
	protected void setRepo(TaskRepo repo) {
		this.repo = repo;
	}

	@Override
	public TaskDefinition createTaskDefinition(String name) {
		TaskDefinitionImpl td = new TaskDefinitionImpl(name, ctx.getLoggedUser());
		return td;
	}

	@Override
	public TaskDefinition createTaskDefinition(String name, String creatorName) {
		TaskDefinitionImpl td = new TaskDefinitionImpl(name, creatorName);
		return td;
	}

	@Override
	public Task createTask(TaskDefinition td) {
		// Order matters here. The task must be saved to get an id before lineage and permission
		// copying can use it. Subtasks need the saved id as their parent id. Item ids are assigned
		// only after children are attached.
		Task t = new Task();
		t.setCreateDate(new LocalDate());
		t.setName(td.getName());
		t.setNote(td.getNote());
		User u = cs.loadUser(cs.getUserId(td.getCreatorName()));
		t.setCreator(u);
		setTaskParent(td, t);
		repo.save(t);
		setLinage(t);
		if (td.getParentProjectId() != null) {
			// A parent project takes precedence over a parent task when both ids are set, which
			// matches setTaskParent.
			psr.rewritePermissions(Project.class, td.getParentProjectId(), Task.class, t.getId());
		} else if (td.getParentTaskId() != null) {
			psr.rewritePermissions(Task.class, td.getParentTaskId(), Task.class, t.getId());
		}
		if (td.getSubTasks() != null) {
			// Each subtask definition is created recursively as a full task, with its own
			// permissions, listeners and documents.
			for (TaskDefinition def : td.getSubTasks()) {
				def.setParentTaskId(t.getId());
				Task child = createTask(def);
				t.addChild(child);
			}
		}
		// setTaskId walks the whole subtree, so the children get item ids again here.
		setTaskId(t);
		notifyTaskCreatedListeners(t);
		rewriteDocuments(td, t);
		rewriteData(td, t);
		psr.initPermissions(t);
		return t;
	}

	private void rewriteData(TaskDefinition td, Task t) {
		// Copies description, effort, units and planned end date from whichever parent the task
		// has.
		if (td.isRewriteData()) {
			BaseItem parent;
			if (t.getParentProject() != null) {
				parent = t.getParentProject();
			} else {
				parent = t.getParentTask();
			}
			t.setDescription(parent.getDescription());
			t.setEffortExpression(parent.getEffortExpression());
			t.setUnits(parent.getUnits());
			t.setPlannedEndDate(parent.getPlannedEndDate());
		}
	}

	private void rewriteDocuments(TaskDefinition td, Task t) {
		// The same document call receives either the parent project id or the parent task id as
		// the source.
		if (td.isRewriteDocuments()) {
			if (t.getParentProject() != null) {
				ds.rewriteDocuments(t.getParentProject().getId(), t.getId());
			} else {
				ds.rewriteDocuments(t.getParentTask().getId(), t.getId());
			}
		}
	}

	private void setTaskParent(TaskDefinition td, Task task) {
		// Throws TaskWithoutParentException when neither id is set or the referenced parent does
		// not exist. The branch id always comes from getFirstProject, whichever kind of parent was
		// set.
		if (td.getParentProjectId() != null) {
			Project parentProject = ps.get(td.getParentProjectId());
			if (parentProject == null) {
				throw new TaskWithoutParentException();
			}
			task.setParentProject(parentProject);
		} else if (td.getParentTaskId() != null) {
			Task parentTask = get(td.getParentTaskId());
			if (parentTask == null) {
				throw new TaskWithoutParentException();
			}
			task.setParentTask(parentTask);
		} else {
			throw new TaskWithoutParentException();
		}
		task.setBranchId(task.getFirstProject().getBranchId());
	}

	@Override
	public UpdateTaskDefinition updateTaskDefinition(Long taskId) {
		// Only the id is set. Callers fill in the fields they want changed, and updateTask applies
		// just those marked as set.
		UpdateTaskDefinitionImpl upd = new UpdateTaskDefinitionImpl();
		upd.setId(taskId);
		return upd;
	}

	private void setLinage(Task t) {
		BaseItem parent = t.getParentProject();
		if (parent == null) {
			parent = t.getParentTask();
		}
		Assert.notNull(parent, "Parent task can't be empty");
		// Appends the task id to the parent's lineage. A parent lineage of /3/7/ and an id of 12
		// give /3/7/12/. The id must already exist, so this runs after save.
		t.setLinage(parent.getLinage() + t.getId() + "/");
	}

	@Override
	public void setTaskId(Task t) {
		// The generator receives the whole task, and the result is stored as its item id.
		String taskId = generatorService.generateTaskId(t);
		t.setItemId(taskId);
		if (t.getChildren() != null) {
			for (Task child : t.getChildren()) {
				setTaskId(child);
			}
		}
	}

	@Override
	public List<TaskAction> getAvailableActions(Long taskId) {
		Task t = get(taskId);
		// The task must exist, because a missing id fails when its state is read.
		return t.getState().getAvailableActions();
	}

	@Override
	public Task updateTask(UpdateTaskDefinition pd) {
		Task task = get(pd.getId());
		// The executor is handled first, regardless of the other flags.
		setExecutor(task, pd);
		if (pd.isParentSet()) {
			// Reparenting resets the branch id, replaces the task's permissions with copies from
			// the new parent and recomputes lineage for the whole subtree.
			setTaskParent(pd, task);
			updatePermissions(task);
			updateLineage(task);
		}
		if (pd.isNameSet()) {
			// Each set field writes its old and new value to history before the setter overwrites
			// the old value.
			hs.dataChanged(task, "name", task.getName(), pd.getName());
			task.setName(pd.getName());
		}
		if (pd.isDescriptionSet()) {
			hs.dataChanged(task, "description", task.getDescription(), pd.getDescription());
			task.setDescription(pd.getDescription());
		}
		if (pd.isPlannedEndDateSet()) {
			hs.dataChanged(task, "plannedEndDate", printDate(task.getPlannedEndDate()),
					printDate(pd.getPlannedEndDate()));
			task.setPlannedEndDate(pd.getPlannedEndDate());
		}
		if (pd.isEffortSet()) {
			hs.dataChanged(task, "effort", task.getEffortExpression(), pd.getEffortExpression());
			task.setEffortExpression(pd.getEffortExpression());
		}
		if (pd.isUnitsSet()) {
			hs.dataChanged(task, "units", String.valueOf(task.getUnits()), String.valueOf(pd.getUnits()));
			task.setUnits(pd.getUnits());
		}
		if (pd.isPercentCompleteSet()) {
			hs.dataChanged(task, "percentComplete", String.valueOf(task.getPercentComplete()),
					String.valueOf(pd.getPercentComplete()));
			task.setPercentComplete(pd.getPercentComplete());
		}
		if (pd.isNoteSet()) {
			hs.dataChanged(task, "note", task.getNote(), pd.getNote());
			task.setNote(pd.getNote());
		}
		psr.initPermissions(task);
		return task;
	}

	private void updatePermissions(Task task) {
		// Existing permissions for the task are cleared before the new parent's permissions are
		// copied, so none are left from the old parent.
		psr.removeAllPermissionsForBranch(false, task.getId());
		if (task.getParentProject() != null) {
			psr.rewritePermissions(Project.class, task.getParentProject().getId(), com.valdador.plugin.plusproject.core.task.Task.class, task.getId());
		} else {
			psr.rewritePermissions(com.valdador.plugin.plusproject.core.task.Task.class, task.getParentTask().getId(), com.valdador.plugin.plusproject.core.task.Task.class, task.getId());
		}
	}

	private String printDate(LocalDate date) {
		if (date == null) {
			return null;
		}
		return fmt.print(date);
	}

	private void setExecutor(Task task, UpdateTaskDefinition pd) {
		// Listeners receive the previous executor before it is replaced. On removal the history
		// entry records an empty string, whereas an absent user otherwise prints as null.
		if (isRemoveExecutor(pd)) {
			hs.dataChanged(task, "executor", printUser(task.getExecutor()), "");
			notifyExecutorChangeListeners(task, task.getExecutor(), null);
			task.setExecutor(null);
		} else if (pd.getExecutorId() != null) {
			// Any executor id other than null or -1 is looked up as a user.
			User executor = us.getUser(pd.getExecutorId());
			hs.dataChanged(task, "executor", printUser(task.getExecutor()), printUser(executor));
			notifyExecutorChangeListeners(task, task.getExecutor(), executor);
			task.setExecutor(executor);
		}
	}

	// An executor id of -1 means the executor should be removed
	private boolean isRemoveExecutor(UpdateTaskDefinition pd) {
		return pd.getExecutorId() != null && pd.getExecutorId().longValue() == -1;
	}

	private void notifyExecutorChangeListeners(Task task, User prevExecutor, User newExecutor) {
		for (TaskEventListener listener : listeners) {
			listener.executorChange(task, prevExecutor, newExecutor);
		}
	}

	private String printUser(User executor) {
		if (executor != null) {
			return executor.getFullName();
		}
		return null;
	}

	@Override
	public CountedResult<Task> find(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit,
			boolean secured) {
		if (secured) {
			// When secured is true, security filters are added to the caller's list in place
			// before the query runs.
			security.secureFilters(null, filters);
		}
		return repo.findBySQLFilters(filters, sorters, start, limit, secured);
	}

	@Override
	public Long countByFilters(List<SQLFilter> filters, boolean secured) {
		if (secured) {
			security.secureFilters(null, filters);
		}
		return repo.countBySQLFilters(filters, secured);
	}

	@Override
	public List<BaseItem> getTaskBranch(Long taskId) {
		List<BaseItem> list = new ArrayList<BaseItem>();
		Task task = get(taskId);
		while (task != null) {
			list.add(task);
			psr.initPermissions(task);
			if (task.getParentTask() == null) {
				break;
			}
			Hibernate.initialize(task.getParentTask());
			task = task.getParentTask();
		}
		task = (Task) list.get(list.size() - 1);
		Hibernate.initialize(task.getParentProject());
		Project p = task.getParentProject();
		while (p != null) {
			list.add(p);
			psr.initPermissions(p);
			Hibernate.initialize(p.getParent());
			p = p.getParent();
		}
		Collections.reverse(list);
		return list;
	}

	@Override
	public void updateLineage(Task task) {
		setLinage(task);
		// Each child's branch id is set from its parent before the recursion, so the whole subtree
		// follows a move.
		for (Task child : task.getChildren()) {
			child.setBranchId(task.getBranchId());
			updateLineage(child);
		}
	}

	@Override
	public CountedResult<Task> findRoots(List<SQLFilter> filters, List<Sorter> sorters) {
		// Without paging, start and limit are passed as null.
		filters = addSecureFilters(filters);
		return repo.findRoots(filters, sorters, null, null);
	}

	@Override
	public CountedResult<Task> findRoots(List<SQLFilter> filters, List<Sorter> sorters, Integer start, Integer limit) {
		filters = addSecureFilters(filters);
		return repo.findRoots(filters, sorters, start, limit);
	}

	private List<SQLFilter> addSecureFilters(List<SQLFilter> filters) {
		// A null filter list is replaced with a new one, so the security filters always have a
		// list to add to.
		if (filters == null) {
			filters = new ArrayList<>();
		}
		security.secureFilters(null, filters);
		return filters;
	}

	@Override
	public Task getTaskWithPermissions(Long taskId) {
		// Returns the loaded task after its permissions are initialised.
		Task task = get(taskId);
		psr.initPermissions(task);
		return task;
	}

}
