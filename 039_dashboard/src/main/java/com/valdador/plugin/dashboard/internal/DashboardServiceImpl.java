/*
 * Transactional service for user dashboards: looking them up, creating and deleting them, managing
 * their gadgets and choosing primary dashboards. Access checks go through
 * DashboardAuthorizationHelper, and the acting user comes from UserContext. Persistence is split
 * between DashboardDao for dashboards and GadgetDao for gadgets. updateDashboard is the step that
 * writes in-memory gadget property values back into DashboardGadgetProperty rows before merging.
 */
package com.valdador.plugin.dashboard.internal;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.exception.DashboardAlreadyExistsException;
import com.valdador.plugin.dashboard.exception.DashboardNotFoundException;
import com.valdador.plugin.dashboard.exception.UnauthorizedException;
import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.dashboard.internal.support.DashboardAuthorizationHelper;
import com.valdador.plugin.dashboard.persistence.DashboardDao;
import com.valdador.plugin.dashboard.persistence.DashboardFinder;
import com.valdador.plugin.dashboard.persistence.GadgetDao;
import com.valdador.plugin.dashboard.support.UserContext;
import com.valdador.plugin.dashboard.util.GadgetModuleUtils;
import com.valdador.plugin.framework.ModuleAccessor;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@Provides(DashboardService.class)
@Transactional
public class DashboardServiceImpl implements DashboardService {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private UserContext userContext;

	@Autowired
	private DashboardDao dashboardDao;

	@Autowired
	private GadgetDao gadgetDao;

	@Autowired
	private DashboardFinder dashboardFinder;

	@Autowired
	private ModuleAccessor moduleAccessor;
	
	@Autowired
	private DashboardAuthorizationHelper authorizationHelper; 
	
	@Override
	public boolean isOwner(Dashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");
		User current = userContext.getUser(); 
		User owner = dashboard.getOwner();
		// Ownership is decided by equal user names, not by object identity.
		return current.getUserName().equals(owner.getUserName());
	}
	
	@Override
	public Dashboard getPrimaryDashboard() {
		User user = userContext.getUser();
		UserDashboard dashboard = dashboardDao.getUserPrimaryDashboard(user);
		if (dashboard == null) {
			// Unlike getDefaultDashboard, this falls back to the oldest available dashboard when
			// the user has no primary one, so null is returned only when both lookups find
			// nothing.
			dashboard = dashboardDao.getOldestAvailableDashboard(user);
		}
		return dashboard;
	}
	
	@Override
	public Dashboard getDefaultDashboard() {
		return getDefaultDashboard(userContext.getUser());
	}

	@Override
	public Dashboard getDefaultDashboard(User user) {
		Assert.notNull(user, "User must not be null");
		// No fallback here: null when no primary dashboard is recorded for the user.
		return dashboardDao.getUserPrimaryDashboard(user);
	}

	@Override
	public Dashboard getDefaultDashboard(UserGroup group) {
		Assert.notNull(group, "Group must not be null");
		return dashboardDao.getGroupPrimaryDashboard(group);
	}
	
	@Override
	public UserDashboard getDashboard(Long id) {
		Assert.notNull(id, "Dashboard id must not be null");
		UserDashboard dashboard = dashboardDao.get(id, "dashboardGadgets");
		// A missing dashboard and one the caller may not read both yield null, so callers cannot
		// tell the two cases apart.
		if (dashboard == null) {
			return null;
		}
		if (authorizationHelper.canRead(dashboard)) {
			return dashboard;
		}
		return null; 
	}

	@Override
	public UserDashboard getRequiredDashboard(Long id) throws UnauthorizedException, DashboardNotFoundException {
		UserDashboard dashboard = getDashboard(id);
		if (dashboard == null) {
			// Both cases from getDashboard therefore surface as DashboardNotFoundException,
			// including a dashboard that exists but cannot be read.
			throw new DashboardNotFoundException(id);
		}
		return dashboard;
	}
	
	@Override
	public Dashboard createDashboard(String name, String description) throws DashboardAlreadyExistsException {
		User user = userContext.getUser();
		return doCreateDashboard(user, name, description);
	}

	@Override
	public Dashboard createDashboard(User user, String name, String description)
			throws DashboardAlreadyExistsException, UnauthorizedException {
		// Creating a dashboard for another user needs admin rights; creating one for the current
		// user needs none.
		if (!userContext.isCurrent(user)) {
			userContext.requireAdminRights();
		}
		return doCreateDashboard(user, name, description);
	}

	private Dashboard doCreateDashboard(User user, String name, String description) {
		Assert.notNull(user, "User must not be null");
		Assert.hasText(name, "Name must not be empty");
		UserDashboard dash = new UserDashboard();
		dash.setName(name);
		dash.setDescription(description);
		dash.setOwner(user);
		// The creation date is the server time at the moment of this call.
		dash.setCreationDate(new Date());
		logger.info("Creating dashboard [{}] for user [{}]", dash, user.getUserName());
		dashboardDao.save(dash);
		return dash;
	}

	@Override
	public void deleteDashboard(Long id) {
		Assert.notNull(id, "Dashboard id must not be null");
		UserDashboard dashboard = dashboardDao.get(id);
		if (dashboard == null) {
			return;
		}
		authorizationHelper.requireWritePermission(dashboard);
		dashboardDao.delete(dashboard);
	}

	@Override
	public void updateDashboard(Dashboard dashboard, Boolean isPrimary) {
		updateDashboard(dashboard);
		// Only an explicit TRUE changes the primary dashboard; null or FALSE leaves it as it is.
		if (Boolean.TRUE.equals(isPrimary)) {
			setUserPrimaryDashboard(userContext.getUser(), dashboard);
		}
	}

	@Override
	public void updateDashboard(Dashboard d) throws UnauthorizedException {
		Assert.notNull(d, "Dashboard must not be null");
		UserDashboard dashboard = (UserDashboard) d;
		authorizationHelper.requireWritePermission(dashboard);
		for (DashboardGadget gadget : dashboard.getDashboardGadgets()) {
			// Unavailable gadgets have no definition-backed properties, so they are skipped and
			// their stored rows stay as they are.
			if (gadget.isAvailable()) {
				Map<String, DashboardGadgetProperty> persisted = gadget.getPersistedProperties();
				for (Property<?> property : gadget.getProperties().values()) {
					DashboardGadgetProperty persistedProperty = persisted.get(property.getName());
					// For example, a property "title" with raw value "x" and no saved row gets a
					// new DashboardGadgetProperty holding "x". If a row exists, only its value is
					// overwritten.
					if (persistedProperty == null) {
						persisted.put(property.getName(), new DashboardGadgetProperty(property.getName(), property.getRawValue(),
								gadget));
					} else {
						persistedProperty.setValue(property.getRawValue());
					}
				}
			}
		}
		// merge, with the cascade on persistedProperties, carries both new and changed rows to the
		// database.
		dashboardDao.merge(dashboard);
	}
	
	@Override
	public void importGadgets(Dashboard dash, Long baseDashboard) throws UnauthorizedException {
		Assert.notNull(dash, "Dashboard must not be null");
		UserDashboard dashboard = (UserDashboard) dash;
		if (baseDashboard == null) {
			// A null base id returns at once, before any permission check.
			return;
		}
		authorizationHelper.requireWritePermission(dashboard);
		UserDashboard base = getRequiredDashboard(baseDashboard);
		authorizationHelper.requireReadPermission(dashboard);
		for (DashboardGadget gadget : base.getDashboardGadgets()) {
			// The copy uses the no-arg constructor, so it has no definition and stays unavailable
			// until it is initialized with one.
			DashboardGadget gadgetCopy = new DashboardGadget();
			gadgetCopy.setDashboard(dashboard);
			gadgetCopy.setKey(gadget.getKey());
			gadgetCopy.setLayout(gadget.getLayout());

			// Only saved rows are copied, not in-memory property values, so edits to the base
			// gadgets that were never passed through updateDashboard are not carried over.
			for (DashboardGadgetProperty property : gadget.getPersistedProperties().values()) {
				DashboardGadgetProperty propertyCopy = new DashboardGadgetProperty();
				propertyCopy.setName(property.getName());
				propertyCopy.setValue(property.getValue());
				propertyCopy.setGadget(gadgetCopy);
				gadgetCopy.getPersistedProperties().put(propertyCopy.getName(), propertyCopy);
			}
			// Each copy is saved on its own through GadgetDao; its property rows follow through
			// the cascade on persistedProperties.
			gadgetDao.save(gadgetCopy);
		}
		dashboardDao.merge(dashboard);
	}
	
	@Override
	public void setUserPrimaryDashboard(User user, Dashboard dashboard) throws UnauthorizedException {
		Assert.notNull(user, "User must not be null");
		authorizationHelper.requireReadPermission(dashboard);
		setPrimaryDashboard(user, null, dashboard);
	}

	@Override
	public void setGroupPrimaryDashboard(UserGroup group, Dashboard dashboard) throws UnauthorizedException {
		Assert.notNull(group, "Group must not be null");
		userContext.requireAdminRights();
		setPrimaryDashboard(null, group, dashboard);
	}

	/**
	 * Exactly one of user or group is non-null: the user branch wins, and the group branch relies
	 * on the public callers passing null for user.
	 */
	private void setPrimaryDashboard(User user, UserGroup group, Dashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");
		UserDashboard dash = (UserDashboard) dashboard;
		Session session = dashboardDao.getSession();

		PrimaryDashboard primary;
		Criterion criterion;
		if (user != null) {
			primary = new PrimaryDashboard(user, dash);
			criterion = Restrictions.eq("user", user);
		} else {
			primary = new PrimaryDashboard(group, dash);
			criterion = Restrictions.eq("group", group);
		}
		Criteria criteria = session.createCriteria(PrimaryDashboard.class);
		criteria.add(criterion);
		// uniqueResult throws if more than one PrimaryDashboard row matches, so at most one row
		// per user or per group is expected.
		PrimaryDashboard existing = (PrimaryDashboard) criteria.uniqueResult();
		if (existing != null) {
			// The existing row is managed by the session, so changing its dashboard updates the
			// record when the transaction flushes; no save is needed.
			existing.setDashboard(dash);
		} else {
			session.save(primary);
		}
	}
	
	@Override
	public Gadget getGadget(Long id) throws UnauthorizedException {
		Assert.notNull(id, "Gadget id must not be null");
		Gadget gadget = gadgetDao.get(id);
		authorizationHelper.requireReadPermission(gadget.getDashboard());
		return gadget;
	}

	@Override
	public Gadget addGadget(Dashboard dashboard, String gadgetKey) throws UnauthorizedException {
		Assert.notNull(dashboard, "Dashboard must not be null");
		Assert.hasText(gadgetKey, "Gadget key must not be empty");
		UserDashboard userDashboard = (UserDashboard) dashboard;
		authorizationHelper.requireWritePermission(userDashboard);
		GadgetDefinition definition = GadgetModuleUtils.getGadgetDefinition(gadgetKey, moduleAccessor);
		if (definition == null) {
			throw new IllegalArgumentException("Gadget with key [" + gadgetKey + "] not found in plugin framework");
		}
		DashboardGadget dashboardGadget = new DashboardGadget(definition);
		dashboardGadget.setDashboard(userDashboard);
		gadgetDao.save(dashboardGadget);
		return dashboardGadget;
	}

	@Override
	public void removeGadget(Dashboard dashboard, Long gadgetId) {
		Assert.notNull(dashboard, "Dashboard must not be null");
		Assert.notNull(gadgetId, "Gadget id must not be null");
		UserDashboard userDashboard = (UserDashboard) dashboard;
		DashboardGadget gadget = userDashboard.getGadget(gadgetId);
		authorizationHelper.requireWritePermission(userDashboard);
		// The gadget is taken out of the dashboard's collection before it is deleted, so the
		// loaded dashboard no longer lists the removed gadget.
		userDashboard.getDashboardGadgets().remove(gadget);
		gadgetDao.delete(gadget);
	}

	@Override
	public List<UserDashboard> getAll() {
		return dashboardDao.getAll();
	}
	
}
