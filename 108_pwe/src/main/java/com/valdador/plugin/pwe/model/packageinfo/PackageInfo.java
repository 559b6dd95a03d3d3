/*
 * JPA entity for the pm_pwe_package_info table. It holds a package id and version, an author and
 * free text stored as a large object. The table's unique constraint rejects a second row for the
 * same package_id and package_version pair.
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
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;

/**
 * The info a user keeps with one version of a package. One row per package version.
 */
@Entity
@Table(name = "pm_pwe_package_info", uniqueConstraints = { @UniqueConstraint(columnNames = { "package_id", "package_version" }) })
@SequenceGenerator(name = "pwe_package_info", sequenceName = "pm_pwe_package_info_id")
public class PackageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// Assigned by the provider on persist through the pwe_package_info generator, which reads the
	// pm_pwe_package_info_id sequence; it stays null on a new instance until then.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pwe_package_info")
	private Long id;

	@Column(name = "package_id")
	private String packageId;

	// Capped at 20 characters in the column, and unique only in combination with package_id.
	@Column(name = "package_version", length = 20)
	private String packageVersion;

	@Column(name = "author", length = 128)
	private String author;

	// @Lob maps the text to a large-object column; the length equals Integer.MAX_VALUE, so schema
	// generation sizes it for the longest text.
	@Lob
	@Column(name = "package_info", length = 2147483647)
	private String packageInfo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}
}
