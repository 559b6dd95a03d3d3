/*
 * Hibernate post-load listener that gives each loaded DashboardGadget its GadgetDefinition. At
 * bean start-up it registers itself in the session factory's POST_LOAD listener group. For every
 * loaded entity it resolves the gadget key through GadgetModuleUtils and calls initialize, which
 * fills the gadget's properties from the stored rows. Gadgets whose module cannot be found are
 * left unavailable.
 */
package com.valdador.plugin.dashboard.internal;

import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.util.GadgetModuleUtils;
import com.valdador.plugin.framework.ModuleAccessor;

import javax.annotation.PostConstruct;

import org.hibernate.SessionFactory;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostLoadEvent;
import org.hibernate.event.spi.PostLoadEventListener;
import org.hibernate.internal.SessionFactoryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * DashboardGadget entity Hibernate listener. Used for interception of loading an entity and setting
 * some additional properties on it.
 * <p/>
 * For now this is responsible only for setting correct gadget definition.
 * 
 */
@Component
public class DashboardGadgetEntityProcessor implements PostLoadEventListener {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private ModuleAccessor moduleAccessor; 

	@PostConstruct
	public void register() {
		// The cast requires the injected factory to be a SessionFactoryImpl; any other
		// implementation fails here with ClassCastException during start-up.
		EventListenerRegistry registry = ((SessionFactoryImpl) sessionFactory).getServiceRegistry().getService(
				EventListenerRegistry.class);
		registry.getEventListenerGroup(EventType.POST_LOAD).appendListener(this);
	}

	@Override
	public void onPostLoad(PostLoadEvent event) {
		// Every entity type passes through this listener; all but DashboardGadget are ignored.
		if (event.getEntity() instanceof DashboardGadget) {
			DashboardGadget gadget = (DashboardGadget) event.getEntity();
			GadgetDefinition definition = GadgetModuleUtils.getGadgetDefinition(gadget.getKey(), moduleAccessor);
			// Returning without initialize leaves isAvailable false, so accessors on this gadget
			// throw IllegalStateException while updateDashboard skips it and keeps its stored
			// values.
			if (definition == null) {
				logger.debug("Gadget module with key [{}] not found - gadget will not be available", 
						gadget.getKey());
				return;
			}
			// processProperty reads persistedProperties here, which the eager mapping loads
			// together with the gadget.
			gadget.initialize(definition);
		}
	}

}
