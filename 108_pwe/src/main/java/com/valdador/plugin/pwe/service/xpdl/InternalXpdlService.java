/*
 * Drives the process editor's XPDL work: it decompresses the client's LZ-string Base64 payloads,
 * validates them, stores them as per-user saved, auto-saved or uploaded plugin resources, loads or
 * refreshes them as Shark engine packages, and reads packages back as transformed JSON. Each
 * package travels with side files (form templates, specifications, form-preview data sets, global
 * settings, translations, attachments) kept in an additionals folder beside the XPDL, and one
 * service per kind writes, reads and zips them. Loading writes the XPDL file, then updates the
 * engine, then rewrites the new version's additionals folder. Many operations record an audit
 * entry and return error DTOs instead of throwing.
 */
package com.valdador.plugin.pwe.service.xpdl;

import com.lutris.appserver.server.sql.DBTransaction;
import com.talrarex.database.hibernate.HibernateUtil;
import com.talrarex.util.XpdlPackageManager;
import com.talrarex.util.workflowData.XpdlTools;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.divante.DivanteTransformer;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.supplier.SpecificationSupplier;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.documentation.DocumentationService;
import com.valdador.plugin.pwe.service.formtemplate.FormTemplateService;
import com.valdador.plugin.pwe.service.i18n.InternalXpdlTranslationService;
import com.valdador.plugin.pwe.service.javacode.JavaCodeService;
import com.valdador.plugin.pwe.service.jscode.JsCodeService;
import com.valdador.plugin.pwe.service.packageinfo.PackageInfoService;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.processfile.ProcessFileService;
import com.valdador.plugin.pwe.service.recentfile.RecentFileService;
import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.util.ExtendedXpdlHistoryQuery;
import com.valdador.plugin.pwe.util.ForbiddenVariableId;
import com.valdador.plugin.pwe.util.FormPreviewProcessDataSets;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.RecentFileLocationName;
import com.valdador.plugin.pwe.util.ServerXpdlSource;
import com.valdador.plugin.pwe.util.VariableType;
import com.valdador.plugin.pwe.util.comparator.PackageNodeDtoComparator;
import com.valdador.plugin.pwe.util.comparator.PackageVersionNodeDtoComparator;
import com.valdador.plugin.pwe.util.comparator.ServerXpdlDtoComparator;
import com.valdador.plugin.pwe.util.exception.LoadXpdlTranslationsException;
import com.valdador.plugin.pwe.util.exception.ValidateVariableTypeException;
import com.valdador.plugin.pwe.util.exception.XmlAsStringGenerationException;
import com.valdador.plugin.pwe.util.exception.XpdlValidationException;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;
import com.valdador.plugin.pwe.web.support.dto.recentfile.RecentFileDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ExportZipDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageLoadDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageNodeDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageTranslationImportDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionInfoDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionNodeDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessVersionDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ServerXpdlDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.VariableIdValidationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.VariableTypeValidationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlHistoryDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlOpenDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlValidationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.ExportZipDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.PackageDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.PackageLoadDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.PackageNodeDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.PackageVersionInfoDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.PackageVersionNodeDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.ProcessDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.ProcessVersionDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.ServerXpdlDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.XpdlHistoryDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.XpdlOpenDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.xpdl.builder.XpdlValidationErrorDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.DecompressedPackageLoadForm;
import com.valdador.plugin.pwe.web.support.form.ExportTranslationsForm;
import com.valdador.plugin.pwe.web.support.form.ImportTranslationsForm;
import com.valdador.plugin.pwe.web.support.form.OpenForm;
import com.valdador.plugin.pwe.web.support.form.PackageLoadForm;
import com.valdador.plugin.pwe.web.support.form.SaveForm;
import com.valdador.plugin.pwe.web.support.form.SaveXpdlErrorsForm;
import com.valdador.plugin.pwe.web.support.form.ValidateVariableTypeForm;
import com.valdador.plugin.pwe.web.support.form.ZipForm;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.license.exceptions.TooManyProcessesException;
import com.valdador.pwfl.license.exceptions.WrongProcessesException;
import com.valdador.pwfl.util.LzStringUtils;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.xpdl.XpdlService;
import com.valdador.pwfl.xpdl.exception.XpdlPackageValidationException;
import com.valdador.pwfl.xpdl.packages.PackageDetails;
import com.valdador.pwfl.xpdl.util.validation.ForbiddenWords;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.dods.DODS;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.ExternalPackageInvalid;
import org.enhydra.shark.api.client.wfservice.PackageAdministration;
import org.enhydra.shark.api.client.wfservice.PackageInvalid;
import org.enhydra.shark.repositorypersistence.data.XPDLHistoryDO;
import org.enhydra.shark.xpdl.elements.WorkflowProcesses;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Document;

@Service
public class InternalXpdlService {

    public static Logger log = Logger.getLogger(InternalXpdlService.class);

    /**
     * Prepended to the client's sort field name to form the history query's order-by property,
     * e.g. sort "version" becomes "XPDLVersion".
     */
    private static final String XPDL_PREFIX = "XPDL";

    /**
     * Total reported by getHistory when the count query fails before assigning it, so the page
     * result then reads as zero rows.
     */
    private static final long NO_XPDLS = Long.valueOf(0L);

    /**
     * Keys read from each error map and from the headers map, in this order, when building the
     * error text file; reordering the array reorders the lines within every error block.
     */
    private static final String[] ERROR_FIELDS = {
            "object", "processDefId", "activityDefId", "descr", "correction"
    };

    /**
     * Platform line separator, so the error text file uses the server's own line endings (CRLF on
     * Windows, LF elsewhere).
     */
    private static final String ENTER = System.getProperty("line.separator");

    /**
     * Version reported in failed export audits, because a package whose first load failed has no
     * internal version of its own to report.
     */
    private static final String FIRST_PACKAGE_VERSION = "1";

    @Autowired
    private XmlService xmlService;

    @Autowired
    private XpdlValidationErrorDtoBuilder xpdlValidationErrorDtoBuilder;

    @Autowired
    private PackageNodeDtoBuilder packageNodeDtoBuilder;

    @Autowired
    private PackageVersionNodeDtoBuilder packageVersionNodeDtoBuilder;

    @Autowired
    private PackageInfoService packageInfoService;

    @Autowired
    private PackageDtoBuilder packageDtoBuilder;

    @Autowired
    private PackageVersionInfoDtoBuilder packageVersionInfoDtoBuilder;

    @Autowired
    private XpdlHistoryDtoBuilder xpdlHistoryDtoBuilder;

    @Autowired
    private ProcessDtoBuilder processDtoBuilder;

    @Autowired
    private ProcessVersionDtoBuilder processVersionDtoBuilder;

    @Autowired
    private PluginService pluginService;

    @Autowired
    private ServerXpdlDtoBuilder serverXpdlDtoBuilder;

    @Autowired
    private FormTemplateService formTemplateService;

    /**
     * Three ProcessFileService beans share one interface and are told apart by qualifier; each
     * writes, reads and zips one kind of side file (process specifications, form-preview data
     * sets, global settings) with the same save, loadToSystem, openFrom... and addToZip calls.
     */
    @Autowired
    @Qualifier("processSpecificationService")
    private ProcessFileService<ProcessSpecification> processSpecificationService;

    @Autowired
    @Qualifier("formPreviewProcessDataSetsService")
    private ProcessFileService<FormPreviewProcessDataSets> formPreviewProcessDataSetsService;

    @Autowired
    @Qualifier("processGlobalSettingsService")
    private ProcessFileService<ProcessGlobalSettings> processGlobalSettingsService;

    @Autowired
    private InternalXpdlTranslationService internalXpdlTranslationService;

    @Autowired
    private RecentFileService recentFileService;

    @Autowired
    private JavaCodeService javaCodeService;

    @Autowired
    private JsCodeService jsCodeService;

    @Autowired
    private ZipService zipService;

    @Autowired
    private PackageLoadDtoBuilder packageLoadDtoBuilder;

    @Autowired
    private XpdlOpenDtoBuilder xpdlOpenDtoBuilder;

    /**
     * Used by the import and open paths that gather process specifications: when shouldSupply
     * returns true for the gathered list, supply is called with the parsed package and that list
     * before the result is returned.
     */
    @Autowired
    @Qualifier("dtButtonSpecificationSupplier")
    private SpecificationSupplier dtButtonSpecificationSupplier;

    /**
     * Serialize lists parsed from a zip archive back into the JSON strings that
     * DecompressedPackageLoadForm carries, so an imported archive goes through the same doExport
     * and doRefresh code as a client form.
     */
    @Autowired
    @Qualifier("processSpecificationJsonConverter")
    private JsonConverter<ProcessSpecification> processSpecificationJsonConverter;

    @Autowired
    @Qualifier("formPreviewProcessDataSetJsonConverter")
    private JsonConverter<FormPreviewProcessDataSets> formPreviewProcessDataSetJsonConverter;

    @Autowired
    @Qualifier("processGlobalSettingsJsonConverter")
    private JsonConverter<ProcessGlobalSettings> processGlobalSettingsJsonConverter;

    @Autowired
    private ExportZipDtoBuilder exportZipDtoBuilder;
    
    @Autowired
    private DivanteTransformer divanteTransformer;

    @Autowired
    private DocumentationService documentationService;

    /**
     * Decompresses the client's LZ-string Base64 payload and renders it through xmlService as the
     * XPDL text shown in the preview; any failure is logged and rethrown as
     * XmlAsStringGenerationException, so callers see a single exception type.
     */
    public String getPreview(String xpdl) {
        try {
            return getAsXmlString(LzStringUtils.decompressFromBase64(xpdl));
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            throw new XmlAsStringGenerationException(exception);
        }
    }

    /**
     * Shared conversion used by preview, save, generate and the non-XML load path; the "xpdl"
     * argument and the true flag are passed to xmlService.getAsString unchanged.
     */
    private String getAsXmlString(String xpdl) {
        return xmlService.getAsString(xpdl, "xpdl", true);
    }

    /**
     * Preview of a package already stored in the engine, read by id and version rather than from
     * client input; failures are wrapped the same way as in the other overload.
     */
    public String getPreview(String packageId, String packageVersion) {
        try {
            return getAsXmlString(packageId, packageVersion);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            throw new XmlAsStringGenerationException(exception);
        }
    }

    /**
     * Fetches the stored package content from Shark's package administration and decodes it as
     * UTF-8; any exception from Shark propagates to getPreview, which wraps it.
     */
    private String getAsXmlString(String packageId, String packageVersion) throws Exception {
        PackageAdministration packageAdministration = Shark
                .getInstance()
                .getAdminInterface()
                .getPackageAdministration();
        byte[] bytes = packageAdministration.getPackageContent(packageId, packageVersion);
        return new String(bytes, "UTF-8");
    }

    /**
     * Separates content errors from technical ones: an XpdlPackageValidationException means the
     * package was parsed but breaks a rule, so the DTO is marked incorrect and carries the built
     * error, while any other exception, such as bad compression or unparsable input, is rethrown
     * as XpdlValidationException.
     */
    public XpdlValidationDto validate(String xpdl) {
        XpdlValidationDto dto = new XpdlValidationDto();
        try {
            Document document = getXpdlDocument(LzStringUtils.decompressFromBase64(xpdl));
            // The validator is looked up from the Spring context on each call instead of being
            // injected as a field.
            XpdlService xpdlService = SpringContext.getBean(XpdlService.class);
            xpdlService.validate(document);
            dto.setCorrect(true);
        } catch (XpdlPackageValidationException exception) {
            log.warn(exception.getMessage());
            dto.setCorrect(false);
            dto.setValidationError(xpdlValidationErrorDtoBuilder.build(exception));
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            throw new XpdlValidationException(exception);
        }
        return dto;
    }

    /**
     * Builds a DOM from the decompressed text through xmlService.write and normalizes it, merging
     * adjacent text nodes so the validator sees one node per run of text.
     */
    private Document getXpdlDocument(String xpdl) throws ParserConfigurationException, JSONException {
        Document document = xmlService.write(xpdl, "xpdl");
        document.normalize();
        return document;
    }

    /**
     * Zwraca paczki pakietów do wyświetlenia na drzewie XPDLi
     *
     * @return lista dtos
     */
    public List<PackageNodeDto> getPackageNodes() {
        // One node per package id known to the package manager, built from getPackage(id) and
        // sorted with PackageNodeDtoComparator; the versions of each package are listed separately
        // by getPackageVersionNodes.
        XpdlPackageManager xpdlPackageManager = XpdlPackageManager.getInstance();
        return xpdlPackageManager
                .getPackageIds()
                .stream()
                .map(xpdlPackageManager::getPackage)
                .map(packageNodeDtoBuilder::build)
                .sorted(new PackageNodeDtoComparator())
                .collect(Collectors.toList());
    }

    /**
     * Zwraca wersje pakietu do wyświetlenia na drzewie XPDLi
     *
     * @return lista dtos
     */
    public List<PackageVersionNodeDto> getPackageVersionNodes(String packageId) {
        // Every loaded version of the package becomes one node; the list is then sorted in place
        // with PackageVersionNodeDtoComparator.
        Iterable<org.enhydra.shark.xpdl.elements.Package> allPackageVersions = XpdlPackageManager.getInstance().getAllPackageVersionsIterable(packageId);
        List<PackageVersionNodeDto> packageVersionNodeDtos = new ArrayList<>();
        for (org.enhydra.shark.xpdl.elements.Package packageObj : allPackageVersions) {
            PackageVersionNodeDto packageVersionNodeDto = packageVersionNodeDtoBuilder
                    .build(packageObj);
            packageVersionNodeDtos.add(packageVersionNodeDto);
        }
        packageVersionNodeDtos.sort(new PackageVersionNodeDtoComparator());
        return packageVersionNodeDtos;
    }

    /**
     * Zwraca informacje o wersji paczki pakietu
     *
     * @return PackageVersionInfoDto
     */
    public PackageVersionInfoDto getPackageVersionInfo(String packageId, String packageVersion) {
        // Combines the requested version with every older version, whether still loaded or only in
        // history, and with the package-info entries keyed by version, which the builder uses to
        // describe this version.
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackage(packageId, packageVersion);
        List<PackageDetails> packagesDetails = getAllPackagesDetails(packageId);
        List<PackageDto> previousPackages = getPreviousPackages(packageId, packageVersion, packagesDetails);
        Map<String, PackageInfoDto> packageInfoDtos = getPackageInfos(packageId);
        return packageVersionInfoDtoBuilder.build(pack, previousPackages, packageInfoDtos);
    }

    /**
     * Copies the manager's details collection into a fresh list for the DTO builder.
     */
    private List<PackageDetails> getAllPackagesDetails(String packageId) {
        return XpdlPackageManager
                .getInstance()
                .getAllPackagesDetails(packageId)
                .stream()
                .collect(Collectors.toList());
    }

    /**
     * Merges loaded versions with history rows, keeps only versions numerically lower than the
     * requested one and orders them newest first. Example: request "3" with loaded 1, 2, 3 and
     * history 2 gives 2, 2, 1, because the two sources are not deduplicated. Versions must be
     * numeric strings or Integer.valueOf throws NumberFormatException.
     */
    private List<PackageDto> getPreviousPackages(String packageId, String stringPackageVersion, List<PackageDetails> packagesDetails) {
        final int packageVersion = Integer.valueOf(stringPackageVersion);
        List<PackageDto> allLoadedPackages = packageDtoBuilder.build(packagesDetails);
        List<PackageDto> historyPackages = getHistoryPackages(packageId);
        return Stream
                .concat(allLoadedPackages.stream(), historyPackages.stream())
                .filter(p -> Integer.valueOf(p.getVersion()) < packageVersion)
                .sorted((p1, p2) -> Integer.valueOf(p2.getVersion()) - Integer.valueOf(p1.getVersion()))
                .collect(Collectors.toList());
    }

    /**
     * Reads the history rows of one package in its own DODS transaction. Any failure is logged,
     * the transaction rolled back and an empty list returned, so version info still builds without
     * history. release runs in finally after either commit or rollback.
     */
    private List<PackageDto> getHistoryPackages(String packageId) {
        List<PackageDto> dtos = new ArrayList<>();
        DBTransaction transaction = null;
        try {
            transaction = DODS.getDatabaseManager().createTransaction();
            ExtendedXpdlHistoryQuery pageQuery = new ExtendedXpdlHistoryQuery(transaction);
            pageQuery.setQueryXPDLId(packageId);
            XPDLHistoryDO xpdlsHistory[] = pageQuery.getDOArray();
            dtos = packageDtoBuilder.build(xpdlsHistory);
            transaction.commit();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            try {
                if (transaction != null) {
                    transaction.rollback();
                }
            } catch (SQLException sqlException) {
                log.error(sqlException.getMessage(), sqlException);
            }
        } finally {
            if (transaction != null) {
                transaction.release();
            }
        }
        return dtos;
    }

    /**
     * Indexes package-info entries by package version; two entries with the same version make
     * Collectors.toMap throw IllegalStateException.
     */
    private Map<String, PackageInfoDto> getPackageInfos(String packageId) {
        return packageInfoService
                .getForPackage(packageId)
                .stream()
                .collect(Collectors.toMap(PackageInfoDto::getPackageVersion, p -> p));
    }

    /**
     * Pages through the XPDL history table: a separate count query gives the total over all rows,
     * then a page query applies sort, offset and limit. Both run in one transaction, committed on
     * success. On failure the error is logged, the transaction rolled back and the method returns
     * what it had so far, usually an empty list with total 0, rather than throwing.
     */
    public PageResult<XpdlHistoryDto> getHistory(int offset, int limit, String sort, String direction) {
        List<XpdlHistoryDto> dtos = new ArrayList<>();
        long total = NO_XPDLS;
        DBTransaction transaction = null;
        try {
            transaction = DODS.getDatabaseManager().createTransaction();
            ExtendedXpdlHistoryQuery countQuery = new ExtendedXpdlHistoryQuery(transaction);
            total = countQuery.getCount();
            ExtendedXpdlHistoryQuery pageQuery = new ExtendedXpdlHistoryQuery(transaction);
            // sort is a DTO field name mapped to a column property by buildHistoryOrderByProperty;
            // direction is passed on as given.
            pageQuery.addOrderBy(buildHistoryOrderByProperty(sort), direction);
            pageQuery.setReadSkip(offset);
            pageQuery.setDatabaseLimit(limit);
            XPDLHistoryDO xpdlsHistory[] = pageQuery.getDOArray();
            dtos = xpdlHistoryDtoBuilder.build(xpdlsHistory);
            transaction.commit();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            try {
                if (transaction != null) {
                    transaction.rollback();
                }
            } catch (SQLException sqlException) {
                log.error(sqlException.getMessage(), sqlException);
            }
        } finally {
            if (transaction != null) {
                transaction.release();
            }
        }
        return new PageResult<>(dtos, total);
    }

    /**
     * Capitalizes only the first letter, so "lastModified" becomes "XPDLLastModified".
     */
    private String buildHistoryOrderByProperty(String sort) {
        StringBuilder property = new StringBuilder();
        property.append(XPDL_PREFIX);
        property.append(StringUtils.capitalize(sort));
        return property.toString();
    }

    /**
     * Returns an empty list instead of failing when the id and version do not name a loaded
     * package.
     */
    public List<ProcessDto> getProcesses(String packageId, String packageVersion) {
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackage(packageId, packageVersion);
        if (pack != null) {
            WorkflowProcesses processes = pack.getWorkflowProcesses();
            return processDtoBuilder.build(processes);
        }
        return new ArrayList<>();
    }

    /**
     * Versions of a process are derived from the .spec files found under the package folder,
     * across all of its version subfolders.
     */
    public List<ProcessVersionDto> getProcessVersions(String packageId, String processDefId) {
        List<File> specificationFiles = getSpecificationFiles(packageId);
        return processVersionDtoBuilder.build(processDefId, specificationFiles);
    }

    /**
     * Get specification files from package
     *
     * @param packageId
     * @return List<File>
     */
    private List<File> getSpecificationFiles(String packageId) {
        // Searches recursively below <repository>/<packageId> for files ending in .spec, so every
        // v<version> subfolder written by executeAfterPackageLoadActions is included. A missing
        // folder yields an empty list; any other error is logged and rethrown as
        // IllegalStateException.
        try {
            String packageFolderPath = buildPackageFolderPath(packageId);
            File packageFolder = new File(packageFolderPath);
            if (packageFolder.exists() && packageFolder.isDirectory()) {
                return (List<File>) FileUtils
                        .listFiles(packageFolder, new String[]{ "spec" }, true);
            } else {
                return new ArrayList<>();
            }
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            throw new IllegalStateException("Blad pobierania plikow");
        }
    }

    private String buildPackageFolderPath(String packageId) {
        StringBuilder path = new StringBuilder();
        path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
        path.append(File.separator);
        path.append(packageId);
        return path.toString();
    }

    /**
     * Dispatches on the source name: SYSTEM searches packages loaded in the engine, SAVED searches
     * this user's saved resources, and any other value leaves the list empty. Results from either
     * source are sorted with ServerXpdlDtoComparator.
     */
    public List<ServerXpdlDto> getFromServer(String userId, String source, String query) {
        List<ServerXpdlDto> dtos = new ArrayList<>();
        switch (ServerXpdlSource.getByName(source)) {
            case SYSTEM:
                dtos.addAll(getSystemXpdls(query));
                break;
            case SAVED:
                dtos.addAll(getSavedXpdls(userId, query));
                break;
            default:
                break;
        }
        if (CollectionUtils.isNotEmpty(dtos)) {
            Collections.sort(dtos, new ServerXpdlDtoComparator());
        }
        return dtos;
    }

    /**
     * Case-insensitive substring match on the package name; StringUtils.containsIgnoreCase returns
     * false for a null name or null query, so a null query matches nothing while an empty query
     * matches every package.
     */
    private List<ServerXpdlDto> getSystemXpdls(String query) {
        List<org.enhydra.shark.xpdl.elements.Package> packages = XpdlPackageManager
                .getInstance()
                .getPackages()
                .stream()
                .filter(pack -> StringUtils.containsIgnoreCase(pack.getName(), query))
                .collect(Collectors.toList());
        return serverXpdlDtoBuilder.build(packages);
    }

    /**
     * Scans every stored plugin resource key and keeps those inside xpdl/saved/<userId>/ whose
     * name contains the query and ends in .xpdl.
     */
    private List<ServerXpdlDto> getSavedXpdls(String userId, String query) {
        List<ServerXpdlDto> dtos = new ArrayList<>();
        Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();
        if (MapUtils.isNotEmpty(xpdls)) {
            Pattern pattern = buildSavedXpdlsLocationPattern(userId, query);
            for (String location : xpdls.keySet()) {
                if (doesXpdlLocationMatchPattern(pattern, location)) {
                    PluginStoreResource xpdl = xpdls.get(location);
                    dtos.add(serverXpdlDtoBuilder.build(xpdl));
                }
            }
        }
        return dtos;
    }

    /**
     * Builds "xpdl/saved/<userId>/.*(?i)<query>.*[.]xpdl". The inline (?i) turns on
     * case-insensitivity only from that point, so the folder part stays case-sensitive. The query
     * goes through PweUtils.buildSafePatternValue first. Example: user u1 and query "ord" match
     * "xpdl/saved/u1/Orders.xpdl"; because .* also crosses slashes, nested paths under the folder
     * match as well.
     */
    private Pattern buildSavedXpdlsLocationPattern(String userId, String query) {
        StringBuilder regex = new StringBuilder();
        regex.append(buildSavedXpdlFolderLocation(userId));
        regex.append("/");
        regex.append(".*(?i)");
        regex.append(PweUtils.buildSafePatternValue(query));
        regex.append(".*[.]xpdl");
        return Pattern.compile(regex.toString());
    }

    /**
     * matches() requires the whole location to fit the pattern, not just a substring of it.
     */
    private boolean doesXpdlLocationMatchPattern(Pattern pattern, String location) {
        Matcher matcher = pattern.matcher(location);
        return matcher.matches();
    }

    /**
     * Order matters: the package and its side files are written first, then this module session's
     * auto-save folder is cleared, then the auto-save the user had opened (if any) is deleted,
     * then the location becomes a recent file. Any exception along the way, including in the
     * cleanup after a successful write, returns false and logs a failed audit; files already
     * written stay in place.
     */
    public boolean save(String userId, SaveForm form) {
        Date started = new Date();
        String fileName = form.getFileName();
        String xpdlFolderLocation = buildSavedXpdlFolderLocation(userId);
        String xpdlLocation = buildXpdlLocation(xpdlFolderLocation, fileName);
        try {
            executeSave(userId, form, fileName, xpdlFolderLocation);
            resetAutoSaved(userId, form.getModuleStartTime());
            if (StringUtils.isNotBlank(form.getOpenedAutoSavedPath())) {
                deleteAutoSaved(form.getOpenedAutoSavedPath());
            }
            recentFileService.setForSaved(userId, xpdlLocation);
            logPackageSaveAudit(userId, started, true, fileName + ".xpdl");
            return true;
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logPackageSaveAudit(userId, started, false, fileName + ".xpdl");
            return false;
        }
    }

    /**
     * Audit entry spanning from the start time captured at entry to now; LinkedHashMap keeps the
     * parameters in insertion order.
     */
    private void logPackageSaveAudit(String userId, Date started, boolean success, String fileName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.package.save.param.filename", fileName);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_SAVE_PACKAGE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Root of a user's manual saves, "xpdl/saved/<userId>"; getSavedXpdls, save and openFromSaved
     * all rely on this same layout.
     */
    private String buildSavedXpdlFolderLocation(String userId) {
        StringBuilder location = new StringBuilder();
        location.append("xpdl/saved");
        location.append("/");
        location.append(userId);
        return location.toString();
    }

    /**
     * Decompresses all six compressed parts, and converts the XPDL, before touching storage, so a
     * bad payload fails before anything is deleted. The additionals folder <folder>/<fileName> is
     * then deleted so no side file from an earlier save survives, the XPDL is written to
     * <folder>/<fileName>.xpdl, and each service writes its own files into the folder.
     */
    private void executeSave(String userId, SaveForm form, String fileName, String xpdlFolderLocation) throws Exception {
        String additionalsFolderLocation = buildAdditionalsFolderLocation(xpdlFolderLocation, fileName);
        String xpdlLocation = buildXpdlLocation(xpdlFolderLocation, fileName);
        String xpdlContent = getAsXmlString(LzStringUtils.decompressFromBase64(form.getXpdl()));
        String formTemplates = LzStringUtils.decompressFromBase64(form.getFormTemplates());
        String processSpecifications = LzStringUtils.decompressFromBase64(form.getProcessSpecifications());
        String formPreviewProcessDataSets = LzStringUtils.decompressFromBase64(form.getFormPreviewProcessDataSets());
        String processGlobalSettings = LzStringUtils.decompressFromBase64(form.getProcessGlobalSettings());
        String xpdlTranslations = LzStringUtils.decompressFromBase64(form.getXpdlTranslations());
        pluginService.delete(additionalsFolderLocation);
        pluginService.save(xpdlLocation, xpdlContent);
        formTemplateService.save(formTemplates, additionalsFolderLocation);
        processSpecificationService.save(processSpecifications, additionalsFolderLocation);
        formPreviewProcessDataSetsService.save(formPreviewProcessDataSets, additionalsFolderLocation);
        processGlobalSettingsService.save(processGlobalSettings, additionalsFolderLocation);
        internalXpdlTranslationService.save(xpdlTranslations, additionalsFolderLocation);
        // Attachments are passed as directory references rather than decompressed content.
        documentationService.saveAttachments(userId, form.getAttachmentDirectories(), additionalsFolderLocation);
    }

    /**
     * Same path as the XPDL file minus the extension, e.g. "xpdl/saved/u1/Orders" beside
     * "xpdl/saved/u1/Orders.xpdl".
     */
    private String buildAdditionalsFolderLocation(String xpdlFolderLocation, String fileName) {
        StringBuilder location = new StringBuilder();
        location.append(xpdlFolderLocation);
        location.append("/");
        location.append(fileName);
        return location.toString();
    }

    private String buildXpdlLocation(String xpdlFolderLocation, String fileName) {
        StringBuilder location = new StringBuilder();
        location.append(xpdlFolderLocation);
        location.append("/");
        location.append(fileName);
        location.append(".xpdl");
        return location.toString();
    }

    /**
     * Clears this session's auto-save folder before writing, so at most one auto-save, the latest,
     * exists per user and module start time. The file name gains a timestamp, which tells the
     * auto-saves apart in getAutoSaved. Failures are logged and reported as false without an audit
     * entry.
     */
    public boolean autoSave(String userId, SaveForm form) {
        String fileName = buildAutoSavedXpdlFileName(form);
        String xpdlFolderLocation = buildAutoSavedXpdlFolderLocation(userId, form.getModuleStartTime());
        try {
            resetAutoSaved(userId, form.getModuleStartTime());
            executeSave(userId, form, fileName, xpdlFolderLocation);
            return true;
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            return false;
        }
    }

    /**
     * Appends a space and the current time formatted as yyyy-MM-dd HH_mm_ss, with underscores
     * rather than colons between the time fields.
     */
    private String buildAutoSavedXpdlFileName(SaveForm form) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(form.getFileName());
        fileName.append(" ");
        fileName.append(PweUtils.buildFormattedDate(System.currentTimeMillis(), "yyyy-MM-dd HH_mm_ss"));
        return fileName.toString();
    }

    /**
     * Yields "xpdl/autosaved/<userId>/<moduleStartTime>"; the module start time groups the
     * auto-saves of one editor session, and resetAutoSaved deletes exactly this folder.
     */
    private String buildAutoSavedXpdlFolderLocation(String userId, String moduleStartTime) {
        StringBuilder location = new StringBuilder();
        location.append(buildAutoSavedXpdlFolderLocation(userId));
        location.append("/");
        location.append(moduleStartTime);
        return location.toString();
    }

    /**
     * Lists the user's auto-saves across all module sessions, sorted the same way as server
     * results.
     */
    public List<ServerXpdlDto> getAutoSaved(String userId) {
        List<ServerXpdlDto> dtos = new ArrayList<>();
        Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();
        if (MapUtils.isNotEmpty(xpdls)) {
            Pattern pattern = buildAutoSavedXpdlsLocationPattern(userId);
            for (String location : xpdls.keySet()) {
                if (doesXpdlLocationMatchPattern(pattern, location)) {
                    PluginStoreResource xpdl = xpdls.get(location);
                    dtos.add(serverXpdlDtoBuilder.build(xpdl));
                }
            }
        }
        if (CollectionUtils.isNotEmpty(dtos)) {
            Collections.sort(dtos, new ServerXpdlDtoComparator());
        }
        return dtos;
    }

    private Pattern buildAutoSavedXpdlsLocationPattern(String userId) {
        StringBuilder regex = new StringBuilder();
        regex.append(buildAutoSavedXpdlFolderLocation(userId));
        regex.append("/");
        regex.append(".*");
        regex.append("/");
        regex.append(".*[.]xpdl");
        return Pattern.compile(regex.toString());
    }

    /**
     * Root of a user's auto-saves; deleteAllAutoSaved removes this whole folder.
     */
    private String buildAutoSavedXpdlFolderLocation(String userId) {
        StringBuilder location = new StringBuilder();
        location.append("xpdl/autosaved");
        location.append("/");
        location.append(userId);
        return location.toString();
    }

    /**
     * Produces the downloadable XPDL as UTF-8 bytes and audits it; on failure it logs, audits the
     * failure and returns an empty array instead of throwing.
     */
    public byte[] generate(String userId, String fileName, String xpdl) {
        Date started = new Date();
        try {
            String body = getAsXmlString(LzStringUtils.decompressFromBase64(xpdl));
            byte[] bytes = body.getBytes(Charset.forName("UTF-8"));
            logGenerateXpdlAudit(userId, started, true, fileName);
            return bytes;
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logGenerateXpdlAudit(userId, started, false, fileName);
            return new byte[]{};
        }
    }

    /**
     * Non-auditing variant used when building zips; unlike the other overload it propagates
     * exceptions, so generateZip fails as a whole.
     */
    public byte[] generate(String xpdl) throws Exception {
        String body = getAsXmlString(LzStringUtils.decompressFromBase64(xpdl));
        return body.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Audit entry for XPDL downloads, recording only the file name the caller passed.
     */
    private void logGenerateXpdlAudit(String userId, Date started, boolean success, String fileName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.generate.xpdl.param.filename", fileName);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_GENERATE_XPDL.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Builds a zip of a stored package version: the XPDL from the engine plus form templates,
     * specifications, data sets, settings and translations read from the system. Entries are added
     * only after all reads succeed; finish writes the zip central directory and flush pushes the
     * buffered bytes into the byte array before it is read. Any failure, including an unknown
     * package (pack is used inside the try), gives an empty array.
     */
    public byte[] generateFromHistory(String fileName, String packageId, String packageVersion) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
        ZipOutputStream zipOutputStream = new ZipOutputStream(
                bufferedOutputStream, Charset.forName("UTF-8"));
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackage(packageId, packageVersion);
        try {
            String xpdlFileName = buildXpdlFileName(fileName);
            byte[] xpdlBytes = getPackageBytes(packageId, packageVersion);
            String additionalsFolderPath = buildAdditionalsFolderPath(pack);
            List<File> formTemplates = formTemplateService.getFormTemplates(packageId, packageVersion);
            List<ProcessSpecification> processSpecifications = processSpecificationService
                    .openFromSystem(additionalsFolderPath);
            List<FormPreviewProcessDataSets> formPreviewProcessDataSets = formPreviewProcessDataSetsService
                    .openFromSystem(additionalsFolderPath);
            List<ProcessGlobalSettings> processGlobalSettings = processGlobalSettingsService
                    .openFromSystem(additionalsFolderPath);
            // Translations are looked up by package id only, not by version.
            String xpdlTranslations = internalXpdlTranslationService
                    .openFromSystem(pack.getId());
            zipService.addToZip(zipOutputStream, xpdlFileName, xpdlBytes);
            formTemplateService.addToZip(zipOutputStream, formTemplates);
            processSpecificationService.addToZip(zipOutputStream, processSpecifications);
            formPreviewProcessDataSetsService.addToZip(zipOutputStream, formPreviewProcessDataSets);
            processGlobalSettingsService.addToZip(zipOutputStream, processGlobalSettings);
            internalXpdlTranslationService.addToZip(zipOutputStream, xpdlTranslations);
            zipOutputStream.finish();
            zipOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            return new byte[]{};
        }
    }

    /**
     * Package content as the engine returns it for the id alone; openFromSystem reads through this
     * overload.
     */
    private byte[] getPackageBytes(String packageId) throws BaseException {
        PackageAdministration packageAdministration = Shark
                .getInstance()
                .getAdminInterface()
                .getPackageAdministration();
        return packageAdministration.getPackageContent(packageId);
    }

    private byte[] getPackageBytes(String packageId, String packageVersion) throws BaseException {
        PackageAdministration packageAdministration = Shark
                .getInstance()
                .getAdminInterface()
                .getPackageAdministration();
        return packageAdministration.getPackageContent(packageId, packageVersion);
    }

    /**
     * Assembles the client's editor state into one zip: XPDL first, then form templates,
     * specifications, data sets, settings, translations, Java classes, custom JS and attachments.
     * Every part except attachments arrives LZ-string Base64 compressed and is decompressed just
     * before its service writes it. finish must run before toByteArray so the central directory is
     * present; the stream is closed quietly in finally on both paths.
     */
    public byte[] generateZip(String userId, ZipForm form, String fileName) {
        Date started = new Date();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
        ZipOutputStream zipOutputStream = new ZipOutputStream(
                bufferedOutputStream, Charset.forName("UTF-8"));
        try {
            addXpdlToZip(form, zipOutputStream);
            addFormTemplatesToZip(form, zipOutputStream);
            addProcessSpecificationsToZip(form, zipOutputStream);
            addFormPreviewProcessDataSetsToZip(form, zipOutputStream);
            addProcessGlobalSettingsToZip(form, zipOutputStream);
            addXpdlTranslationsToZip(form, zipOutputStream);
            addJavaClassesToZip(userId, form, zipOutputStream);
            addCustomJsToZip(form, zipOutputStream);
            addAttachmentsToZip(userId, form, zipOutputStream);
            zipOutputStream.finish();
            zipOutputStream.flush();
            logGenerateZipArchiveAudit(userId, started, true, fileName);
            return byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logGenerateZipArchiveAudit(userId, started, false, fileName);
            return new byte[]{};
        } finally {
            IOUtils.closeQuietly(zipOutputStream);
        }
    }

    private void logGenerateZipArchiveAudit(String userId, Date started, boolean success, String fileName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.generate.ziparchive.param.filename", fileName);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_GENERATE_ZIP_ARCHIVE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * The entry name is the form's file name plus .xpdl.
     */
    private void addXpdlToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        String fileName = buildXpdlFileName(form);
        byte[] bytes = generate(form.getXpdl());
        zipService.addToZip(zipOutputStream, fileName, bytes);
    }

    private String buildXpdlFileName(ZipForm form) {
        return buildXpdlFileName(form.getFileName());
    }

    private String buildXpdlFileName(String name) {
        StringBuilder fileName = new StringBuilder();
        fileName.append(name);
        fileName.append(".xpdl");
        return fileName.toString();
    }

    private void addFormTemplatesToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        formTemplateService.addToZip(zipOutputStream,
                LzStringUtils.decompressFromBase64(form.getFormTemplates()));
    }

    private void addProcessSpecificationsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        processSpecificationService.addToZip(zipOutputStream,
                LzStringUtils.decompressFromBase64(form.getProcessSpecifications()));
    }

    private void addFormPreviewProcessDataSetsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        formPreviewProcessDataSetsService.addToZip(zipOutputStream,
                LzStringUtils.decompressFromBase64(form.getFormPreviewProcessDataSets()));
    }

    private void addProcessGlobalSettingsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        processGlobalSettingsService.addToZip(zipOutputStream,
                LzStringUtils.decompressFromBase64(form.getProcessGlobalSettings()));
    }

    private void addXpdlTranslationsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        internalXpdlTranslationService.addToZip(zipOutputStream,
                LzStringUtils.decompressFromBase64(form.getXpdlTranslations()));
    }

    /**
     * Java classes are written with the user id, whereas custom JS below is written with the
     * package id.
     */
    private void addJavaClassesToZip(String userId, ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        javaCodeService.addToZip(zipOutputStream, userId, LzStringUtils.decompressFromBase64(form.getJavaClasses()));
    }

    private void addCustomJsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        jsCodeService.addToZip(zipOutputStream, form.getPackageId(),
                LzStringUtils.decompressFromBase64(form.getCustomJs()));
    }

    private void addAttachmentsToZip(String userId, ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
        documentationService.addAttachmentsToZip(zipOutputStream, userId, form.getAttachmentDirectories());
    }

    /**
     * Loads a new package into the engine only when no package with this id is loaded; if one
     * exists, nothing is written and a refresh-style result for the loaded package is returned.
     * Decompression failures are caught here and reported as a generic load error with a failed
     * audit at version 1.
     */
    public PackageLoadDto export(String userId, PackageLoadForm form) {
        Date started = new Date();
        String packageId = form.getPackageId();
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackage(packageId);
        if (pack == null) {
            try {
                return doExport(userId, started, buildDecompressedForm(form));
            } catch (Exception exception) {
                logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
                return buildPackageLoadResultForLoadError(
                        "Wystąpił błąd podczas ładowania pakietu.");
            }
        }
        return buildPackageLoadResultForRefresh(pack);
    }

    /**
     * Converts the client form into its decompressed counterpart; setXpdlAsXml(false) marks the
     * XPDL as needing conversion through xmlService before it is written, unlike zip imports. Ids,
     * file name, module start time, auto-saved path and attachment directories are copied
     * unchanged.
     */
    private DecompressedPackageLoadForm buildDecompressedForm(PackageLoadForm form) throws Exception {
        DecompressedPackageLoadForm decompressedForm = new DecompressedPackageLoadForm();
        decompressedForm.setPackageId(form.getPackageId());
        decompressedForm.setPackageVersion(form.getPackageVersion());
        decompressedForm.setFileName(form.getFileName());
        decompressedForm.setPackageInfo(LzStringUtils.decompressFromBase64(form.getPackageInfo()));
        decompressedForm.setXpdlAsXml(false);
        decompressedForm.setXpdl(LzStringUtils.decompressFromBase64(form.getXpdl()));
        decompressedForm.setFormTemplates(LzStringUtils.decompressFromBase64(form.getFormTemplates()));
        decompressedForm.setProcessSpecifications(LzStringUtils.decompressFromBase64(form.getProcessSpecifications()));
        decompressedForm
                .setFormPreviewProcessDataSets(LzStringUtils.decompressFromBase64(form.getFormPreviewProcessDataSets()));
        decompressedForm.setProcessGlobalSettings(LzStringUtils.decompressFromBase64(form.getProcessGlobalSettings()));
        decompressedForm.setXpdlTranslations(LzStringUtils.decompressFromBase64(form.getXpdlTranslations()));
        decompressedForm.setAutoJs(LzStringUtils.decompressFromBase64(form.getAutoJs()));
        decompressedForm.setJavaClasses(LzStringUtils.decompressFromBase64(form.getJavaClasses()));
        decompressedForm.setCustomJs(LzStringUtils.decompressFromBase64(form.getCustomJs()));
        decompressedForm.setModuleStartTime(form.getModuleStartTime());
        decompressedForm.setOpenedAutoSavedPath(form.getOpenedAutoSavedPath());
        decompressedForm.setAttachmentDirectories(form.getAttachmentDirectories());
        return decompressedForm;
    }

    /**
     * Writes the XPDL to <repository>/<fileName>.xpdl, then asks the package manager to load it
     * with translations built per locale. Each failure type maps to its own result: PackageInvalid
     * and ExternalPackageInvalid carry Shark's validation text, the two license exceptions carry
     * none, XpdlPackageValidationException is translated for the request locale, and anything else
     * carries its message. Only after a successful load is the package re-read and its side files
     * installed.
     */
    private PackageLoadDto doExport(String userId, Date started, DecompressedPackageLoadForm form) {
        String xpdlRepositoryPath = buildXpdlRepositoryPath(form);
        String packageId = form.getPackageId();
        try {
            String xpdl = form.getXpdl();
            Map<Locale, Map<String, String>> translationsForLanguages = internalXpdlTranslationService
                    .buildTranslationsForLanguages(form.getXpdlTranslations());
            // XML input, as from a zip import, is written as it is; otherwise the text is
            // converted first.
            if (form.isXpdlAsXml()) {
                generateXpdlFileFromXml(xpdl, xpdlRepositoryPath);
            } else {
                generateXpdlFileFromJson(xpdl, xpdlRepositoryPath);
            }
            XpdlPackageManager
                    .getInstance()
                    .loadPackage(xpdlRepositoryPath, translationsForLanguages);
        } catch (PackageInvalid exception) {
            log.warn(exception.getXPDLValidationErrors());
            logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
            return buildPackageLoadResultForLoadError(
                    "Nie można załadować pakietu. Pakiet jest niepoprawny.",
                    exception.getXPDLValidationErrors());
        } catch (ExternalPackageInvalid exception) {
            log.warn(exception.getXPDLValidationErrors());
            logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
            return buildPackageLoadResultForLoadError(
                    "Nie można załadować pakietu. Pakiet jest niepoprawny.",
                    exception.getXPDLValidationErrors());
        } catch (TooManyProcessesException exception) {
            logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
            return buildPackageLoadResultForLoadError(
                    "Wgranie pakietu spowoduje przekroczenie limitu licencji.");
        } catch (WrongProcessesException exception) {
            logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
            return buildPackageLoadResultForLoadError(
                    "W pakiecie zostały wykryte procesy niezgodne z licencją.");
        } catch (XpdlPackageValidationException exception) {
            Locale locale = LocaleContextHolder.getLocale();
            logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
            return buildPackageLoadResultForLoadError(
                    "Wystąpił błąd walidacji pakietu.", exception.getTranslatedMessage(locale));
        } catch (Exception exception) {
            logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
            return buildPackageLoadResultForLoadError(
                    "Wystąpił błąd podczas odświeżania pakietu.",
                    exception.getMessage());
        }
        // Re-read by id so the side files go to the version folder the engine has just assigned.
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackage(packageId);
        try {
            // A failure here leaves the package loaded in the engine but its side files
            // incomplete, which the returned error says.
            return executeAfterPackageLoadActions(userId, started, form, pack);
        } catch (Exception exception) {
            logExportPackageAudit(userId, started, false, packageId, FIRST_PACKAGE_VERSION);
            return buildPackageLoadResultForLoadError(
                    "Pakiet załadowano. Wystąpił błąd podczas ładowania pozostałych komponentów.");
        }
    }

    /**
     * Uses the form's file name, not the package id; doRefresh instead locates the existing file
     * through getXpdlNameByPackageId.
     */
    private String buildXpdlRepositoryPath(PackageLoadForm form) {
        StringBuilder path = new StringBuilder();
        path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
        path.append(File.separator);
        path.append(form.getFileName());
        path.append(".xpdl");
        return path.toString();
    }

    /**
     * Converts the text through getAsXmlString, then writes the result as UTF-8 through
     * generateXpdlFileFromXml.
     */
    private void generateXpdlFileFromJson(String xpdl, String xpdlRepositoryPath) throws IOException {
        String content = getAsXmlString(xpdl);
        generateXpdlFileFromXml(content, xpdlRepositoryPath);
    }

    /**
     * Creates or overwrites the file; FileUtils also creates missing parent directories.
     */
    private void generateXpdlFileFromXml(String xpdl, String xpdlRepositoryPath) throws IOException {
        FileUtils.writeStringToFile(new File(xpdlRepositoryPath), xpdl, "UTF-8");
    }

    /**
     * Used by doRefresh when the form carries no XPDL text: the engine's stored content for the
     * given id and version is written back to the file unchanged.
     */
    private void generateXpdlFile(String packageId, String packageVersion, String xpdlRepositoryPath)
            throws IOException, BaseException {
        byte[] bytes = getPackageBytes(packageId, packageVersion);
        FileUtils.writeByteArrayToFile(new File(xpdlRepositoryPath), bytes);
    }

    /**
     * Installs what belongs to the freshly loaded version: package info (null becomes an empty
     * string), then the additionals folder <repository>/<id>/v<internalVersion>, deleted and
     * rewritten so nothing from a previous load lingers. Translations are not written here because
     * they were already passed to the engine load. Auto-save cleanup runs only with a user id,
     * which zip imports do not supply. The success audit records the form's id and version rather
     * than the package's internal version.
     */
    private PackageLoadDto executeAfterPackageLoadActions(String userId, Date started,
                                                          DecompressedPackageLoadForm form, org.enhydra.shark.xpdl.elements.Package pack) throws Exception {
        String packageInfo = StringUtils.defaultString(form.getPackageInfo());
        String packageId = pack.getId();
        String packageVersion = pack.getInternalVersion();
        packageInfoService.set(userId, packageId, packageVersion, packageInfo);
        String additionalsFolderPath = buildAdditionalsFolderPath(pack);
        String formTemplates = form.getFormTemplates();
        String processSpecifications = form.getProcessSpecifications();
        String formPreviewProcessDataSets = form.getFormPreviewProcessDataSets();
        String processGlobalSettings = form.getProcessGlobalSettings();
        deleteAdditionalsFolder(additionalsFolderPath);
        formTemplateService.loadToSystem(formTemplates, additionalsFolderPath);
        processSpecificationService.loadToSystem(processSpecifications, additionalsFolderPath);
        formPreviewProcessDataSetsService.loadToSystem(formPreviewProcessDataSets, additionalsFolderPath);
        processGlobalSettingsService.loadToSystem(processGlobalSettings, additionalsFolderPath);
        documentationService.loadAttachmentsToSystem(userId, form.getAttachmentDirectories(), additionalsFolderPath);
        if (StringUtils.isNotBlank(userId)) {
            resetAutoSaved(userId, form.getModuleStartTime());
        }
        if (StringUtils.isNotBlank(form.getOpenedAutoSavedPath())) {
            deleteAutoSaved(form.getOpenedAutoSavedPath());
        }
        logExportPackageAudit(userId, started, true, form.getPackageId(), form.getPackageVersion());
        return buildPackageLoadResultSuccess(pack);
    }

    /**
     * Shared by export, refresh and zip import; the version parameter is whatever the caller knows
     * at that point, such as "1" for a failed first load or "n/a" for an archive that broke early.
     */
    private void logExportPackageAudit(String userId, Date started, boolean success, String packageId,
                                       String packageVersion) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.package.export.param.packageid", packageId);
        params.put("pwe.audit.package.export.param.packageversion", packageVersion);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_EXPORT_PACKAGE.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Example: id "P1" with internal version "3" gives <repository>/P1/v3; getSpecificationFiles
     * searches below <repository>/P1, so it finds these folders.
     */
    private String buildAdditionalsFolderPath(org.enhydra.shark.xpdl.elements.Package pack) {
        StringBuilder path = new StringBuilder();
        path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
        path.append(File.separator);
        path.append(pack.getId());
        path.append(File.separator);
        path.append("v");
        path.append(pack.getInternalVersion());
        return path.toString();
    }

    /**
     * Only an existing directory is deleted; a deletion failure is logged and not rethrown.
     */
    private void deleteAdditionalsFolder(String additionalsFolderPath) {
        File additionalsFolder = new File(additionalsFolderPath);
        if (additionalsFolder.exists() && additionalsFolder.isDirectory()) {
            try {
                FileUtils.deleteDirectory(additionalsFolder);
            } catch (Exception exception) {
                log.error(exception.getMessage(), exception);
            }
        }
    }

    private PackageLoadDto buildPackageLoadResultForLoadError(String loadError, String detailedError) {
        return packageLoadDtoBuilder.buildForLoadError(loadError, detailedError);
    }

    private PackageLoadDto buildPackageLoadResultForLoadError(String loadError) {
        return packageLoadDtoBuilder.buildForLoadError(loadError);
    }

    private PackageLoadDto buildPackageLoadResultSuccess(org.enhydra.shark.xpdl.elements.Package pack) {
        return packageLoadDtoBuilder.buildSuccess(pack);
    }

    /**
     * Used when export finds the package id already loaded.
     */
    private PackageLoadDto buildPackageLoadResultForRefresh(
            org.enhydra.shark.xpdl.elements.Package pack) {
        return packageLoadDtoBuilder.buildForRefresh(pack);
    }

    /**
     * Imports an uploaded archive straight into the engine without a user, so audits and services
     * get a null user id. Entries are picked by lower-cased extension; a later .xpdl or
     * xpdlTranslations.i18n entry replaces an earlier one, other kinds accumulate, unrecognised
     * entries are skipped. An unknown package id goes through doExport under the package's name, a
     * known one through doRefresh at its current internal version. Both input streams are closed
     * here.
     */
    public ExportZipDto exportZip(InputStream inputStream, String packageInfo) {
        // importowanie archiwum do systemu
        Date started = new Date();
        // Placeholders reported in the failure audit when the archive breaks before the package id
        // and version are known.
        String packageId = "n/a";
        String packageVersion = "n/a";
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            String xpdl = StringUtils.EMPTY;
            JSONArray formTemplates = new JSONArray();
            List<ProcessSpecification> processSpecifications = new ArrayList<>();
            List<FormPreviewProcessDataSets> formPreviewProcessDataSets = new ArrayList<>();
            List<ProcessGlobalSettings> processGlobalSettings = new ArrayList<>();
            String xpdlTranslations = new JSONArray().toString();
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()), "xpdl")) {
                    byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                    xpdl = new String(entryBytes, Charset.forName("UTF-8"));
                } else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()),
                        "xml")) {
                    byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                    // Each template is wrapped together with the ProcessDefId and ActivityDefId
                    // read from its own FormTemplate entries, so the loaded templates JSON carries
                    // them next to the template.
                    JSONObject template = formTemplateService.openFromDisc(entryBytes);
                    JSONObject formTemplate = new JSONObject();
                    formTemplate.put("Template", template);
                    formTemplate.put("ProcessDefId",
                            getValueFromTemplate(template, "processDefId"));
                    formTemplate.put("ActivityDefId",
                            getValueFromTemplate(template, "activityDefId"));
                    formTemplates.put(formTemplate);
                } else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()),
                        "spec")) {
                    byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                    processSpecifications.add(processSpecificationService.openFromDisc(entryBytes));
                } else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()),
                        "fpds")) {
                    byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                    formPreviewProcessDataSets.add(formPreviewProcessDataSetsService.openFromDisc(entryBytes));
                } else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()),
                        "gsett")) {
                    byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                    processGlobalSettings.add(processGlobalSettingsService.openFromDisc(entryBytes));
                } else if (StringUtils.equalsIgnoreCase(entry.getName(),
                        "xpdlTranslations.i18n")) {
                    byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                    xpdlTranslations = internalXpdlTranslationService.openFromDisc(entryBytes, false);
                }
                // closeEntry skips any unread bytes of an entry, including ignored ones, before
                // getNextEntry moves on.
                zipInputStream.closeEntry();
            }
            // Parsed only to read id and name and to feed the specification supplier; the XPDL
            // text itself is passed on unchanged with setXpdlAsXml(true).
            org.enhydra.shark.xpdl.elements.Package packFromXpdl = PweUtils.getPackage(xpdl, true);
            if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
                dtButtonSpecificationSupplier.supply(packFromXpdl, processSpecifications);
            }
            packageId = packFromXpdl.getId();
            DecompressedPackageLoadForm decompressedForm = new DecompressedPackageLoadForm();
            decompressedForm.setFileName(packFromXpdl.getName());
            decompressedForm.setPackageId(packageId);
            decompressedForm.setXpdlAsXml(true);
            decompressedForm.setXpdl(xpdl);
            decompressedForm.setFormTemplates(formTemplates.toString());
            decompressedForm.setPackageInfo(packageInfo);
            decompressedForm.setProcessSpecifications(
                    processSpecificationJsonConverter.convertFromList(processSpecifications));
            decompressedForm.setFormPreviewProcessDataSets(
                    formPreviewProcessDataSetJsonConverter.convertFromList(formPreviewProcessDataSets));
            decompressedForm.setProcessGlobalSettings(
                    processGlobalSettingsJsonConverter.convertFromList(processGlobalSettings));
            decompressedForm.setXpdlTranslations(xpdlTranslations);
            org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                    .getInstance()
                    .getPackage(packageId);
            PackageLoadDto packageLoadDto = null;
            if (pack == null) {
                // With a null user, no auto-save cleanup happens in executeAfterPackageLoadActions
                // and the audits get a null user.
                packageLoadDto = doExport(null, started, decompressedForm);
            } else {
                packageVersion = pack.getInternalVersion();
                decompressedForm.setPackageVersion(packageVersion);
                packageLoadDto = doRefresh(null, started, pack, decompressedForm);
            }
            // A DTO whose loaded flag is null counts as a failure, since BooleanUtils.isTrue
            // returns false for null.
            if (BooleanUtils.isTrue(packageLoadDto.getLoaded())) {
                return exportZipDtoBuilder.buildSuccess();
            } else {
                return exportZipDtoBuilder.buildFailure(packageLoadDto.getLoadError(),
                        packageLoadDto.getDetailedError());
            }
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logExportPackageAudit(null, started, false, packageId, packageVersion);
            return exportZipDtoBuilder.buildFailure("Wystąpił błąd podczas eksportu do systemu.",
                    exception.getMessage());
        } finally {
            IOUtils.closeQuietly(zipInputStream);
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Scans the template's FormTemplate array in order and returns the string value from the first
     * object that has the key; a missing array or key throws JSONException, which fails the whole
     * import.
     */
    private String getValueFromTemplate(JSONObject template, String key) throws JSONException {
        JSONArray array = template.getJSONArray("FormTemplate");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Iterator<String> objectKeys = object.keys();
            while (objectKeys.hasNext()) {
                String objectKey = objectKeys.next();
                if (StringUtils.equals(objectKey, key)) {
                    return object.getString(key);
                }
            }
        }
        throw new JSONException(key + " nie znaleziony w obiekcie");
    }

    /**
     * Reloads an existing package from the client's editor state; the package is looked up by the
     * form's id and version. Decompression errors are caught here, load errors inside doRefresh.
     */
    public PackageLoadDto refresh(String userId, PackageLoadForm form) {
        Date started = new Date();
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackage(form.getPackageId(), form.getPackageVersion());
        try {
            return doRefresh(userId, started, pack, buildDecompressedForm(form));
        } catch (Exception exception) {
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "Wystąpił błąd podczas odświeżania pakietu.",
                    exception.getMessage());
        }
    }

    /**
     * Backs up the current XPDL file before overwriting it, e.g. Orders.xpdl at internal version 3
     * is copied to Orders.xpdl.v3. Without XPDL text in the form, the engine's stored content for
     * the form's id and version is written instead. updatePackage receives only the file name, and
     * the package is then re-read by id so the side files land in the new version's folder. Error
     * mapping and audits mirror doExport but report the form's version.
     */
    private PackageLoadDto doRefresh(String userId, Date started, org.enhydra.shark.xpdl.elements.Package pack,
                                     DecompressedPackageLoadForm form) {
        try {
            String xpdlRepositoryPath = buildXpdlRepositoryPath(pack);
            String xpdl = form.getXpdl();
            backupXpdl(xpdlRepositoryPath, pack);
            if (StringUtils.isNotBlank(xpdl)) {
                if (form.isXpdlAsXml()) {
                    generateXpdlFileFromXml(xpdl, xpdlRepositoryPath);
                } else {
                    generateXpdlFileFromJson(xpdl, xpdlRepositoryPath);
                }
            } else {
                generateXpdlFile(form.getPackageId(), form.getPackageVersion(), xpdlRepositoryPath);
            }
            String xpdlName = FilenameUtils.getName(xpdlRepositoryPath);
            Map<Locale, Map<String, String>> translationsForLanguages = internalXpdlTranslationService
                    .buildTranslationsForLanguages(form.getXpdlTranslations());
            XpdlPackageManager
                    .getInstance()
                    .updatePackage(pack.getId(), xpdlName, true, translationsForLanguages);
            pack = XpdlPackageManager.getInstance().getPackage(pack.getId());
        } catch (PackageInvalid exception) {
            log.warn(exception.getXPDLValidationErrors());
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "Nie można odświeżyć pakietu. Pakiet jest niepoprawny.",
                    exception.getXPDLValidationErrors());
        } catch (ExternalPackageInvalid exception) {
            log.warn(exception.getXPDLValidationErrors());
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "Nie można odświeżyć pakietu. Pakiet jest niepoprawny.",
                    exception.getXPDLValidationErrors());
        } catch (TooManyProcessesException exception) {
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "Wgranie pakietu spowoduje przekroczenie limitu licencji.");
        } catch (WrongProcessesException exception) {
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "W pakiecie zostały wykryte procesy niezgodne z licencją.");
        } catch (XpdlPackageValidationException exception) {
            Locale locale = LocaleContextHolder.getLocale();
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "Wystąpił błąd walidacji pakietu.", exception.getTranslatedMessage(locale));
        } catch (Exception exception) {
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "Wystąpił błąd podczas odświeżania pakietu.",
                    exception.getMessage());
        }
        try {
            return executeAfterPackageLoadActions(userId, started, form, pack);
        } catch (Exception exception) {
            logExportPackageAudit(userId, started, false, form.getPackageId(), form.getPackageVersion());
            return buildPackageLoadResultForLoadError(
                    "Pakiet odświeżono. Wystąpił błąd podczas ładowania pozostałych komponentów.");
        }
    }

    /**
     * The file registered for the package id in the repository, falling back to <package
     * name>.xpdl when none is registered.
     */
    private String buildXpdlRepositoryPath(org.enhydra.shark.xpdl.elements.Package pack)
            throws Exception {
        StringBuilder path = new StringBuilder();
        path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
        path.append(File.separator);
        path.append(getXpdlNameByPackageId(pack));
        return path.toString();
    }

    private String getXpdlNameByPackageId(org.enhydra.shark.xpdl.elements.Package pack)
            throws Exception {
        String name = XpdlPackageManager
                .getInstance()
                .getFileNameByPackageId(pack.getId());
        if (StringUtils.isNotBlank(name)) {
            return name;
        }
        return buildXpdlFileName(pack);
    }

    private String buildXpdlFileName(org.enhydra.shark.xpdl.elements.Package pack) {
        StringBuilder name = new StringBuilder();
        name.append(pack.getName());
        name.append(".xpdl");
        return name.toString();
    }

    /**
     * FileUtils.copyFile throws when the source file does not exist, which sends the refresh to
     * its generic error branch before anything is overwritten.
     */
    private void backupXpdl(String xpdlRepositoryPath,
                            org.enhydra.shark.xpdl.elements.Package pack) throws IOException {
        File srcFile = new File(xpdlRepositoryPath);
        File destFile = new File(buildXpdlBackupFilePath(xpdlRepositoryPath, pack));
        FileUtils.copyFile(srcFile, destFile);
    }

    private String buildXpdlBackupFilePath(String xpdlRepositoryPath,
                                           org.enhydra.shark.xpdl.elements.Package pack) {
        StringBuilder name = new StringBuilder();
        name.append(xpdlRepositoryPath);
        name.append(".v");
        name.append(pack.getInternalVersion());
        return name.toString();
    }

    /**
     * Opens an uploaded .xpdl or .zip for editing without loading it into the engine. Either kind
     * is first copied to xpdl/uploaded/<userId>/<baseName>.xpdl so openRecentFileFromDisc can
     * reopen it later; a zip also stores its side files under xpdl/uploaded/<userId>/<baseName>/.
     * Any other extension, or upload bytes that cannot be read, gives an error DTO with a failed
     * audit.
     */
    public XpdlOpenDto openFromDisc(String userId, OpenForm form) {
        Date started = new Date();
        MultipartFile file = form.getFile();
        String originalFilename = file.getOriginalFilename();
        byte[] bytes = null;
        try {
            bytes = file.getBytes();
        } catch (IOException exception) {
            log.error(exception.getMessage(), exception);
            logOpenPackageFromDiscAudit(userId, started, false, originalFilename);
            return buildOpenXpdlError();
        }
        String xpdlFolderLocation = buildUploadedXpdlFolderLocation(userId);
        // The stored name comes from the upload's base name, so uploading Orders.zip stores its
        // XPDL as Orders.xpdl.
        String xpdlLocation = buildXpdlLocation(xpdlFolderLocation, file);
        if (FilenameUtils.isExtension(StringUtils.lowerCase(originalFilename), "xpdl")) {
            try {
                pluginService.save(xpdlLocation, bytes);
                JSONObject xpdl = transform(xmlService.read(bytes));
                // save RecentFileDto
                recentFileService.setForDisc(userId, xpdlLocation);
                logOpenPackageFromDiscAudit(userId, started, true, originalFilename);
                return buildOpenXpdlSuccess(xpdl);
            } catch (Exception exception) {
                log.error(exception.getMessage(), exception);
                logOpenPackageFromDiscAudit(userId, started, false, originalFilename);
                return buildOpenXpdlError();
            }
        } else if (FilenameUtils.isExtension(StringUtils.lowerCase(originalFilename),
                "zip")) {
            InputStream inputStream = null;
            ZipInputStream zipInputStream = null;
            try {
                inputStream = new ByteArrayInputStream(bytes);
                zipInputStream = new ZipInputStream(inputStream);
                String additionalsFolderLocation = buildAdditionalsFolderLocation(xpdlLocation);
                ZipEntry entry = null;
                JSONObject xpdl = new JSONObject();
                String xpdlText = StringUtils.EMPTY;
                JSONArray formTemplates = new JSONArray();
                List<ProcessSpecification> processSpecifications = new ArrayList<>();
                List<FormPreviewProcessDataSets> formPreviewProcessDataSets = new ArrayList<>();
                List<ProcessGlobalSettings> processGlobalSettings = new ArrayList<>();
                String xpdlTranslations = new JSONArray().toString();
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    // Attachment entries are handed to the documentation service together with the
                    // zip stream positioned at that entry; the extension checks below still run
                    // for them.
                    if (StringUtils.startsWith(entry.getName(), "__attachment")) {
                        documentationService.openAttachmentFromDisc(userId, entry.getName(),
                                additionalsFolderLocation, zipInputStream);
                    }
                    // Unlike exportZip, each recognised entry is also stored under the additionals
                    // folder, and templates are kept without the ProcessDefId and ActivityDefId
                    // wrapper.
                    if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()), "xpdl")) {
                        byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                        xpdlText = new String(entryBytes, Charset.forName("UTF-8"));
                        pluginService.save(xpdlLocation, entryBytes);
                        xpdl = transform(xmlService.read(entryBytes));
                    } else if (FilenameUtils
                            .isExtension(StringUtils.lowerCase(entry.getName()), "xml")) {
                        String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
                        byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                        pluginService.save(entryLocation, entryBytes);
                        formTemplates.put(formTemplateService.openFromDisc(entryBytes));
                    } else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()),
                            "spec")) {
                        String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
                        byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                        pluginService.save(entryLocation, entryBytes);
                        processSpecifications.add(processSpecificationService.openFromDisc(entryBytes));
                    } else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()),
                            "fpds")) {
                        String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
                        byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                        pluginService.save(entryLocation, entryBytes);
                        formPreviewProcessDataSets.add(formPreviewProcessDataSetsService.openFromDisc(entryBytes));
                    } else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()),
                            "gsett")) {
                        String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
                        byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                        pluginService.save(entryLocation, entryBytes);
                        processGlobalSettings.add(processGlobalSettingsService.openFromDisc(entryBytes));
                    } else if (StringUtils.equalsIgnoreCase(entry.getName(),
                            "xpdlTranslations.i18n")) {
                        String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
                        byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
                        pluginService.save(entryLocation, entryBytes);
                        xpdlTranslations = internalXpdlTranslationService.openFromDisc(entryBytes, true);
                    }
                    zipInputStream.closeEntry();
                }
                // The XPDL text is parsed into a package only when the supplier asks for it.
                if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
                    org.enhydra.shark.xpdl.elements.Package pack = PweUtils.getPackage(xpdlText, true);
                    dtButtonSpecificationSupplier.supply(pack, processSpecifications);
                }
                recentFileService.setForDisc(userId, xpdlLocation);
                logOpenPackageFromDiscAudit(userId, started, true, originalFilename);
                // Passes additionalsMissing as false for uploaded archives.
                return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets,
                        processGlobalSettings, xpdlTranslations, false);
            } catch (Exception exception) {
                log.error(exception.getMessage(), exception);
                logOpenPackageFromDiscAudit(userId, started, false, originalFilename);
                return buildOpenXpdlError();
            } finally {
                IOUtils.closeQuietly(zipInputStream);
                IOUtils.closeQuietly(inputStream);
            }
        } else {
            logOpenPackageFromDiscAudit(userId, started, false, originalFilename);
            return buildOpenXpdlError();
        }
    }

    private void logOpenPackageFromDiscAudit(String userId, Date started, boolean success, String fileName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.package.openfromdisc.param.filename", fileName);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_OPEN_PACKAGE_FROM_DISC.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    private String buildUploadedXpdlFolderLocation(String userId) {
        StringBuilder location = new StringBuilder();
        location.append("xpdl/uploaded");
        location.append("/");
        location.append(userId);
        return location.toString();
    }

    private String buildXpdlLocation(String xpdlFolderLocation, MultipartFile file) {
        StringBuilder location = new StringBuilder();
        location.append(xpdlFolderLocation);
        location.append("/");
        location.append(FilenameUtils.getBaseName(file.getOriginalFilename()));
        location.append(".xpdl");
        return location.toString();
    }

    /**
     * Strips the extension from the stored XPDL location, e.g. "xpdl/uploaded/u1/Orders.xpdl"
     * becomes "xpdl/uploaded/u1/Orders", the same prefix openRecentFileFromDisc later reads from.
     */
    private String buildAdditionalsFolderLocation(String xpdlLocation) {
        StringBuilder location = new StringBuilder();
        location.append(FilenameUtils.getFullPath(xpdlLocation));
        location.append(FilenameUtils.getBaseName(xpdlLocation));
        return location.toString();
    }

    /**
     * Keeps archive entries inside the additionals folder: both paths are normalized with forward
     * slashes and the entry must resolve strictly below folder + "/". Example: folder
     * "xpdl/uploaded/u1/Orders" with entry "../Other/a.spec" normalizes to
     * "xpdl/uploaded/u1/Other/a.spec" and is rejected with IllegalArgumentException; normalize
     * returns null when ".." climbs above the root, which is rejected too. The unnormalized
     * location is returned for saving.
     */
    private String buildAdditionalsFileLocation(String additionalsFolderLocation, ZipEntry entry) {
        StringBuilder location = new StringBuilder();
        location.append(additionalsFolderLocation);
        location.append("/");
        location.append(entry.getName());
        String normalizedFolder = FilenameUtils.normalizeNoEndSeparator(additionalsFolderLocation, true);
        String normalizedLocation = FilenameUtils.normalize(location.toString(), true);
        if (normalizedFolder == null || normalizedLocation == null
                || !normalizedLocation.startsWith(normalizedFolder + "/")) {
            throw new IllegalArgumentException("Niepoprawna nazwa pliku w archiwum: " + entry.getName());
        }
        return location.toString();
    }

    private XpdlOpenDto buildOpenXpdlSuccess(JSONObject xpdl) {
        return xpdlOpenDtoBuilder.buildSuccess(xpdl);
    }

    private XpdlOpenDto buildOpenXpdlSuccess(JSONObject xpdl, String xpdlTranslations) {
        return xpdlOpenDtoBuilder.buildSuccess(xpdl, xpdlTranslations);
    }

    private XpdlOpenDto buildOpenXpdlSuccess(
            JSONObject xpdl, JSONArray formTemplates, List<ProcessSpecification> processSpecifications,
            List<FormPreviewProcessDataSets> formPreviewProcessDataSets,
            List<ProcessGlobalSettings> processGlobalSettings, String xpdlTranslations,
            boolean additionalsMissing) {
        return xpdlOpenDtoBuilder.buildSuccess(xpdl, formTemplates, processSpecifications,
                formPreviewProcessDataSets, processGlobalSettings, xpdlTranslations, additionalsMissing);
    }

    private XpdlOpenDto buildOpenXpdlError() {
        return xpdlOpenDtoBuilder.buildError();
    }

    /*
     * Otwiera pakiet wgrany do systemu wraz z jego dodatkowymi plikami
     */
    public XpdlOpenDto openFromSystem(String userId, OpenForm form) {
        // For system packages the form's path holds the package id; the content is read with
        // getPackageBytes(id) and the side files from <repository>/<id>/v<internalVersion>.
        Date started = new Date();
        String packageId = form.getPath();
        try {
            org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                    .getInstance()
                    .getPackage(packageId);
            if (pack != null) {
                byte[] bytes = getPackageBytes(packageId);
                JSONObject xpdl = transform(xmlService.read(bytes));
                String additionalsFolderPath = buildAdditionalsFolderPath(pack);
                // Checked before the services read, telling the client this version has no
                // additionals folder; the services are still called.
                boolean additionalsMissing = Files.notExists(Paths.get(additionalsFolderPath));
                JSONArray formTemplates = formTemplateService.openFromSystem(additionalsFolderPath);
                List<ProcessSpecification> processSpecifications = processSpecificationService
                        .openFromSystem(additionalsFolderPath);
                List<FormPreviewProcessDataSets> formPreviewProcessDataSets = formPreviewProcessDataSetsService
                        .openFromSystem(additionalsFolderPath);
                List<ProcessGlobalSettings> processGlobalSettings = processGlobalSettingsService
                        .openFromSystem(additionalsFolderPath);
                String xpdlTranslations = internalXpdlTranslationService.openFromSystem(packageId);
                documentationService.openAttachmentsFromSystem(userId, additionalsFolderPath);
                if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
                    dtButtonSpecificationSupplier.supply(pack, processSpecifications);
                }
                recentFileService.setForSystem(userId, packageId);
                logOpenPackageFromSystemAudit(userId, started, true, packageId);
                return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets,
                        processGlobalSettings, xpdlTranslations, additionalsMissing);
            } else {
                // A package id that is no longer loaded is dropped from the recent files.
                recentFileService.deleteForSystem(packageId);
                logOpenPackageFromSystemAudit(userId, started, false, packageId);
                return buildOpenXpdlError();
            }
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logOpenPackageFromSystemAudit(userId, started, false, packageId);
            return buildOpenXpdlError();
        }
    }

    private void logOpenPackageFromSystemAudit(String userId, Date started, boolean success, String packageId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.package.openfromsystem.param.packageid", packageId);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_OPEN_PACKAGE_FROM_SYSTEM.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Reopens a manual save: the XPDL at the form's path and side files from
     * xpdl/saved/<userId>/<baseName>, the layout executeSave writes. The audit success flag
     * follows the returned DTO.
     */
    public XpdlOpenDto openFromSaved(String userId, OpenForm form) {
        Date started = new Date();
        String xpdlLocation = form.getPath();
        String additionalsLocationPrefix = buildAdditionalsLocationPrefix(
                buildSavedXpdlFolderLocation(userId), xpdlLocation);
        XpdlOpenDto xpdlOpenDto = openFromStored(userId, xpdlLocation, additionalsLocationPrefix, true);
        logOpenPackageFromSavedAudit(userId, started, BooleanUtils.isTrue(xpdlOpenDto.getSuccess()),
                FilenameUtils.getName(xpdlLocation));
        return xpdlOpenDto;
    }

    private void logOpenPackageFromSavedAudit(String userId, Date started, boolean success, String fileName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.package.openfromsaved.param.filename", fileName);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_OPEN_PACKAGE_FROM_SAVED.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Example: subPrefix "xpdl/saved/u1" and path "xpdl/saved/u1/Orders.xpdl" give
     * "xpdl/saved/u1/Orders"; only the base name of the path is used, so the folder comes from the
     * subPrefix.
     */
    private String buildAdditionalsLocationPrefix(String subPrefix, String xpdlLocation) {
        StringBuilder prefix = new StringBuilder();
        prefix.append(subPrefix);
        prefix.append("/");
        prefix.append(FilenameUtils.getBaseName(xpdlLocation));
        return prefix.toString();
    }

    /**
     * Auto-saves keep side files beside the XPDL, so the prefix is the path minus its extension;
     * no recent-file entry and no audit are recorded.
     */
    public XpdlOpenDto openFromAutoSaved(String userId, OpenForm form) {
        String xpdlLocation = form.getPath();
        String additionalsLocationPrefix = buildAutoSavedAdditionalsLocationPrefix(xpdlLocation);
        return openFromStored(userId, xpdlLocation, additionalsLocationPrefix, false);
    }

    private String buildAutoSavedAdditionalsLocationPrefix(String xpdlLocation) {
        StringBuilder prefix = new StringBuilder();
        prefix.append(FilenameUtils.getFullPath(xpdlLocation));
        prefix.append(FilenameUtils.getBaseName(xpdlLocation));
        return prefix.toString();
    }

    /**
     * Common reader for plugin-store copies: parses the XPDL into JSON, asks each service for its
     * side files under the prefix, prepares attachments through the documentation service and,
     * when the supplier asks for it, parses the XPDL to supply specifications. Any failure yields
     * an error DTO; each caller decides on auditing.
     */
    private XpdlOpenDto openFromStored(String userId, String xpdlLocation, String additionalsLocationPrefix,
                                       boolean addRecentFile) {
        try {
            byte[] xpdlBytes = readSavedResourceBytes(xpdlLocation);
            JSONObject xpdl = transform(xmlService.read(xpdlBytes));
            JSONArray formTemplates = formTemplateService.openFromSaved(additionalsLocationPrefix);
            List<ProcessSpecification> processSpecifications = processSpecificationService
                    .openFromSaved(additionalsLocationPrefix);
            List<FormPreviewProcessDataSets> formPreviewProcessDataSets = formPreviewProcessDataSetsService
                    .openFromSaved(additionalsLocationPrefix);
            List<ProcessGlobalSettings> processGlobalSettings = processGlobalSettingsService
                    .openFromSaved(additionalsLocationPrefix);
            String xpdlTranslations = internalXpdlTranslationService.openFromSaved(additionalsLocationPrefix);
            documentationService.openAttachmentsFromSaved(userId, additionalsLocationPrefix);
            if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
                String xpdlText = new String(xpdlBytes, Charset.forName("UTF-8"));
                org.enhydra.shark.xpdl.elements.Package pack = PweUtils.getPackage(xpdlText, true);
                dtButtonSpecificationSupplier.supply(pack, processSpecifications);
            }
            if (addRecentFile) {
                recentFileService.setForSaved(userId, xpdlLocation);
            }
            return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets,
                    processGlobalSettings, xpdlTranslations, false);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            return buildOpenXpdlError();
        }
    }

    /**
     * try-with-resources closes the resource stream even when reading fails.
     */
    private byte[] readSavedResourceBytes(String location) throws IOException {
        PluginStoreResource resource = pluginService.getSavedResource(location);
        try (InputStream inputStream = resource.getInputStream()) {
            return IOUtils.toByteArray(inputStream);
        }
    }

    /**
     * Only paths recorded as recent for this user are opened; the stored location name picks the
     * reader, and unknown or unrecorded paths give an error DTO. DISC entries are read back from
     * the uploaded copy kept in the plugin store.
     */
    public XpdlOpenDto openRecentFile(String userId, OpenForm form) {
        RecentFileDto dto = recentFileService.getForUser(userId, form.getPath());
        if (dto != null) {
            switch (RecentFileLocationName.getByName(dto.getLocationName())) {
                case DISC:
                    return openRecentFileFromDisc(userId, form);
                case SYSTEM:
                    return openFromSystem(userId, form);
                case SAVED:
                    return openFromSaved(userId, form);
                default:
                    return buildOpenXpdlError();
            }
        }
        return buildOpenXpdlError();
    }

    private XpdlOpenDto openRecentFileFromDisc(String userId, OpenForm form) {
        Date started = new Date();
        String xpdlLocation = form.getPath();
        String additionalsLocationPrefix = buildAdditionalsLocationPrefix(
                buildUploadedXpdlFolderLocation(userId), xpdlLocation);
        XpdlOpenDto xpdlOpenDto = openFromStored(userId, xpdlLocation, additionalsLocationPrefix, true);
        logOpenPackageFromDiscAudit(userId, started, BooleanUtils.isTrue(xpdlOpenDto.getSuccess()),
                FilenameUtils.getName(xpdlLocation));
        return xpdlOpenDto;
    }

    /**
     * Same read as openRecentFileFromDisc but without an audit entry.
     */
    private XpdlOpenDto openFromUploaded(String userId, OpenForm form) {
        String xpdlLocation = form.getPath();
        String additionalsLocationPrefix = buildAdditionalsLocationPrefix(
                buildUploadedXpdlFolderLocation(userId), xpdlLocation);
        return openFromStored(userId, xpdlLocation, additionalsLocationPrefix, true);
    }

    /*
     * Otwiera przykładowy pakiet z zasobów wtyczki
     */
    public XpdlOpenDto openExample(String userId, OpenForm form) {
        Date started = new Date();
        String path = form.getPath();
        try {
            // form.getPath names a plugin resource; examples carry no side files, so only the XPDL
            // is returned.
            Resource resource = pluginService.getResource(path);
            JSONObject xpdl = transform(xmlService.read(resource.getInputStream()));

            logOpenPackageFromExamplesAudit(userId, started, true, FilenameUtils.getBaseName(path));
            return buildOpenXpdlSuccess(xpdl);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logOpenPackageFromExamplesAudit(userId, started, false, FilenameUtils.getBaseName(path));
            return buildOpenXpdlError();
        }
    }

    private void logOpenPackageFromExamplesAudit(String userId, Date started, boolean success, String exampleName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.package.openfromexamples.param.examplename", exampleName);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_OPEN_PACKAGE_FROM_EXAMPLES.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Like openFromSystem but for an explicit version: content comes from that internal version
     * and side files from its v<version> folder. pack is dereferenced inside the try, so an
     * unknown id or version ends as an error DTO with a failed audit. No recent-file entry is
     * recorded.
     */
    public XpdlOpenDto openPackageVersion(String userId, OpenForm form) {
        Date started = new Date();
        String packageId = form.getPackageId();
        String packageVersion = form.getPackageVersion();
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackage(packageId, packageVersion);
        try {
            byte[] bytes = getPackageBytes(pack.getId(), pack.getInternalVersion());
            JSONObject xpdl = transform(xmlService.read(bytes));
            String additionalsFolderPath = buildAdditionalsFolderPath(pack);
            boolean additionalsMissing = Files.notExists(Paths.get(additionalsFolderPath));
            JSONArray formTemplates = formTemplateService.openFromSystem(additionalsFolderPath);
            List<ProcessSpecification> processSpecifications = processSpecificationService
                    .openFromSystem(additionalsFolderPath);
            List<FormPreviewProcessDataSets> formPreviewProcessDataSets = formPreviewProcessDataSetsService
                    .openFromSystem(additionalsFolderPath);
            List<ProcessGlobalSettings> processGlobalSettings = processGlobalSettingsService
                    .openFromSystem(additionalsFolderPath);
            String xpdlTranslations = internalXpdlTranslationService
                    .openFromSystem(pack.getId());
            documentationService.openAttachmentsFromSystem(userId, additionalsFolderPath);
            if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
                dtButtonSpecificationSupplier.supply(pack, processSpecifications);
            }
            logOpenPackageVersionAudit(userId, started, true, packageId, packageVersion);
            return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets,
                    processGlobalSettings, xpdlTranslations, additionalsMissing);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logOpenPackageVersionAudit(userId, started, false, packageId,
                    packageVersion);
            return buildOpenXpdlError();
        }
    }

    /**
     * Records both package id and version, unlike the other open audits, which record one name.
     */
    private void logOpenPackageVersionAudit(String userId, Date started, boolean success,
                                            String packageId, String packageVersion) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pwe.audit.package.openversion.param.packageid", packageId);
        params.put("pwe.audit.package.openversion.param.packageversion", packageVersion);
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_OPEN_PACKAGE_VERSION.getValue())
                .username(userId)
                .success(success)
                .params(params)
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Opens the package that defines the given process and returns only its XPDL and translations,
     * with no side files, audit or recent-file entry; an unknown process ends in the catch as an
     * error DTO.
     */
    public XpdlOpenDto openProcess(OpenForm form) {
        org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager
                .getInstance()
                .getPackageByProcessDefinitionId(form.getProcessDefId());
        try {
            byte[] bytes = getPackageBytes(pack.getId(), pack.getInternalVersion());
            JSONObject xpdl = transform(xmlService.read(bytes));
            String xpdlTranslations = internalXpdlTranslationService.openFromSystem(pack.getId());
            return buildOpenXpdlSuccess(xpdl, xpdlTranslations);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            return buildOpenXpdlError();
        }
    }

    /**
     * Writes one block per error: a "header: value" line for each ERROR_FIELDS key, then an empty
     * line. Example: with header "Object" for "object" and an error whose object is "A1", the
     * block starts "Object: A1". A key missing from either map is appended as the text "null". No
     * errors gives an empty array.
     */
    public byte[] generateErrorsTextFileContent(SaveXpdlErrorsForm form) {
        StringBuffer content = new StringBuffer();
        if (CollectionUtils.isNotEmpty(form.getErrors())) {
            Map<String, String> headers = form.getHeaders();
            for (Map<String, String> error : form.getErrors()) {
                for (String fieldId : ERROR_FIELDS) {
                    content.append(headers.get(fieldId));
                    content.append(": ");
                    content.append(error.get(fieldId));
                    content.append(ENTER);
                }
                content.append(ENTER);
            }
        }
        return content.toString().getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Decides whether a variable's new type fits data already stored for the process. The check
     * applies only when the process table exists, has a column for the variable and holds rows;
     * otherwise any type is accepted. The session and transaction are opened before the try; on
     * failure the transaction is rolled back and ValidateVariableTypeException thrown, and the
     * session is closed if still open.
     */
    public VariableTypeValidationDto validateVariableType(ValidateVariableTypeForm form) {
        VariableTypeValidationDto dto = new VariableTypeValidationDto();
        SessionFactory sessionFactory = HibernateUtil.getSessionFactory();
        Session session = sessionFactory.openSession();
        Transaction transaction = session.beginTransaction();
        try {
            String processDefId = form.getProcessDefId();
            String tableName = XpdlTools.getTableName(processDefId);
            String variableId = form.getVariableId();
            if (shouldCheckVariableTypeChange(tableName, variableId, session)) {
                String variableType = form.getVariableType();
                String placement = form.getPlacement();
                // The client's type and placement map to a Java class name, which is compared with
                // the class of the existing column.
                String variableClassName = VariableType.getType(variableType, placement).getClassTypeName();
                String currentColumnClassName = XpdlTools.getColumnClassName(tableName, variableId, session);
                dto.setCorrect(XpdlTools.isPmidxClassCompatibleWithClass(currentColumnClassName, variableClassName));
            } else {
                dto.setCorrect(true);
            }
            transaction.commit();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            transaction.rollback();
            throw new ValidateVariableTypeException(exception);
        } finally {
            if (session.isOpen()) {
                session.close();
            }
        }
        return dto;
    }

    /**
     * The short-circuit order skips the column and row checks when the table does not exist.
     */
    private boolean shouldCheckVariableTypeChange(String tableName, String variableId, Session session) {
        return XpdlTools.checkTableExists(tableName, session)
                && XpdlTools.checkColumnExists(tableName, variableId, session)
                && !XpdlTools.isTableEmpty(tableName, session);
    }

    public VariableIdValidationDto validateVariableId(String variableId, String previousVariableId) {
        VariableIdValidationDto dto = new VariableIdValidationDto();
        dto.setCorrect(isVariableIdCorrect(variableId, previousVariableId));
        return dto;
    }

    /**
     * Two lists apply: ForbiddenWords always, ForbiddenVariableId only when the id is new or
     * changed. Example: a previous id equal to the new id skips the second list, so an existing
     * variable can keep its name; a blank previous id or a different one checks both.
     */
    private static boolean isVariableIdCorrect(String variableId, String previousVariableId) {
        boolean externallyCorrect = !ForbiddenWords.isForbidden(variableId);
        boolean internallyCorrect = false;
        if (StringUtils.isBlank(previousVariableId)) {
            internallyCorrect = !ForbiddenVariableId.isForbidden(variableId);
        } else {
            internallyCorrect = StringUtils.equals(variableId, previousVariableId)
                    || !ForbiddenVariableId.isForbidden(variableId);
        }
        return externallyCorrect && internallyCorrect;
    }

    /**
     * Returns true regardless of what the deletion did.
     */
    public boolean resetAutoSaved(String userId, String moduleStartTime) {
        deleteAutoSaved(userId, moduleStartTime);
        return true;
    }

    public void deleteAutoSaved(String userId, String moduleStartTime) {
        String xpdlFolderLocation = buildAutoSavedXpdlFolderLocation(userId, moduleStartTime);
        pluginService.delete(xpdlFolderLocation);
    }

    /**
     * Deletes the whole folder containing the file, not just the file: for
     * "xpdl/autosaved/u1/S/<name>.xpdl" getFullPath gives "xpdl/autosaved/u1/S/", which removes
     * that session's side files too.
     */
    public boolean deleteAutoSaved(String path) {
        String xpdlFolderLocation = FilenameUtils.getFullPath(path);
        pluginService.delete(xpdlFolderLocation);
        return true;
    }

    /**
     * Removes the auto-saves of every module session of the user.
     */
    public boolean deleteAllAutoSaved(String userId) {
        String xpdlFolderLocation = buildAutoSavedXpdlFolderLocation(userId);
        pluginService.delete(xpdlFolderLocation);
        return true;
    }

    public byte[] exportTranslationsToExcel(String userId, ExportTranslationsForm form) {
        return internalXpdlTranslationService.exportToExcel(userId, form.getTranslations());
    }

    public PackageTranslationImportDto importTranslationsFromExcel(String userId, ImportTranslationsForm form) {
        return internalXpdlTranslationService.importFromExcel(userId, form.getFile());
    }

    /**
     * Ładowanie tłumaczeń pakietu na system
     */
    public void loadTranslationsToSystem(String userId, String xpdlTranslations) {
        // Unlike the load and open operations, failure here is rethrown, wrapped as
        // LoadXpdlTranslationsException, after logging and a failed audit.
        Date started = new Date();
        try {
            internalXpdlTranslationService.loadToSystem(xpdlTranslations);
            logLoadTranslationsAudit(userId, started, true);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            logLoadTranslationsAudit(userId, started, false);
            throw new LoadXpdlTranslationsException(exception);
        }
    }

    /**
     * Translation loads record no parameters in the audit entry.
     */
    private void logLoadTranslationsAudit(String userId, Date started, boolean success) {
        ManualAuditBuilder
                .getInstance()
                .type(AuditType.AUDIT_LOAD_TRANSLATIONS.getValue())
                .username(userId)
                .success(success)
                .params(new LinkedHashMap<>())
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    /**
     * Each XPDL read for the client through xmlService.read passes through divanteTransformer
     * before it is returned.
     */
    private JSONObject transform(JSONObject xpdl) {
        return divanteTransformer.transformXpdl(xpdl);
    }
}
