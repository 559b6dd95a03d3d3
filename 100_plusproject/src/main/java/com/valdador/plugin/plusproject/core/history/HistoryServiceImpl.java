/*
 * Records and reads audit history for projects and tasks. Each public recording method delegates
 * to a helper that calls buildHistory to stamp today's date, the logged-in user and the owner. The
 * helper then sets action, title and details and saves the entry. A non-null project is always
 * used in preference to the task. getHistory matches entries by owner linage, while deleteHistory
 * matches only the direct owner.
 */
package com.valdador.plugin.plusproject.core.history;

import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.document.Document;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.item.ItemAction;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.project.state.ProjectState;
import com.valdador.plugin.plusproject.core.support.AbstractService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.action.TaskAction;
import com.valdador.plugin.plusproject.core.task.state.TaskState;
import com.valdador.pwfl.administration.user.UserService;

import java.util.List;

import org.eclipse.jdt.internal.core.Assert;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class HistoryServiceImpl extends AbstractService<History, HistoryRepo> implements HistoryService {

	/**
	 * Gives the logged-in user, which us turns into the user entity stored on each entry.
	 */
	@Autowired
	private SystemContext ctx;
	
	@Autowired
	private UserService us;
	
	/**
	 * Resolves message keys for titles, field labels and the text shown for null values.
	 */
	@Autowired
	private MessageSourceAccessor msg;

	@Override
	public List<History> getHistory(Long projectId, Long taskId) {
		// When both ids are given the project id is used and the task id is ignored.
		Assert.isTrue(projectId != null || taskId != null , "Required projectId or taskId");
		DetachedCriteria dc = DetachedCriteria.forClass(History.class);
		
		Long itemId = null;
		
		if(projectId != null) {
			itemId = projectId;
		}else {
			itemId = taskId;
		}
		
		// Outer joins keep entries owned by only a project or only a task; an inner join would
		// drop those whose other side is null.
		dc.createAlias("project", "project", JoinType.LEFT_OUTER_JOIN);
		dc.createAlias("task", "task", JoinType.LEFT_OUTER_JOIN);
		
		Disjunction or = Restrictions.disjunction();
		// Slashes make the id match a whole path segment: id 5 matches linage "/1/5/" but not
		// "/1/15/".
		or.add(Restrictions.like("task.linage", "%/" + itemId + "/%"));
		or.add(Restrictions.like("project.linage", "%/" + itemId + "/%"));
		dc.add(or);
		
		dc.addOrder(Order.desc("id"));
		
		return repo.findByCriteria(dc);
	}

	/**
	 * Spring injects the repository here into the inherited repo field that every method below
	 * uses.
	 */
	@Override
	@Autowired
	protected void setRepo(HistoryRepo repo) {
		this.repo = repo;
	}

	@Override
	public void deleteHistory(Long projectId, Long taskId) {
		Assert.isTrue(projectId != null || taskId != null , "Required projectId or taskId");
		
		DetachedCriteria dc = DetachedCriteria.forClass(History.class);
		
		// Unlike getHistory, this matches only entries owned directly by the project or task, not
		// those found by linage; a project id takes precedence.
		if(projectId != null) {
			dc.add(Restrictions.eq("project.id", projectId));
		}else if(taskId != null) {
			dc.add(Restrictions.eq("task.id", taskId));
		}
		
		List<History> list = repo.findByCriteria(dc);
		
		for(History history : list) {
			repo.delete(history);
		}
		
	}

	@Override
	public void projectStateChanged(Project project, ProjectAction action) {
		itemStateChanged(project, null, action);
	}
	
	@Override
	public void taskStateChanged(Task task, TaskAction action) {
		itemStateChanged(null, task, action);
	}
	
	/**
	 * Shared by both state-change entry points; HistoryAction.ACTION builds the title and details
	 * from the item and the action.
	 */
	private void itemStateChanged(Project project, Task task, ItemAction<?, ?> action) {
		History h = buildHistory(project, task);
		
		h.setAction(HistoryAction.ACTION);

		BaseItem item = buildItem(project, task);
		h.setTitle(h.getAction().buildTitle(item, action));
		h.setDetails(h.getAction().buildDetails(item, action));
		
		repo.save(h);
	}

	private BaseItem buildItem(Project project, Task task) {
		BaseItem item = null;
		if(project != null) {
			item = project;
		}else {
			item = task;
		}
		return item;
	}

	@Override
	public void dataChanged(Project project, String field, String oldValue, String newValue) {
		dataChanged(project, null, field, oldValue, newValue);
	}
	
	@Override
	public void dataChanged(Task task, String field, String oldValue, String newValue) {
		dataChanged(null, task, field, oldValue, newValue);
	}
	
	private void dataChanged(Project project, Task task, String field, String prevValue, String newValue) {
		Assert.isTrue(project != null || task != null , "Required project or task");
				
		// Edits to an inactive item are dropped without a record; state changes and document
		// entries are saved regardless of state.
		if(isInactive(project, task)) {
			return;
		}
		
		// Replacing null keeps the literal text null out of the details, since escapeHtml returns
		// null and StringBuilder appends it as "null".
		if(prevValue == null) {
			prevValue = msg.getMessage("empty");
		}
		
		if(newValue == null) {
			newValue = msg.getMessage("empty");
		}

		History h = buildHistory(project, task);
		h.setAction(HistoryAction.DATA_CHANGE);
		BaseItem item = buildItem(project, task);

		h.setTitle(msg.getMessage("data.change"));
		// Details are HTML lines joined by <br>: escaped item name, field label, previous value,
		// new value. Field is a message key, and only the name and values are escaped, e.g. a
		// change from null to "A&B" shows the empty message, then "A&amp;B".
		StringBuilder sb = new StringBuilder(escapeHtml(item.getName()));
		sb.append("<br>");
		sb.append(msg.getMessage("field"));
		sb.append(": ");
		sb.append(msg.getMessage(field));
		sb.append("<br>");
		sb.append(msg.getMessage("prev.value"));
		sb.append(": ");
		sb.append(escapeHtml(prevValue));
		sb.append("<br>");
		sb.append(msg.getMessage("new.value"));
		sb.append(": ");
		sb.append(escapeHtml(newValue));
		
		h.setDetails(sb.toString());
		
		repo.save(h);
	}

	private static String escapeHtml(String text) {
		if(text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()) {
			switch(c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private boolean isInactive(Project project, Task task) {
		if(project != null) {
			return project.getState() == ProjectState.INACTIVE;
		}else {
			return task.getState() == TaskState.INACTIVE;
		}
	}

	/**
	 * Both owner references are set as given; at least one must be non-null or the assertion
	 * fails.
	 */
	private History buildHistory(Project project, Task task) {
		Assert.isTrue(project != null || task != null , "Required project or task");
		History h = new History();
		h.setDate(LocalDate.now());
		h.setUser(us.getUser(ctx.getLoggedUser()));
		h.setTask(task);
		h.setProject(project);
		return h;
	}

	@Override
	public void documentAdded(Project project, Document document) {
		documentAdded(project, null, document);
	}
	
	@Override
	public void documentAdded(Task task, Document document) {
		documentAdded(null, task, document);
	}

	private void documentAdded(Project project, Task task, Document document) {
		History h = buildHistory(project, task);
		
		h.setAction(HistoryAction.DOCUMENT_ADD);

		h.setTitle(msg.getMessage("document.add"));
		// Details hold only the id of the document's file, as text.
		h.setDetails(String.valueOf(document.getFile().getId()));
		
		repo.save(h);
	}

	@Override
	public void documentDetached(Document document) {
		// The owner comes from the document's own project and task, so at least one must still be
		// set when this is called; details stay empty.
		History h = buildHistory(document.getProject(), document.getTask());
		
		h.setAction(HistoryAction.DOCUMENT_DETACH);

		h.setTitle(msg.getMessage("document.detach"));
		h.setDetails("");
		
		repo.save(h);
	}

}
