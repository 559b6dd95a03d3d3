/*
 * Persists a package-info template as a large text body plus a validation flag. The table has no
 * unique constraint, so several templates can coexist, told apart only by their sequence-generated
 * ids.
 */
package com.valdador.plugin.pwe.model.packageinfo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

@Entity
@Table(name = "pm_pwe_package_info_template")
@SequenceGenerator(name = "pwe_package_info_template", sequenceName = "pm_pwe_package_info_template_id")
public class PackageInfoTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_package_info_template")
	private Long id;
	

	@Lob
	@Column(length = 2147483647)
	private String content;

	/**
	 * The field is validate but the column is do_validation. As a Boolean it can be null, which is
	 * a third state distinct from false.
	 */
	@Column(name = "do_validation")
	private Boolean validate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Boolean getValidate() {
		return validate;
	}

	public void setValidate(Boolean validate) {
		this.validate = validate;
	}

}
