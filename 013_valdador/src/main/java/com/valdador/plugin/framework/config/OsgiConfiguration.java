/*
 * Maps the <osgi> XML element to a JAXB bean holding a strict-export flag and four lists:
 * boot-delegation packages, extra exported packages with optional versions, and include and
 * exclude package patterns. JAXB binds the fields directly, and Lombok supplies getters plus
 * equals and hashCode over all fields.
 */
package com.valdador.plugin.framework.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@XmlRootElement(name = "osgi")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@EqualsAndHashCode
public class OsgiConfiguration {

    public static final String OSGI = "osgi";
    public static final String BOOT_DELEGATION = "osgi.bootdelegation";
    public static final String EXPORTED_PACKAGES_EXTRA = "osgi.export.extra";
    public static final String EXPORT_INCLUDE_PATTERNS = "osgi.export.include";
    public static final String EXPORT_EXCLUDE_PATTERNS = "osgi.export.exclude";

    /**
     * Defaults to true when the attribute is absent; it has no setter, so only the XML attribute
     * can change it.
     */
    @XmlAttribute(name = "strict-export")
    private boolean strictExport = true;

    /**
     * Each list starts empty, so a missing wrapper element leaves an empty list rather than null.
     */
    @Setter
    @XmlElementWrapper(name = "bootdelegation")
    @XmlElement(name = "package")
    private List<String> bootdelegationPackages = new ArrayList<>();

    /**
     * Entries are <package> elements inside <export>, named by ExportPackage's root element
     * declaration; the element text becomes name and the version attribute becomes version, which
     * stays null when omitted.
     */
    @Setter
    @XmlElementWrapper(name = "export")
    @XmlElementRef
    private List<ExportPackage> extraExportPackages = new ArrayList<>();

    @Setter
    @XmlElementWrapper(name = "exported-packages")
    @XmlElement(name = "pattern")
    private List<String> includePatterns = new ArrayList<>();

    @Setter
    @XmlElementWrapper(name = "excluded-packages")
    @XmlElement(name = "pattern")
    private List<String> excludePatterns = new ArrayList<>();

    @Getter
    @EqualsAndHashCode
    @XmlRootElement(name = "package")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ExportPackage {
        @XmlAttribute(name = "version")
        private String version;
        @XmlValue
        private String name;
    }
}
