// Stands in for the workflow server's saved search view record: a row of the host table pm_usersearchview.
package com.talrarex.database;

import com.valdador.pwfl.web.ui.DivanteColor;
import com.valdador.pwfl.web.ui.DivanteIcon;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "pm_usersearchview")
public class UserSearchViewTable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "viewname", nullable = false)
	private String viewName;

	@Column(name = "username", nullable = false)
	private String userName;

	@Column(name = "ispublic", nullable = false)
	private boolean publicView;

	/** The icon the view is shown with. */
	@Enumerated(EnumType.STRING)
	@Column(name = "iconname", nullable = false)
	private DivanteIcon iconName = DivanteIcon.TABLE;

	/** The colour the view is shown in. */
	@Enumerated(EnumType.STRING)
	@Column(name = "iconcolor", nullable = false)
	private DivanteColor iconColor = DivanteColor.BLUE;

	/** The view's description. */
	@Column(name = "viewdescr")
	private String viewDescr;

	/** Who may use the view. */
	@Column(name = "accesslevel")
	private String accessLevel;

	/** What the view searches in. */
	@Column(name = "source")
	private String source;

	/** The saved search values. */
	@Column(name = "searchvalues")
	private String values;

	/** Whether a result opens its form. */
	@Column(name = "showformonresult")
	private String showFormOnResult;

	/** Whether several found tasks may be accepted at once. */
	@Column(name = "acceptmanytasks")
	private String acceptManyTasks;

	/** Whether a result shows the search result. */
	@Column(name = "showsearchresultonresult")
	private String showSearchResultOnResult;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	/** The user who saved the view. */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** Whether every user sees the view, not only the one who saved it. */
	public boolean isPublicView() {
		return publicView;
	}

	public void setPublicView(boolean publicView) {
		this.publicView = publicView;
	}

	public DivanteIcon getIconName() {
		return iconName;
	}

	public void setIconName(DivanteIcon iconName) {
		this.iconName = iconName;
	}

	public DivanteColor getIconColor() {
		return iconColor;
	}

	public void setIconColor(DivanteColor iconColor) {
		this.iconColor = iconColor;
	}

	public String getViewDescr() {
		return viewDescr;
	}

	public void setViewDescr(String viewDescr) {
		this.viewDescr = viewDescr;
	}

	public String getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(String accessLevel) {
		this.accessLevel = accessLevel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public String getShowFormOnResult() {
		return showFormOnResult;
	}

	public void setShowFormOnResult(String showFormOnResult) {
		this.showFormOnResult = showFormOnResult;
	}

	public String getAcceptManyTasks() {
		return acceptManyTasks;
	}

	public void setAcceptManyTasks(String acceptManyTasks) {
		this.acceptManyTasks = acceptManyTasks;
	}

	public String getShowSearchResultOnResult() {
		return showSearchResultOnResult;
	}

	public void setShowSearchResultOnResult(String showSearchResultOnResult) {
		this.showSearchResultOnResult = showSearchResultOnResult;
	}
}
