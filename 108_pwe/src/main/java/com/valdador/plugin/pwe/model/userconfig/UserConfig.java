/*
 * Stores one user's editor preferences as a JPA entity in pm_pwe_user_config, with the unique
 * user_id column allowing one row per user id. The settings cover view flags, export switches,
 * color strings, grid options and a translation language. Every field is a nullable wrapper type,
 * so a row can leave any setting unset, and readers must tell null apart from false or zero. Each
 * accessor is a plain get or set with no validation and no defaults.
 */
package com.valdador.plugin.pwe.model.userconfig;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

@Entity
@Table(name = "pm_pwe_user_config", uniqueConstraints = { @UniqueConstraint(columnNames = { "user_id" }) })
@SequenceGenerator(name = "pwe_user_config", sequenceName = "pm_pwe_user_config_id")
public class UserConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	// AUTO strategy with the generator named pwe_user_config, which is backed by the
	// pm_pwe_user_config_id sequence.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_user_config")
	private Long id;

	// Capped at 128 characters, the same length as the user id column of the simulation settings
	// entity.
	@Column(name = "user_id", length = 128)
	private String userId;

	// Each view flag here is an independent Boolean; no flag in this class is derived from
	// another.
	@Column(name = "advanced_view")
	private Boolean advancedView;

	@Column(name = "show_tooltips")
	private Boolean showTooltips;

	@Column(name = "animations_on")
	private Boolean animationsOn;

	// Two separate export switches, one for JavaScript and one for Java code, so either can be
	// enabled alone.
	@Column(name = "export_js")
	private Boolean exportJs;

	@Column(name = "export_java_code")
	private Boolean exportJavaCode;

	// The four color columns each allow at most 8 characters, so a longer value exceeds the
	// declared length. This class does not check the string's format.
	@Column(name = "hover_color", length = 8)
	private String hoverColor;

	@Column(name = "distinction_color", length = 8)
	private String distinctionColor;

	@Column(name = "incoming_transition_color", length = 8)
	private String incomingTransitionColor;

	@Column(name = "outgoing_transition_color", length = 8)
	private String outgoingTransitionColor;

	@Column(name = "documentation_view")
	private Boolean documentationView;

	// Stored as an Integer rather than a flag, so it can hold more than two values, or null. This
	// class attaches no meaning to any particular number.
	@Column(name = "compatibility_mode")
	private Integer compatibilityMode;

	@Column(name = "show_deprecated_components")
	private Boolean showDeprecatedComponents;

	@Column(name = "experimental_view")
	private Boolean experimentalView;

	// Snapping and grid display are separate flags, so snapping can be on while the grid is
	// hidden, and the other way round.
	@Column(name = "snap_to_grid")
	private Boolean snapToGrid;

	@Column(name = "show_grid")
	private Boolean showGrid;

	// A nullable Integer with no range check, so the setter stores zero or negative sizes as
	// given.
	@Column(name = "grid_size")
	private Integer gridSize;

	// Language codes longer than 8 characters exceed the declared column length.
	@Column(name = "xpdl_translation_language", length = 8)
	private String xpdlTranslationLanguage;

	@Column(name = "use_external_clipboard", length = 8)
	private Boolean useExternalClipboard;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Boolean getAdvancedView() {
		return advancedView;
	}

	public void setAdvancedView(Boolean advancedView) {
		this.advancedView = advancedView;
	}

	public Boolean getShowTooltips() {
		return showTooltips;
	}

	public void setShowTooltips(Boolean showTooltips) {
		this.showTooltips = showTooltips;
	}

	public Boolean getAnimationsOn() {
		return animationsOn;
	}

	public void setAnimationsOn(Boolean animationsOn) {
		this.animationsOn = animationsOn;
	}

	public Boolean getExportJs() {
		return exportJs;
	}

	public void setExportJs(Boolean exportJs) {
		this.exportJs = exportJs;
	}

	public Boolean getExportJavaCode() {
		return exportJavaCode;
	}

	public void setExportJavaCode(Boolean exportJavaCode) {
		this.exportJavaCode = exportJavaCode;
	}

	public String getHoverColor() {
		return hoverColor;
	}

	public void setHoverColor(String hoverColor) {
		this.hoverColor = hoverColor;
	}

	public String getDistinctionColor() {
		return distinctionColor;
	}

	public void setDistinctionColor(String distinctionColor) {
		this.distinctionColor = distinctionColor;
	}

	public String getIncomingTransitionColor() {
		return incomingTransitionColor;
	}

	public void setIncomingTransitionColor(String incomingTransitionColor) {
		this.incomingTransitionColor = incomingTransitionColor;
	}

	public String getOutgoingTransitionColor() {
		return outgoingTransitionColor;
	}

	public void setOutgoingTransitionColor(String outgoingTransitionColor) {
		this.outgoingTransitionColor = outgoingTransitionColor;
	}

	public Boolean getDocumentationView() {
		return documentationView;
	}

	public void setDocumentationView(Boolean documentationView) {
		this.documentationView = documentationView;
	}

	public Integer getCompatibilityMode() {
		return compatibilityMode;
	}

	public void setCompatibilityMode(Integer compatibilityMode) {
		this.compatibilityMode = compatibilityMode;
	}

	public Boolean getShowDeprecatedComponents() {
		return showDeprecatedComponents;
	}

	public void setShowDeprecatedComponents(Boolean showDeprecatedComponents) {
		this.showDeprecatedComponents = showDeprecatedComponents;
	}

	public Boolean getExperimentalView() {
		return experimentalView;
	}

	public void setExperimentalView(Boolean experimentalView) {
		this.experimentalView = experimentalView;
	}

	public Boolean getSnapToGrid() {
		return snapToGrid;
	}

	public void setSnapToGrid(Boolean snapToGrid) {
		this.snapToGrid = snapToGrid;
	}

	public Boolean getShowGrid() {
		return showGrid;
	}

	public void setShowGrid(Boolean showGrid) {
		this.showGrid = showGrid;
	}

	public Integer getGridSize() {
		return gridSize;
	}

	public void setGridSize(Integer gridSize) {
		this.gridSize = gridSize;
	}

	public String getXpdlTranslationLanguage() {
		return xpdlTranslationLanguage;
	}

	public void setXpdlTranslationLanguage(String xpdlTranslationLanguage) {
		this.xpdlTranslationLanguage = xpdlTranslationLanguage;
	}

	public Boolean getUseExternalClipboard() {
		return useExternalClipboard;
	}

	public void setUseExternalClipboard(Boolean useExternalClipboard) {
		this.useExternalClipboard = useExternalClipboard;
	}

}
