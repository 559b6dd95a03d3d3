/*
 * Attaches archive files to projects or tasks as Document records, detaches them, lists them, and
 * copies one item's attachments to another. Every attach goes through addDocument, which skips
 * files the target already holds and records a history entry. rewriteDocuments and
 * rewriteDocumentsFromParent reuse that path. getDocuments runs a native SQL query and then fills
 * in the archive document for each result. An id is treated as a project when ProjectService finds
 * it, and as a task otherwise.
 */
package com.valdador.plugin.plusproject.core.document;

import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.history.HistoryService;
import com.valdador.plugin.plusproject.core.item.BaseItem;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.support.AbstractService;
import com.valdador.plugin.plusproject.core.task.Task;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;

import java.util.List;

import org.eclipse.jdt.internal.core.Assert;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DocumentServiceImpl 
	extends AbstractService<Document, DocumentRepo> implements DocumentService {
	
	@Autowired
	private SessionFactory sf;
	
	@Autowired
	private FileService fs;
	
	@Autowired
	private DocumentFinder df;
	
	@Autowired
	private ProjectService ps;
	
	@Autowired
	private HistoryService hs;
	
	@Autowired
	private TaskService ts;
	
	@Autowired
	private UserService us;
	
	@Autowired
	private SystemContext ctx;
	
	
	/**
	 * Precondition: at least one of projectId and taskId is set. When both are set, projectId wins
	 * and taskId is ignored.
	 */
	@Override
	public void addDocument(List<Long> fileIds, Long projectId, Long taskId) {
		Assert.isTrue(projectId!=null || taskId!=null, "Required projectId or taskId");
		
		for( Long fileId: fileIds ) {
			// Prevents duplicate Document rows for the same file and target. Duplicates inside
			// fileIds are also skipped, because the earlier save is visible to the later check.
			if ( documentAlreadyAttached(projectId, taskId, fileId) ) continue;
			WfFile f = fs.getFile(fileId);
			Document d = new Document();
			// The logged-in user from SystemContext is recorded as the attacher.
			d.setAttachedBy(us.getUser(ctx.getLoggedUser()));
			d.setFile(f);
			if ( projectId!=null ) {
				Project project = ps.get(projectId);
				d.setProject(project);
			}
			else {
				Task task = ts.get(taskId);
				d.setTask(task);
			}
			repo.save(d);
			
			// Runs after save, so the history service gets the persisted document. The target is
			// chosen by the same projectId rule as above.
			if ( projectId!=null ) hs.documentAdded(d.getProject(), d);
			else hs.documentAdded(d.getTask(), d);
		}
		
	}
	
	
	/**
	 * Matches on the project column when projectId is set and on the task column otherwise,
	 * consistent with the branch addDocument takes.
	 */
	private boolean documentAlreadyAttached(Long projectId, Long taskId, Long fileId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Document.class);
		if ( projectId!=null ) dc.add(Restrictions.eq("project.id", projectId));
		else dc.add(Restrictions.eq("task.id", taskId));
		dc.add(Restrictions.eq("file.id", fileId));
		return repo.findByCriteria(dc).size()>0;
	}
	
	
	@Override
	public List<Document> getDocuments(Long projectId, Long taskId) {
		// get own and inherited documents
		StringBuilder sb = new StringBuilder();
		// The {d.*} alias together with addEntity lets Hibernate map the native columns onto
		// Document. The pm_files join keeps only rows whose file exists.
		sb.append("select {d.*} from pm_mpp_document d ");
		sb.append("left join pm_mpp_project p on p.id=d.project ");
		sb.append("left join pm_mpp_task t on t.id=d.task ");
		sb.append("join pm_files f on f.id=d.file ");
		sb.append("where ( d.project=:itemId or d.task=:itemId ) or ");
		// Rows attached directly to the item are always returned. Rows from other items are
		// returned only for files the item does not hold itself, and only when their project or
		// task linage starts with this item's linage.
		sb.append("( file not in (select file from pm_mpp_document where project=:itemId or task=:itemId ) ");
		sb.append("and  ( p.linage like :itemLinage or t.linage like :itemLinage ) )");
		
		// Uses the task when projectId is null, otherwise the project.
		BaseItem item;
		if ( projectId==null ) item = ts.get(taskId);
		else item = ps.get(projectId);
		Long itemId = item.getId();
		// include only documents/files which allow for current item
		String linage = item.getLinage()+"%"; 
		
		SQLQuery sql = sf.getCurrentSession().createSQLQuery(sb.toString());
		sql.addEntity("d", Document.class);
		sql.setParameter("itemId", itemId);
		sql.setParameter("itemLinage", linage);
		List<Document> d = sql.list();
		
		// Each Document must have a file with a document class, because both ids are dereferenced
		// for the archive lookup.
		convertFilesToDocuments(d);
		
		return d;
	}
	
	private void convertFilesToDocuments(List<Document> docs) {
		for( Document d: docs ) {
			WfDocument doc = df.findByFileId(d.getFile().getId(), d.getFile().getDocumentClass().getId());
			d.setDocument(doc);
		}
	}
	
	@Override
	@Autowired
	protected void setRepo(DocumentRepo repo) {
		this.repo = repo;
	}
	
	@Override
	public void detachDocument(List<Long> docIds) {
		// Each Document is loaded and deleted, and the deleted instance is then passed to the
		// history service.
		for(Long docId: docIds) {
			Document d = repo.get(docId);
			repo.delete(d);
			hs.documentDetached(d);
		}
	}
	
	@Override
	public void rewriteDocuments(Long sourceItemId, Long destinationItemId) {
		List<Long> fileIds = findItemDocuments(sourceItemId);
		// The destination's type decides which argument of addDocument carries its id. Files it
		// already holds are skipped.
		if ( ps.isProject(destinationItemId) ) addDocument(fileIds, destinationItemId, null);
		else addDocument(fileIds, null, destinationItemId);
	}
	
	private List<Long> findItemDocuments(Long sourceItemId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Document.class);
		// The id is matched against both the project and the task column, because the caller does
		// not say which kind of item it is.
		Disjunction or = Restrictions.disjunction();
		or.add(Restrictions.eq("project.id", sourceItemId));
		or.add(Restrictions.eq("task.id", sourceItemId));
		dc.add(or);
		// The projection returns bare file ids rather than Document entities, which is the input
		// addDocument expects.
		dc.setProjection(Projections.property("file.id"));
		List<Long> fileIds = dc.getExecutableCriteria(sf.getCurrentSession()).list();		
		return fileIds;
	}

	@Override
	public void rewriteDocumentsFromParent(Long itemId) {
		Long parentId = getItemParentId(itemId);
		// A top-level project has no parent, so nothing is copied.
		if ( parentId != null ) rewriteDocuments(parentId, itemId);
	}
	
	private Long getItemParentId(Long itemId) {
		Project p = ps.get(itemId);
		// A null result from ProjectService means the id is treated as a task. A task's parent
		// project is preferred over its parent task.
		if ( p==null ) {
			Task t = ts.get(itemId);
			if ( t.getParentProject()!=null ) return t.getParentProject().getId();
			else return t.getParentTask().getId();
		}
		else {
			if ( p.getParent()!=null ) return p.getParent().getId();
			else return null;
		}
	}
	
	@Override
	public boolean canRewriteDocuments(Long itemId, Long userId) {
		BaseItem parentItem = getItemParentItem(itemId);
		// True only when the parent's creator object id equals userId. A top-level project yields
		// false.
		if ( parentItem!=null ) return parentItem.getCreator().getObjectId().equals(userId);
		else return false;
	}
	
	private BaseItem getItemParentItem(Long itemId) {
		Project p = ps.get(itemId);
		if ( p==null ) {
			Task t = ts.get(itemId);
			if ( t.getParentProject()!=null ) return t.getParentProject();
			else return t.getParentTask();
		}
		else {
			if ( p.getParent()!=null ) return p.getParent();
			else return null;
		}
	}
	
}
