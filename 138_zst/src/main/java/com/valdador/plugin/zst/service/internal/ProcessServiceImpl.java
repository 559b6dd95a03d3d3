/*
 * Connects the plugin's items to a workflow engine and its database tables. createProcess fills a
 * builder, starts a process and stores an optional opening comment. acceptActivity opens an
 * activity for the user and then hands it to the acceptor. getTasks runs a native query over
 * activities, processes, definitions and assignments for one user and one definition. For each row
 * it reads a per-definition index table to find the linked entity, then returns that entity
 * carrying a ProcessDto with activity data and accept buttons read from the XPDL activity
 * definition.
 */
package com.valdador.plugin.zst.service.internal;

import com.talrarex.database.CommentsTable;
import com.talrarex.database.DBManagement;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.ProcessDto;
import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.clothes.Clothes;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.ProcessService;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.clothes.ClothesService;
import com.valdador.plugin.zst.service.device.DeviceService;
import com.valdador.plugin.zst.util.AcceptButton;
import com.valdador.pwfl.util.constants.DateConstants;
import com.valdador.pwfl.workflow.activity.ActivityAcceptor;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.exception.ActivityAlreadyCompletedException;
import com.valdador.pwfl.workflow.activity.exception.ActivityIsSuspendedException;
import com.valdador.pwfl.workflow.activity.exception.UserIsNotAssignedToActivityException;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.ExtendedAttribute;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProcessServiceImpl implements ProcessService {

	private static final Logger log = Logger.getLogger(ProcessServiceImpl.class);

	@Autowired
	private SimPhoneService simPhoneService;

	@Autowired
	private DeviceService deviceService;
	
	@Autowired
	private AssetService assetService;
	
	@Autowired
	private ClothesService clothesService;

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private com.valdador.pwfl.workflow.process.ProcessService workflowProcessService;

	@Autowired
	private ActivityAcceptor activityAcceptor;

	@Autowired
	private ActivityService activityService;

	@Override
	public Map<String, Object> getProcessContextMap(String processId) {
		return workflowProcessService.getProcessContext(processId);
	}

	@Override
	public String createProcess(String initiatorName, String initiatorPass, String processDefId,
			Map<String, Object> ctx) throws Exception {
		ProcessBuilderDefinition processBuilderDefinition = new ProcessBuilderDefinition();
		processBuilderDefinition.setCreator(initiatorName);
		processBuilderDefinition.setCreatorPassword(initiatorPass);
		processBuilderDefinition.setProcessDefId(processDefId);
		String packageId = XpdlPackageManager.getInstance().getPackageIdByProcessDefinitionId(processDefId);
		processBuilderDefinition.setPackageId(packageId);
		processBuilderDefinition.setVariables(ctx);
		String processId = workflowProcessService.createProcess(processBuilderDefinition);

		// The process is read back after creation, and the comment is keyed by the id the loaded
		// process reports.
		com.valdador.pwfl.workflow.process.Process process = workflowProcessService.getProcess(processId);

		String pId = process.getProcessId();
		addComment(pId, ctx, initiatorName);

		return pId;
	}

	/**
	 * The "comment" entry of ctx must be a String or absent, otherwise the cast throws
	 * ClassCastException. A missing, empty or whitespace-only comment stores nothing. Otherwise
	 * one comments row is written with the process id, the user and the current time in epoch
	 * milliseconds.
	 */
	private void addComment(String pId, Map<String, Object> ctx, String user) {
		DBManagement dbManagement = new DBManagement();

		String comment = (String) ctx.get("comment");
		if (StringUtils.isNotBlank(comment)) {
			CommentsTable commentsTable = new CommentsTable();
			commentsTable.setProcessId(pId);
			commentsTable.setComment(comment);
			commentsTable.setUserId(user);
			commentsTable.setTimestamp(new Date().getTime());
			dbManagement.addComments(commentsTable);
		}
	}



	/**
	 * Logs the process key and each assigned user id at debug level. The bean is fetched from
	 * ContextHolder instead of calling getAssignments on this; a plain self-call would not pass
	 * through Spring's transactional proxy.
	 */
	private void detailLog(WfProcess wfProcess) throws Exception {
		String processId = wfProcess.key();
		log.debug("Utworzono process o id processId: " + processId);

		ProcessService processService = (ProcessService) ContextHolder.getInstance().getBean(ProcessService.class);
		List<User> assignments = processService.getAssignments(processId);
		log.debug("Uzytkownicy przypisani do zadania:");
		for (User user : assignments) {
			log.debug("user: " + user.getUserId());
		}
	}

	/**
	 * Builds one button per extended attribute that isButton accepts, in attribute order. An
	 * activity with no such attribute gives an empty list. Every attribute name is logged at debug
	 * level.
	 */
	private List<AcceptButton> getAcceptButtons(Activity act) {
		List<AcceptButton> buttons = new ArrayList<>();
		ExtendedAttributes extendedAttributes = act.getExtendedAttributes();
		for (int i = 0; i < extendedAttributes.size(); i++) {
			ExtendedAttribute attr = (ExtendedAttribute) extendedAttributes.get(i);
			log.debug(attr.getName());
			if (isButton(attr)) {
				AcceptButton acceptButton = readButton(attr);
				buttons.add(acceptButton);
			}
		}
		return buttons;
	}

	/**
	 * The value is read as newline-separated key=value lines, so
	 * "actionName=approve\nbuttonName=Approve" gives action approve and label Approve. Only the
	 * text between the first and second "=" is kept, and unknown lines are ignored. A key that is
	 * absent leaves its field unset. A line such as "actionName=" throws
	 * ArrayIndexOutOfBoundsException, because split drops the trailing empty string.
	 */
	private AcceptButton readButton(ExtendedAttribute attr) {
		String sButtonDef = attr.getVValue();
		String[] buttonDef = sButtonDef.split("\n");
		AcceptButton acceptButton = new AcceptButton();
		for (String line : buttonDef) {
			if (line.startsWith("actionName")) {
				String actionName = line.split("=")[1];
				acceptButton.setActionName(actionName);
			} else if (line.startsWith("buttonName")) {
				String buttonName = line.split("=")[1];
				acceptButton.setButtonName(buttonName);
			}
		}
		return acceptButton;
	}

	/**
	 * This is a prefix match, so ACTION_ACCEPT_BUTTON_1 and ACTION_ACCEPT_BUTTON_2 on one activity
	 * give two buttons.
	 */
	private boolean isButton(ExtendedAttribute attr) {
		if (attr.getName().startsWith("ACTION_ACCEPT_BUTTON")) {
			return true;
		} else
			return false;
	}

	/**
	 * Any exception from opening the activity is logged and the method returns without accepting.
	 * Callers therefore get no exception and cannot tell that nothing was accepted.
	 */
	@Override
	public void acceptActivity(String processId, String activityId, String acceptingUserId, String actionName,
			Map<String, Object> contextMap, String password)   {
		try {
			activityService.openActivity(acceptingUserId, password, processId, activityId);
		} catch (Exception e) {
			log.error(e,e);
			return;
		}
		AcceptationDefinition acceptationDefinition = new AcceptationDefinition(processId, activityId, acceptingUserId,
				actionName, contextMap);
		activityAcceptor.acceptActivity(acceptationDefinition);

	}

	/**
	 * Unlike acceptActivity, this lets the activity exceptions reach the caller.
	 */
	public void openActivity(String processId, String activityId, String userId, String password)
			throws UserIsNotAssignedToActivityException, ActivityAlreadyCompletedException, ActivityIsSuspendedException {

		activityService.openActivity(userId, password, processId, activityId);

	}

	@Override
	@Transactional
	public List<User> getAssignments(String processId) throws Exception {

		Session session = sessionFactory.getCurrentSession();
		SQLQuery sql = session.createSQLQuery("select resourceid from assignmentstable where activityprocessid=:procId");
		sql.addScalar("resourceid", StandardBasicTypes.STRING);
		sql.setParameter("procId", processId);
		List<String> list = sql.list();

		// With no assignments, an empty list is returned and the Criteria query is never built.
		if (list.isEmpty()) {
			log.warn("Nie znaleziono przypisanych użytkowników dla procesu: " + processId);
			return new ArrayList<>();
		}

		Criteria criteria = session.createCriteria(User.class);
		criteria.add(Restrictions.in("userId", list));
		List<User> users = criteria.list();
		return users;
	}

	@Override
	@Transactional
	public List getTasks(String userId, String type) throws Exception {

		// SimpleDateFormat is not thread-safe, so each call gets its own instance.
		SimpleDateFormat sdf = new SimpleDateFormat(DateConstants.DATE_TIME_SHORT_FORMAT);

		// Each row is one assignment of the user to an activity of the given definition, newest
		// activation first. That order is kept in the returned list.
		String query = "select ast.resourceid as rid,activitydefinitionid as adid,a.id as aid,p.name as pname,a.processid as pid,a.name as aname,pd.processdefinitionid as pdid,a.activated as activated from  ";
		query += "activities a join processes p on a.process=p.objectid ";
		query += " join processdefinitions pd on p.processdefinition=pd.objectid";
		query += " join assignmentstable ast on ast.activity=a.objectid ";
		query += " where a.state<1000005 and ast.resourceid=:userId ";
		query += " and ( pd.processdefinitionid=:type ) ";
		query += " order by a.activated desc";

		DBManagement dbManagement = new DBManagement();
		Session session = sessionFactory.getCurrentSession();
		try {
			SQLQuery sql = session.createSQLQuery(query);
			sql.setParameter("userId", userId);
			sql.setParameter("type", type);
			// Alias maps key each row by column alias. The scalar types make "activated" arrive as
			// a Long, which the later cast relies on.
			sql.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			sql.addScalar("activated", StandardBasicTypes.LONG);
			sql.addScalar("rid", StandardBasicTypes.STRING);
			sql.addScalar("adid", StandardBasicTypes.STRING);
			sql.addScalar("aid", StandardBasicTypes.STRING);
			sql.addScalar("pname", StandardBasicTypes.STRING);
			sql.addScalar("aname", StandardBasicTypes.STRING);
			sql.addScalar("pid", StandardBasicTypes.STRING);
			sql.addScalar("pdid", StandardBasicTypes.STRING);

			List<Map<String, Object>> rows = sql.list();
			List result = new ArrayList<>();
			for (Map<String, Object> row : rows) {
				Map<String, Object> r = new HashMap<>();
				r.put("userId", row.get("rid"));
				r.put("activityDefId", row.get("adid"));
				r.put("activityId", row.get("aid"));
				r.put("processName", row.get("pname"));
				r.put("processId", row.get("pid"));
				r.put("activityName", row.get("aname"));
				r.put("processDefId", row.get("pdid"));

				// "activated" holds epoch milliseconds. A null value fails on unboxing with
				// NullPointerException.
				r.put("activated", sdf.format(new Date((Long) row.get("activated"))));

				// The index table name comes from the definition id, so type phoneProcess reads
				// pm_idx_phoneProcess. Because the query filtered on that id, idxName always
				// equals type.
				String idxName = r.get("processDefId").toString();
				org.enhydra.shark.xpdl.elements.Package pkg = XpdlPackageManager.getInstance().getPackageByProcessId(r.get("processId").toString());
				WorkflowProcess workflowProcess = pkg.getWorkflowProcess(r.get("processDefId").toString());
				// Buttons come from the XPDL activity definition found through the process's
				// package, not from the running instance.
				Activity act = workflowProcess.getActivity(r.get("activityDefId").toString());

				org.hibernate.Query idxQuery = session.createSQLQuery("select * from pm_idx_" + idxName + " where processid=:pId");
				idxQuery.setParameter("pId", r.get("processId"));
				idxQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);

				List<Map<String, Object>> list = idxQuery.list();
				// Only the first index row is used. If a process has no index row, get(0) throws
				// and the catch below logs the error and fails the whole call.
				Map<String, Object> idx = list.get(0);

				// A null result means the entity was not found or the type is unsupported. The
				// task is then left out.
				Object item = getIdByType(idx, type, r,getAcceptButtons(act));

				if (item != null) {
					result.add(item);
				}

			}

			return result;

		} catch (Exception e) {
			log.error(e, e);
			throw e;
		}
	}

	/**
	 * Copies the row data into a ProcessDto, then picks the entity by type from the index row's id
	 * column. The columns are spid for phoneProcess, deviceid for deviceProcess, assetid for
	 * assetProcess and clothesid for clothesProcess. The column value must be non-null and parse
	 * as a Long, otherwise toString or valueOf throws. Any other type is logged as an error and
	 * gives null.
	 */
	private Object getIdByType(Map<String, Object> idx, String type, Map<String, Object> r, List<AcceptButton> buttons) {
		ProcessDto processDto = new ProcessDto(r.get("processId").toString());
		processDto.setProcessName(r.get("processName").toString());
		processDto.setActivityName(r.get("activityName").toString());
		processDto.setActivityId(r.get("activityId").toString());
		processDto.setDate(r.get("activated").toString());
		processDto.setButtons(buttons);
		if (type.equals("phoneProcess")) {
			Long spId = Long.valueOf(idx.get("spid").toString());
			SimPhone simPhone = simPhoneService.get(spId);
			if(simPhone==null) {
				return null;
			}
			simPhone.setProcess(processDto);
			return simPhone;
		} else if (type.equals("deviceProcess")) {
			Long id = Long.valueOf(idx.get("deviceid").toString());
			Device device = deviceService.get(id);
			if(device==null) {
				return null;
			}
			
			device.setProcess(processDto);
			return device;
			
		} else if (type.equals("assetProcess")) {
			Long id = Long.valueOf(idx.get("assetid").toString());
			Asset asset = assetService.get(id);
			if(asset==null) {
				return null;
			}
			
			// Only assets have these four fields set to null before they are returned, so getTasks
			// callers never see them on assets.
			asset.setAdditionalSoftware(null);
			asset.setBaseSoftware(null);
			asset.setCalibrationUser(null);
			asset.setResponsibleUser(null);
			asset.setProcess(processDto);
			return asset;
		}
		else if (type.equals("clothesProcess")) {
			Long id = Long.valueOf(idx.get("clothesid").toString());
			Clothes clothes = clothesService.get(id);
			if(clothes==null) {
				return null;
			}
			clothes.setProcess(processDto);
			return clothes;
		} else {
			log.error("Nie obłsługiwany typ procesu: " + type);
		}
		return null;
	}

	@Override
	@Transactional
	public Long getTaskCount(String userName) throws Exception {

		String query = "select count(*) as count from  ";
		query += "activities a join processes p on a.process=p.objectid ";
		query += " join processdefinitions pd on p.processdefinition=pd.objectid";
		query += " join assignmentstable ast on ast.activity=a.objectid ";
		query += " where a.state<1000005 and ast.resourceid=:userId ";
		query += " and ( pd.processdefinitionid='phoneProcess'  or pd.processdefinitionid='deviceProcess' or pd.processdefinitionid='assetProcess' or pd.processdefinitionid='clothesProcess' ) ";

		Session session = sessionFactory.getCurrentSession();
		try {
			SQLQuery sql = session.createSQLQuery(query);
			sql.setParameter("userId", userName);
			sql.addScalar("count", StandardBasicTypes.LONG);

			// count(*) without grouping gives exactly one row, and the LONG scalar makes the cast
			// valid.
			Long count = (Long) sql.uniqueResult();
			return count;

		} catch (Exception e) {
			log.error(e, e);
			throw e;
		}
	}

}
