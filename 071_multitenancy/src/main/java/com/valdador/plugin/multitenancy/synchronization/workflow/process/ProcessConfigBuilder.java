/*
 * Collects the configuration of every process type returned by the process service into snapshots:
 * notifications with their activities and recipients, document templates, document views and
 * settings. build runs all queries inside one Hibernate transaction, and the private builders
 * share its current session. While building notifications and templates, it also records the
 * template files found on disk in the templates map, so getTemplates has content only after build
 * has run. The map lives on the instance, so a second build adds to it rather than starting over.
 */
package com.valdador.plugin.multitenancy.synchronization.workflow.process;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.talrarex.database.DocumentTemplateTable;
import com.talrarex.database.NotificationDefTable;
import com.talrarex.database.NotificationProcActTable;
import com.talrarex.database.NotificationRecipientTable;
import com.talrarex.database.documentViews.DocumentViewsTable;
import com.valdador.plugin.multitenancy.support.rest.RestFile;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessData;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.core.io.FileSystemResource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class ProcessConfigBuilder {

	private ProcessService ps = ServiceFactory.getProcessService();

	/**
	 * These are the target folders written into the snapshots and into RestFile paths; the
	 * controller passes them through StringUtils.cleanPath first.
	 */
	private String pathToNotifications;

	private String pathToTemplates;
	
	/**
	 * Holds the files to upload, keyed by normalized source path, so a template shared by several
	 * notifications or processes is added only once.
	 */
	private Map<String, RestFile> templates = Maps.newHashMap();

	public ProcessConfigBuilder(String pathToNotifications, String pathToTemplates) {
		this.pathToNotifications = pathToNotifications;
		this.pathToTemplates = pathToTemplates;
	}

	public List<ProcessConfigSnapshot> build() {
		final HibernateTransactionManager htm = (HibernateTransactionManager) TransactionManagerFactory.getHibernateTransactionManager();
		// The TransactionTemplate opens a transaction whose session getCurrentSession returns
		// inside the callback, so every query below runs in that one transaction.
		TransactionTemplate tt = new TransactionTemplate(htm);
		return tt.execute(new TransactionCallback<List<ProcessConfigSnapshot>>() {
			@Override
			public List<ProcessConfigSnapshot> doInTransaction(TransactionStatus status) {
				List<ProcessConfigSnapshot> snapshots = Lists.newArrayList();
				Session session = htm.getSessionFactory().getCurrentSession();
				List<ProcessType> processes = ps.getAllProcessTypes(true);
				for (ProcessType process : processes) {
					ProcessConfigSnapshot snapshot = new ProcessConfigSnapshot(process.getProcessDefId());
					snapshot.setNotifications(buildNotifications(process.getProcessDefId(), session));
					snapshot.setDocumentTemplates(buildDocumentTemplates(process.getProcessDefId(), session));
					snapshot.setDocumentViews(buildDocumentViews(process.getProcessDefId(), session));
					snapshot.setSettings(buildSettings(process.getProcessDefId(), session));
					snapshots.add(snapshot);
				}
				return snapshots;
			}
		});
	}

	private List<ProcessNotificationSnapshot> buildNotifications(String processDefId, Session session) {		
		DetachedCriteria dc = DetachedCriteria.forClass(NotificationProcActTable.class);
		// Links are stored per process and activity, so the distinct projection yields each
		// notification id once, even when the notification is attached to several activities.
		dc.add(Restrictions.eq("processDefId", processDefId));		
		dc.setProjection(Projections.distinct(Projections.property("notificationDefId")));
		// The ids come back as strings and are parsed to longs for the id lookup on
		// NotificationDefTable.
		List<Long> notificationIds = getParsedIds(dc.getExecutableCriteria(session).list());
		List<ProcessNotificationSnapshot> snapshots = Lists.newArrayList();
		// The in-restriction is built only when there are ids, so a process with no links yields
		// an empty list without a second query.
		if (CollectionUtils.isNotEmpty(notificationIds)) {
			dc = DetachedCriteria.forClass(NotificationDefTable.class);
			dc.add(Restrictions.in("id", notificationIds));		
			List<NotificationDefTable> notifs = dc.getExecutableCriteria(session).list();
			for (NotificationDefTable notif : notifs) {
				ProcessNotificationSnapshot snapshot = ProcessNotificationSnapshot.fromEntity(notif, pathToNotifications);
				snapshot.setActivities(buildNotificationActivities(notif.getId(), session));
				snapshot.setRecipients(buildNotificationRecipients(notif.getId(), session));
				snapshots.add(snapshot);
				// The notification's template file is queued for upload only if it exists on disk.
				buildRestFile(notif.getTemplatePath(), pathToNotifications);
			}
		}
		return snapshots;
	}

	/**
	 * Lists.transform returns a lazy view, so each string is parsed when it is read, and a
	 * non-numeric id throws NumberFormatException at that moment. Example: ["7", "42"] reads as
	 * [7, 42]. Null or empty input gives a new empty list.
	 */
	private List<Long> getParsedIds(List<String> ids) {
		List<Long> parsedIds = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(ids)) {
			parsedIds = Lists.transform(ids, new Function<String, Long>() {
		        @Override
		        public Long apply(String value) {
		        	return Long.valueOf(value);
		        }
		    });
		}
		return parsedIds;
	}

	private List<String> buildNotificationActivities(Long notificationId, Session session) {
		List<String> activities = Lists.newArrayList();
		DetachedCriteria dc = DetachedCriteria.forClass(NotificationProcActTable.class);
		// The notification id is compared as text, so 42 is queried as "42".
		dc.add(Restrictions.eq("notificationDefId", notificationId.toString()));
		List<NotificationProcActTable> notifications = dc.getExecutableCriteria(session).list();
		for (NotificationProcActTable notification : notifications) {
			String activityDefId = notification.getActivityDefId();
			// Rows whose activityDefId is null, empty or whitespace are left out.
			if (StringUtils.isNotBlank(activityDefId)) {
				activities.add(activityDefId);
			}
		}
		return activities;
	}

	private List<ProcessNotificationRecipientSnapshot> buildNotificationRecipients(Long notificationId, Session session) {
		List<ProcessNotificationRecipientSnapshot> recipients = Lists.newArrayList();
		DetachedCriteria dc = DetachedCriteria.forClass(NotificationRecipientTable.class);
		dc.add(Restrictions.eq("notificationDefId", notificationId.toString()));
		List<NotificationRecipientTable> notificationRecipients = dc.getExecutableCriteria(session).list();
		for (NotificationRecipientTable notificationRecipient : notificationRecipients) {
			ProcessNotificationRecipientSnapshot recipient = ProcessNotificationRecipientSnapshot.fromEntity(notificationRecipient);
			recipients.add(recipient);
		}
		return recipients;
	}

	private List<ProcessDocumentTemplateSnapshot> buildDocumentTemplates(String processDefId, Session session) {
		List<ProcessDocumentTemplateSnapshot> snapshots = Lists.newArrayList();
		DetachedCriteria dc = DetachedCriteria.forClass(DocumentTemplateTable.class);
		// Templates match on processId, while views and settings below match on proc_def_id and
		// processTypeName; all three compare against the same processDefId.
		dc.add(Restrictions.eq("processId", processDefId));
		List<DocumentTemplateTable> templates = dc.getExecutableCriteria(session).list();		
		for (DocumentTemplateTable template : templates) {
			ProcessDocumentTemplateSnapshot snapshot = ProcessDocumentTemplateSnapshot.fromEntity(template, pathToTemplates);
			snapshots.add(snapshot);
			buildRestFile(template.getTemplatePath(), pathToTemplates);
		}
		return snapshots;
	}
	
	/**
	 * oldPath is where the file lives now, and newPath is the folder it is recorded under. The
	 * first call for a given normalized oldPath wins, and later calls for it do nothing. A path
	 * whose file does not exist is skipped without error, and nothing is queued for it.
	 */
	private void buildRestFile(String oldPath, String newPath) {
		// Normalizing makes "a/./b.doc" and "a/b.doc" share one map key.
		oldPath = FilenameUtils.normalize(oldPath);
		newPath = FilenameUtils.normalize(newPath);
		if (templates.get(oldPath) == null) {
			File file = new File(oldPath);
			if (file.exists()) {
				RestFile restFile = new RestFile();
				restFile.setPath(newPath);
				restFile.setName(file.getName());
				// The resource reads from oldPath only when it is opened, so the file must still
				// be there when the upload runs.
				restFile.setResource(new FileSystemResource(oldPath));
				templates.put(oldPath, restFile);
			}
		}
	}

	private List<ProcessDocumentViewSnapshot> buildDocumentViews(String processDefId, Session session) {
		List<ProcessDocumentViewSnapshot> snapshots = Lists.newArrayList();
		DetachedCriteria dc = DetachedCriteria.forClass(DocumentViewsTable.class);
		dc.add(Restrictions.eq("proc_def_id", processDefId));
		List<DocumentViewsTable> views = dc.getExecutableCriteria(session).list();
		for (DocumentViewsTable view : views) {
			ProcessDocumentViewSnapshot snapshot = ProcessDocumentViewSnapshot.fromEntity(view);
			snapshots.add(snapshot);
		}
		return snapshots;
	}

	private List<ProcessSettingsSnapshot> buildSettings(String processDefId, Session session) {
		List<ProcessSettingsSnapshot> snapshots = Lists.newArrayList();
		DetachedCriteria dc = DetachedCriteria.forClass(ProcessData.class);
		dc.add(Restrictions.eq("processTypeName", processDefId));
		List<ProcessData> settings = dc.getExecutableCriteria(session).list();
		for (ProcessData setting : settings) {
			ProcessSettingsSnapshot snapshot = ProcessSettingsSnapshot.fromEntity(setting);
			snapshots.add(snapshot);
		}
		return snapshots;
	}
	
	/**
	 * Has entries only after build, and the builder's own map is returned, not a copy.
	 */
	public Map<String, RestFile> getTemplates() {
		return templates;
	}
	
}
