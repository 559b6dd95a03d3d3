/*
 * Converts a Dashboard into a flat object for the web layer, holding both the raw name and
 * description and their translations for the current request locale. The static create method does
 * all the copying, and the getters only read the result. For a UserDashboard, its shares are
 * copied only when that collection is already loaded; otherwise shares stays null.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.Assert;

public class DashboardDto {

	private Long id;
	private String name;
	private String translatedName;
	private String description;
	private String translatedDescription;
	private Date created;
	private OwnerDto owner;
	private List<ShareDto> shares;

	public static DashboardDto create(Dashboard dashboard) {
		Assert.notNull(dashboard, "Dashboard must not be null");
		// The locale comes from Spring's LocaleContextHolder, which is bound to the current
		// thread, so the translation follows the request being served.
		I18NCustom i18n = new I18NCustom(LocaleContextHolder.getLocale());

		DashboardDto dashboardDto = new DashboardDto();
		dashboardDto.id = dashboard.getId();
		// The raw name is used as a lookup key, while the untouched name is kept alongside it in
		// name, so clients can show the translation and still sort or edit by the raw value.
		dashboardDto.translatedName = i18n.getStringSilent(dashboard.getName());
		dashboardDto.translatedDescription = i18n.getStringSilent(dashboard.getDescription());
		dashboardDto.name = dashboard.getName();
		dashboardDto.description = dashboard.getDescription();
		dashboardDto.created = dashboard.getCreationDate();
		dashboardDto.owner = OwnerDto.create(dashboard.getOwner());
		// Only a UserDashboard has a share collection; for other Dashboard types shares stays
		// null.
		if (dashboard instanceof UserDashboard) {
			UserDashboard userDashboard = (UserDashboard)dashboard;
			if (Hibernate.isInitialized(userDashboard.getDashboardShares())) { // only shares that are already loaded
				// The list is built only inside this branch, so clients must tell null (shares not
				// loaded, or not a UserDashboard) apart from an empty list (loaded, but none).
				dashboardDto.shares = new ArrayList<>();
				for (DashboardShare share : userDashboard.getDashboardShares()) {
					dashboardDto.shares.add(ShareDto.create(share));
				}
			}
		}
		return dashboardDto;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTranslatedName() {
		return translatedName;
	}

	public String getDescription() {
		return description;
	}

	public String getTranslatedDescription() {
		return translatedDescription;
	}

	public Date getCreated() {
		return created;
	}

	public OwnerDto getOwner() {
		return owner;
	}

	public List<ShareDto> getShares() {
		return shares;
	}
}
