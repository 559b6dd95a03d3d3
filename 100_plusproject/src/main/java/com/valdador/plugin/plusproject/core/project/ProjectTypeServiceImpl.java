/*
 * Transactional Spring service that keeps ProjectType and ProjectIndex entities in step with one
 * database table per type, and it changes that table through DDLService. Creating a type creates
 * its table, adding an index adds a column, and deleting indexes or types drops columns or tables.
 * ds and cf are only set in afterPropertiesSet, so every DDL path depends on that having run.
 * Registered listeners hear about each type before its table is dropped. find runs native SQL
 * twice with the same conditions, once for the page and once for the total.
 */
package com.valdador.plugin.plusproject.core.project;

import com.valdador.ddl.column.Column;
import com.valdador.ddl.column.ColumnFactory;
import com.valdador.ddl.column.LongColumn;
import com.valdador.ddl.service.DDLFactory;
import com.valdador.ddl.service.DDLService;
import com.valdador.ddl.table.Table;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.core.exception.project.ProjectTypeAlreadyExistException;
import com.valdador.plugin.plusproject.core.index.IndexUtils;
import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.index.ProjectIndexRepo;
import com.valdador.plugin.plusproject.core.project.listener.ProjectTypeEventListener;
import com.valdador.plugin.plusproject.core.repo.ProjectTypeRepo;
import com.valdador.plugin.plusproject.core.search.sql.SQLFinder;
import com.valdador.plugin.plusproject.core.security.ObjectPermissionType;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionValue;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@Transactional
public class ProjectTypeServiceImpl implements ProjectTypeService , InitializingBean{
	private static final Logger log = LoggerFactory.getLogger(ProjectTypeServiceImpl.class);
	@Autowired
	private ProjectTypeRepo repo;
	
	@Autowired
	private ProjectIndexRepo idxRepo;
	
	@Autowired
	private DDLFactory df;
	
	/**
	 * Obtained from df in afterPropertiesSet, not injected, and null until then.
	 */
	private DDLService ds;
	
	private ColumnFactory cf;
	
	@Autowired
	private SessionFactory sf;
	
	@Autowired
	private UserService us;
	
	@Autowired
	private SystemContext ctx;
	
	@Autowired
	private SQLFinder finder;
	
	/**
	 * Plain list; listeners are called in the order they were added.
	 */
	private List<ProjectTypeEventListener> listeners=new ArrayList<>();
	
	@Autowired
	private PlatformTransactionManager	txMgr;
	@Override
	public void addProjectTypeEventListener(ProjectTypeEventListener listener){
		listeners.add(listener);
	}
	@Override
	public ProjectType createProjectType(ProjectType type) {
		// Validation runs before save, so a bad or duplicate symbol never reaches the repo or DDL.
		validate(type);
		repo.save(type);
		// The table gets a primary-key column named project with a foreign key to
		// pm_mpp_project.id, so it holds at most one row per project.
		Table t=new Table(IndexUtils.buildIndexTableName(type.getSymbol()));
		LongColumn id=cf.createLongColumn("project");
		id.setPrimaryKey(true);
		t.addColumn(id);
		ds.createTable(t);
		ds.addForeignKey(t.getName(),"project","pm_mpp_project","id");
		return type;
	}
	/**
	 * The masks are checked only when a project mask is set. Otherwise a generator class name is
	 * required; for example, a blank project mask with a null className fails with
	 * id.generator.class.not.set.
	 */
	private void validate(ProjectType type) {
		checkIdentifier(type.getSymbol());
		if(exist(type.getSymbol())) {
			throw new ProjectTypeAlreadyExistException(type.getSymbol());
		}
		if(hasMask(type)) {
			checkMask(type.getProjectMask());
			checkMask(type.getTaskMask());
		}else {
			if(StringUtils.isBlank(type.getClassName())) {
				throw new PlusProjectException("id.generator.class.not.set");
			}
		}
		
	}

	/**
	 * Accepts only letters, digits and underscore, where Character.isLetterOrDigit also admits
	 * non-ASCII letters. For example, AB_1 passes and AB-1 fails at the dash. Symbols checked here
	 * are later concatenated into table names and SQL text.
	 */
	private void checkIdentifier(String symbol) {
		if(StringUtils.isBlank(symbol)) throw new PlusProjectException("invalid.symbol");
		for(int i=0;i<symbol.length();i++) {
			char c=symbol.charAt(i);
			if(!Character.isLetterOrDigit(c) && c!='_') throw new PlusProjectException("invalid.symbol");
		}
	}

	/**
	 * Example: ABC-# passes (it has #, length 5), ABC fails with no.hash.in.mask, and a
	 * 21-character mask fails on length.
	 */
	private void checkMask(String mask) {
		if(!mask.contains("#"))throw new PlusProjectException("no.hash.in.mask");
		if(mask.length()>20) throw new PlusProjectException("mask.to.long");
		
	}
	

	/**
	 * Only the project mask decides; the task mask is not consulted here.
	 */
	private boolean hasMask(ProjectType type) {
		if(StringUtils.isNotBlank(type.getProjectMask()))return true;
		return false;
	}
	@Override
	public ProjectType updateProjectType(ProjectType type) {
		repo.update(type);
		return type;
	}
	private boolean exist(String symbol) {
		if(getBySymbol(symbol)==null) return false;
		return true;
	}
	@Override
	public ProjectType getBySymbol(String symbol) {
		DetachedCriteria dc=DetachedCriteria.forClass(ProjectType.class);
		dc.add(Restrictions.eq("symbol", symbol));
		List<ProjectType> list=repo.findByCriteria(dc);
		if(list.isEmpty()) return null;
		return list.get(0);
	}
	
	@Override
	public ProjectType get(Long projectTypeId) {
		return repo.get(projectTypeId);
	}
	@Override
	public ProjectIndex addIndex(Long typeId, ProjectIndex index) {
		validate(index);
		ProjectType t=get(typeId);
		index.setProjectType(t);
		if(index.getId()!=null) {
			ProjectIndex existing=idxRepo.get(index.getId());
			if(existing.getType()!=index.getType()) {
				checkIsUsed(t.getSymbol(), existing);
				deleteIndexes(Arrays.asList(index.getId()));
				index.setId(null);
				return addIndex(typeId, index);
			}else {
				existing.setOnlyName(index.getName());
				existing.setFormat(index.getFormat());
				idxRepo.update(existing);
				return existing;
			}
			
		}
		idxRepo.save(index);
		Column c=index.buildColumn(cf);
		ds.addColumn(IndexUtils.buildIndexTableName(t.getSymbol()), c);
		return index;
	}
	/**
	 * Both symbols are checked as identifiers because they are concatenated into the native SQL.
	 * Any row with a non-null value in the column blocks the change.
	 */
	private void checkIsUsed(String typeSymbol, ProjectIndex p) {
		checkIdentifier(typeSymbol);
		checkIdentifier(p.getSymbol());
		String table=IndexUtils.buildIndexTableName(typeSymbol);
		SQLQuery sql=sf.getCurrentSession().createSQLQuery("select count(*) as cnt from "+table+" where "+p.getSymbol()+" is not null ");
		sql.addScalar("cnt", StandardBasicTypes.LONG);
		Long count=(Long)sql.uniqueResult();
		if(count>0l) throw new PlusProjectException("cant.change.index.type.because.it.is.used");
	}
	private void validate(ProjectIndex index) {
	}
	@Override
	public List<ProjectIndex> getIndexes(Long typeId) {
		DetachedCriteria dc=DetachedCriteria.forClass(ProjectIndex.class);
		dc.add(Restrictions.eq("projectType.id", typeId));
		dc.addOrder(Order.asc("id"));
		List<ProjectIndex> indexes=idxRepo.findByCriteria(dc);
		return indexes;
	}
	@Override
	public void afterPropertiesSet() throws Exception {
		ds=df.getDDLService();
		cf=df.getColumnFactory();
		
	}
	/**
	 * Propagation.NEVER makes a call from inside an existing transaction fail. The types are read
	 * in one transaction, and each is then deleted in its own, so a failure rolls back only that
	 * type and earlier deletions stay committed.
	 */
	@Override
	@Transactional(propagation = Propagation.NEVER)
	public void deleteAll() {
		TransactionTemplate tt=new TransactionTemplate(txMgr);
		List<ProjectType> types=tt.execute(new TransactionCallback<List<ProjectType>>() {
			@Override
			public List<ProjectType> doInTransaction(TransactionStatus status) {
				DetachedCriteria dc=DetachedCriteria.forClass(ProjectType.class);
				return repo.findByCriteria(dc);
			}
		});
		for (final ProjectType projectType : types) {
			tt=new TransactionTemplate(txMgr);
			tt.execute(new TransactionCallbackWithoutResult() {
				@Override
				protected void doInTransactionWithoutResult(TransactionStatus status) {
					delete(projectType);
				}
			});
		}
		
	}
	/**
	 * References go first so no project or table still points at the type when its row is deleted.
	 */
	private void delete(ProjectType projectType) {
		deleteTypeReferences(projectType);
		repo.delete(projectType);
		
	}
	/**
	 * Listeners run before the table is dropped, and an exception from one stops the deletion. The
	 * flush writes pending session changes before the bulk HQL update, which bypasses the session
	 * and clears the type on every project using it.
	 */
	private void deleteTypeReferences(ProjectType projectType) {
		
		notifyProjectTypeBeforeRemove(projectType);
		ds.dropTable(IndexUtils.buildIndexTableName(projectType.getSymbol()));
		sf.getCurrentSession().flush();
		Query q=sf.getCurrentSession().createQuery("update Project set type=null where type.id=:typeId ");
		q.setParameter("typeId", projectType.getId());
		q.executeUpdate();
		
	}
	private void notifyProjectTypeBeforeRemove(ProjectType projectType) {
		for(ProjectTypeEventListener l:listeners) {
			l.beforeRemoveProjectType(projectType);
		}
		
	}
	@Override
	public CountedResult<ProjectType> getAll() {
		DetachedCriteria dc=DetachedCriteria.forClass(ProjectType.class);
		List<ProjectType> types=repo.findByCriteria(dc);
		return new CountedResult<>(types.size(), types);
	}
	@Override
	public void deleteIndexes(List<Long> ids) {
		DetachedCriteria dc=DetachedCriteria.forClass(ProjectIndex.class);
		dc.add(Restrictions.in("id",ids));
		List<ProjectIndex> indexes=idxRepo.findByCriteria(dc);
		for(ProjectIndex pi:indexes){
			ProjectType t=pi.getProjectType();
			ds.dropColumn("pm_mpp_idx_"+t.getSymbol(), pi.getSymbol());
		}
		idxRepo.deleteAll(indexes);
		
	}
	@Override
	public void deleteTypes(List<Long> ids) {
		DetachedCriteria dc=DetachedCriteria.forClass(ProjectType.class);
		dc.add(Restrictions.in("id",ids));
		List<ProjectType> types=repo.findByCriteria(dc);
		for (ProjectType projectType : types) {
			delete(projectType);
		}
		
	}
	
	@Override
	public CountedResult<ProjectType> find(Permission permission, String query, Integer start,
			Integer limit) {

		List<ProjectType> types=null;
		
		StringBuilder sb=buildFindTypeQuery(permission,false);
		addQueryCondition(permission, query, sb);
		sb.append(" order by pt.name");
		log.debug("Zapytanie: {}", sb.toString());
		SQLQuery sql=sf.getCurrentSession().createSQLQuery(sb.toString());
		sql.addEntity("pt", ProjectType.class);
		setQueryParameters(permission, query, sql);
		if(limit!=null) sql.setMaxResults(limit);
		if(start!=null) sql.setFirstResult(start);
		types=sql.list();
		
		
		sb=buildFindTypeQuery(permission,true);
		addQueryCondition(permission, query, sb);
		sql=sf.getCurrentSession().createSQLQuery(sb.toString());
		sql.addScalar("cnt", StandardBasicTypes.LONG);
		setQueryParameters(permission, query, sql);
		Long count=(Long)sql.uniqueResult();
		return new CountedResult<ProjectType>(count, types);
	}
	/**
	 * The parameters must match what addQueryCondition and buildFindTypeQuery appended. For
	 * example, the query Dev becomes %dev% to match the lower-cased name.
	 */
	private void setQueryParameters(Permission permission, String query,SQLQuery sql) {
		if(permission!=null){
			sql.setParameter("objectType", ObjectPermissionType.PROJECT_TYPE.toString());
			sql.setParameter("permission", PermissionValue.getBound());
			sql.setParameter("userId", us.getUser(ctx.getLoggedUser(), new String[0]).getObjectId());
		}
		if(StringUtils.isNotBlank(query)){
			sql.setParameter("query", "%"+query.toLowerCase()+"%");
		}
		
	}
	/**
	 * Uses and when the permission branch has already opened a where clause, and where otherwise.
	 */
	private void addQueryCondition(Permission permission, String query, StringBuilder sb) {
		if(StringUtils.isNotBlank(query)){
			if(permission!=null)sb.append(" and lower(pt.name) like :query ");
			else sb.append(" where lower(pt.name) like :query ");
		}
		
	}
	/**
	 * The count variant names its column cnt, matching addScalar in find. The list variant uses
	 * {pt.*}, which Hibernate expands for addEntity("pt"). With a permission, the row survives
	 * only if the permission column is strictly greater than the bound.
	 */
	private StringBuilder buildFindTypeQuery(Permission permission, boolean count) {
		StringBuilder sb=new StringBuilder();
		if(count){
			sb.append("select count(distinct pt.id) as cnt from pm_mpp_project_type pt ");
		}else{
			sb.append("select distinct {pt.*} from pm_mpp_project_type pt ");
		}
		if(permission!=null){
			finder.joinObjectPermission(sb, "acl","pt");
			sb.append("where ");
			finder.buildPermissionWhere(sb, "pt", "acl");
			sb.append("and ");
			sb.append(permission.getColumnName());
			sb.append(">:permission ");
			
		}
		return sb;
	}
	
}
