// Stands in for the workflow server's ViewService: the saved search views (host table pm_usersearchview) as the current user sees them; what a view lists is its definition in the host store (ViewEvaluator).
package com.valdador.pwfl.view;

import com.talrarex.database.UserSearchViewTable;
import com.talrarex.i18n.I18NCustom;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.translation.configElements.TranslatedFieldType;
import com.valdador.pwfl.view.dto.ViewDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.i18n.LocaleContextHolder;

public class ViewService {

	/** The saved view of the id, or null when there is none. */
	public ViewDto getUserSearchView(String viewId) {
		UserSearchViewTable view = HostDatabase.inSession(session -> session.get(UserSearchViewTable.class, Long.valueOf(viewId)));
		return view == null ? null : dto(view);
	}

	/** The views the current user saved (PRIVATE, none without a current user) or those every user sees (PUBLIC), by name. */
	public List<ViewDto> getViews(ViewFetchType type) {
		List<UserSearchViewTable> views;
		if (type == ViewFetchType.PUBLIC) {
			views = HostDatabase.inSession(session -> session
					.createQuery("from UserSearchViewTable v where v.publicView = true order by v.viewName", UserSearchViewTable.class)
					.list());
		} else if (UserContext.isActive()) {
			views = HostDatabase.inSession(session -> session
					.createQuery("from UserSearchViewTable v where v.userName = :user order by v.viewName", UserSearchViewTable.class)
					.setParameter("user", UserContext.userName()).list());
		} else {
			views = new ArrayList<UserSearchViewTable>();
		}
		List<ViewDto> dtos = new ArrayList<ViewDto>();
		views.forEach(view -> dtos.add(dto(view)));
		return dtos;
	}

	/** The translation of the saved view's name (a custom translation of it, or the name itself); null when there is no view of the id. */
	public String getViewTranslation(Long viewId, TranslatedFieldType field) {
		UserSearchViewTable view = HostDatabase.inSession(session -> session.get(UserSearchViewTable.class, viewId));
		return view == null ? null : new I18NCustom(LocaleContextHolder.getLocale()).getStringSilent(view.getViewName());
	}

	private static ViewDto dto(UserSearchViewTable view) {
		return new ViewDto(view.getId(), view.getViewName(),
				new I18NCustom(LocaleContextHolder.getLocale()).getStringSilent(view.getViewName()));
	}
}
