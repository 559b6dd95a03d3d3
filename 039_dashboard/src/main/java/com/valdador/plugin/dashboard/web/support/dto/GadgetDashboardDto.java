/*
 * Converts a Dashboard, together with its gadgets, into a flat object for the web layer. Unlike
 * DashboardDto, name and description hold only the translated text for the current thread's
 * locale, and there is no raw value beside them. Each gadget is converted through
 * GadgetDto.create.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.Gadget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.Assert;

public class GadgetDashboardDto {

	private Long id;
	private String name;
	private String description;
	private Date created;
	private OwnerDto owner;
	private List<GadgetDto> gadgets;

	public static GadgetDashboardDto create(Dashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");
		I18NCustom i18n = new I18NCustom(LocaleContextHolder.getLocale());

		GadgetDashboardDto dashboardDto = new GadgetDashboardDto();
		dashboardDto.id = dashboard.getId();
		// The dashboard's name serves as a translation key, and only the result is stored.
		dashboardDto.name = i18n.getStringSilent(dashboard.getName());
		dashboardDto.description = i18n.getStringSilent(dashboard.getDescription());
		dashboardDto.created = dashboard.getCreationDate();
		dashboardDto.owner = OwnerDto.create(dashboard.getOwner());
		// The gadget list is always created, so a dashboard with no gadgets yields an empty list
		// rather than null. The list keeps the order that getGadgets returns.
		dashboardDto.gadgets = new ArrayList<>();
		for (Gadget g : dashboard.getGadgets()) {
			dashboardDto.gadgets.add(GadgetDto.create(g));
		}
		return dashboardDto;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Date getCreated() {
		return created;
	}

	public OwnerDto getOwner() {
		return owner;
	}

	public List<GadgetDto> getGadgets() {
		return gadgets;
	}
}
