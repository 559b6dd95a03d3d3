/*
 * Backs a browser-based XPDL process editor: it takes LZ-string/base64 compressed payloads from
 * the client, turns them into XML text, validates them, and stores them with their companion files
 * (form templates, process specifications, form preview data sets, global settings, Java and JS
 * code). Files are kept in the plugin store under per-user folders such as "xpdl/saved/<user>",
 * "xpdl/autosaved/<user>/<moduleStartTime>" and "xpdl/uploaded/<user>", with the companion files
 * in a folder named after the XPDL base name next to it. Packages loaded into the Shark engine
 * live in the XPDL repository, with companion files under "<id>/v<internalVersion>". Save, export
 * and refresh write the XPDL first, then clear and rewrite the companion folder, then remove
 * autosaves. The open methods read one of these places back into the DTO the editor uses.
 */
package com.valdador.plugin.pwe.service.xpdl;

import com.lutris.appserver.server.sql.DBTransaction;
import com.talrarex.database.hibernate.HibernateUtil;
import com.talrarex.util.XpdlPackageManager;
import com.talrarex.util.workflowData.XpdlTools;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.supplier.SpecificationSupplier;
import com.valdador.plugin.pwe.service.formtemplate.FormTemplateService;
import com.valdador.plugin.pwe.service.javacode.JavaCodeService;
import com.valdador.plugin.pwe.service.jscode.JsCodeService;
import com.valdador.plugin.pwe.service.packageinfo.PackageInfoService;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.processfile.ProcessFileService;
import com.valdador.plugin.pwe.service.recentfile.RecentFileService;
import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.ExtendedXpdlHistoryQuery;
import com.valdador.plugin.pwe.util.FormPreviewProcessDataSets;
import com.valdador.plugin.pwe.util.PageResult;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.RecentFileLocationName;
import com.valdador.plugin.pwe.util.ServerXpdlSource;
import com.valdador.plugin.pwe.util.VariableType;
import com.valdador.plugin.pwe.util.comparator.ServerXpdlDtoComparator;
import com.valdador.plugin.pwe.util.exception.ValidateVariableTypeException;
import com.valdador.plugin.pwe.util.exception.XmlAsStringGenerationException;
import com.valdador.plugin.pwe.util.exception.XpdlValidationException;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;
import com.valdador.plugin.pwe.web.support.dto.recentfile.RecentFileDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageLoadDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageNodeDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionInfoDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionNodeDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessVersionDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ServerXpdlDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.VariableTypeValidationDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlHistoryDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlOpenDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlValidationDto;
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
import com.valdador.plugin.pwe.web.support.form.OpenForm;
import com.valdador.plugin.pwe.web.support.form.PackageLoadForm;
import com.valdador.plugin.pwe.web.support.form.SaveForm;
import com.valdador.plugin.pwe.web.support.form.SaveXpdlErrorsForm;
import com.valdador.plugin.pwe.web.support.form.ValidateVariableTypeForm;
import com.valdador.plugin.pwe.web.support.form.ZipForm;
import com.valdador.pwfl.license.exceptions.TooManyProcessesException;
import com.valdador.pwfl.license.exceptions.WrongProcessesException;
import com.valdador.pwfl.util.LzStringUtils;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.xpdl.XpdlService;
import com.valdador.pwfl.xpdl.exception.XpdlPackageValidationException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import org.springframework.web.multipart.commons.CommonsMultipartFile;
import org.w3c.dom.Document;

/**
 * Spring singleton; its instance fields are only injected collaborators, so concurrent calls share
 * nothing here beyond the plugin store, the XPDL repository, the engine and the databases they
 * reach.
 */
@Service
public class InternalXpdlServiceImpl implements InternalXpdlService {

	 /**
	  * Shared by every method; most failures are logged here and then turned into an error DTO, an
	  * empty result or a wrapped runtime exception rather than propagated as is.
	  */
	 public static Logger log = Logger.getLogger(InternalXpdlServiceImpl.class);
	
	/**
	 * Prepended to the client's sort key to form the history query's order-by property, e.g.
	 * "name" becomes "XPDLName".
	 */
	private static final String XPDL_PREFIX = "XPDL";
	/**
	 * Total reported by getHistory when the count query never completes.
	 */
	private static final long NO_XPDLS = Long.valueOf(0);
	// sequence of fields from validate errors 
	private static final String[] ERROR_FIELDS = {"object", "processDefId", "activityDefId", "descr", "correction"};
	/**
	 * Platform line separator, so the errors text file uses the server's line endings rather than
	 * a fixed "\n".
	 */
	private static final String ENTER = System.getProperty("line.separator");

	/**
	 * Converts in both directions: compressed-then-decoded JSON payloads become XML text or a DOM
	 * document, and stored XPDL bytes or streams become the JSON the editor reads.
	 */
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
	 * Three beans share the generic ProcessFileService interface, so each one is picked by
	 * qualifier; they all offer the same save, addToZip, loadToSystem and open operations for
	 * their own file kind.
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
	 * Consulted after process specifications are collected by each open path that returns them;
	 * when shouldSupply says so it adds to the list using the parsed package.
	 */
	@Autowired
	@Qualifier("dtButtonSpecificationSupplier")
	private SpecificationSupplier dtButtonSpecificationSupplier;

	/**
	 * The payload is decompressed from base64 before conversion; any failure, including a payload
	 * that does not decompress to valid input, is logged and rethrown as the unchecked
	 * XmlAsStringGenerationException.
	 */
	@Override
	public String getPreview(String xpdl) {
		try {
			return getAsXmlString(LzStringUtils.decompressFromBase64(xpdl));
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			throw new XmlAsStringGenerationException(exception);
		} 
	}

	/**
	 * Every XML text this class writes or previews from a client payload passes through here, with
	 * root name "xpdl" and the service's flag set to true.
	 */
	private String getAsXmlString(String xpdl) {
		return xmlService.getAsString(xpdl, "xpdl", true);
	}

	/**
	 * Unlike the single-argument overload, the XML comes from the engine's stored content for the
	 * given package version, not from the client.
	 */
	@Override
	public String getPreview(String packageId, String packageVersion) {
		try {
			return getAsXmlString(packageId, packageVersion);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			throw new XmlAsStringGenerationException(exception);
		} 
	}

	/**
	 * The engine returns raw bytes; they are read as UTF-8 text without reformatting.
	 */
	private String getAsXmlString(String packageId, String packageVersion) throws Exception {
		PackageAdministration packageAdministration = Shark.getInstance().getAdminInterface().getPackageAdministration();
		byte[] bytes =  packageAdministration.getPackageContent(packageId, packageVersion);
		return new String(bytes, "UTF-8");
	}

	/**
	 * Two failure paths: package validation errors become a DTO with correct=false and a built
	 * error description, while any other failure (decompression, parsing, bean lookup) is thrown
	 * as XpdlValidationException. The specific catch must stay before the generic one or
	 * validation errors would be thrown instead of reported.
	 */
	@Override
	public XpdlValidationDto validate(String xpdl) {
		XpdlValidationDto dto = new XpdlValidationDto();
		try {
			Document document = getXpdlDocument(LzStringUtils.decompressFromBase64(xpdl));
			// The validator is fetched from the application context on each call instead of being
			// injected.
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
	 * normalize() merges adjacent text nodes and removes empty ones so the validator sees one text
	 * node per element.
	 */
	private Document getXpdlDocument(String xpdl) throws ParserConfigurationException, JSONException{
		Document document = xmlService.write(xpdl, "xpdl");
		document.normalize();
		return document;
	}

	/**
	 * Lists packages the manager currently has loaded, mapped to tree nodes by the builder.
	 */
	@Override
	public List<PackageNodeDto> getPackageNodes() {
		List<org.enhydra.shark.xpdl.elements.Package> packages = XpdlPackageManager.getInstance().getPackages();
		return packageNodeDtoBuilder.build(packages);
	}

	/**
	 * Every version the manager holds for one package id, as tree nodes.
	 */
	@Override
	public List<PackageVersionNodeDto> getPackageVersionNodes(String packageId) {
		List<org.enhydra.shark.xpdl.elements.Package> packages = XpdlPackageManager.getInstance().getAllPackageVersions(packageId);
		return packageVersionNodeDtoBuilder.build(packages);
	}

	/**
	 * Combines the engine's package object with the separately stored package info for the same id
	 * and version.
	 */
	@Override
	public PackageVersionInfoDto getPackageVersionInfo(String packageId, String packageVersion) {
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(packageId, packageVersion);
		PackageInfoDto packageInfoDto = packageInfoService.getForPackageVersion(packageId, packageVersion);  
		return packageVersionInfoDtoBuilder.build(pack, packageInfoDto);
	}

	/**
	 * Paged read of the XPDL history table through DODS, with the count and the page read in one
	 * transaction. The total counts all rows regardless of offset and limit. Errors are not
	 * propagated: if the count fails the result is empty with total 0, and if only the page read
	 * fails the real total comes back with an empty list.
	 */
	@Override
	public PageResult<XpdlHistoryDto> getHistory(int offset, int limit, String sort, String direction) {
		List<XpdlHistoryDto> dtos = new ArrayList<XpdlHistoryDto>();
		long total = NO_XPDLS;
		DBTransaction transaction = null;
		XPDLHistoryDO[] xpdlsHistory = null;
		try {
			transaction = DODS.getDatabaseManager().createTransaction();
			
			ExtendedXpdlHistoryQuery countQuery = new ExtendedXpdlHistoryQuery(transaction);
			total =  Long.valueOf(countQuery.getCount());

			ExtendedXpdlHistoryQuery pageQuery = new ExtendedXpdlHistoryQuery(transaction);
			// Sort key "uploadTime" becomes order-by property "XPDLUploadTime"; the direction
			// string is passed through unchanged.
			pageQuery.addOrderBy(buildHistoryOrderByProperty(sort), direction);
			// Paging is pushed into the query: offset rows are skipped and at most limit rows are
			// read.
			pageQuery.setReadSkip(offset);
			pageQuery.setDatabaseLimit(limit);
			xpdlsHistory = pageQuery.getDOArray();
			dtos = xpdlHistoryDtoBuilder.build(xpdlsHistory);
			
			// Committed only after the DTOs are built, so a builder failure also goes to the
			// rollback path.
			transaction.commit();
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			// transaction is null when createTransaction itself threw; a failing rollback is only
			// logged so the original error path still returns a result.
			try {
				if (transaction != null)
					transaction.rollback();
			} catch (SQLException sqlException) {
				log.error(sqlException.getMessage(), sqlException);
			} 
		} finally {
			// Release runs on both success and failure so the connection always goes back to the
			// DODS pool when a transaction exists.
			if (transaction != null)
				transaction.release();
		}
		return new PageResult<XpdlHistoryDto>(dtos, total);
	}

	/**
	 * StringUtils.capitalize upper-cases only the first character, leaving the rest of the key as
	 * sent by the client.
	 */
	private String buildHistoryOrderByProperty(String sort) {
		StringBuilder property = new StringBuilder();
		property.append(XPDL_PREFIX);
		property.append(StringUtils.capitalize(sort));
		return property.toString();
	}

	/**
	 * An unknown id/version pair yields an empty list rather than null.
	 */
	@Override
	public List<ProcessDto> getProcesses(String packageId, String packageVersion) {
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(packageId, packageVersion);
		if (pack != null) {
			WorkflowProcesses processes = pack.getWorkflowProcesses();
			return processDtoBuilder.build(processes);
		}
		return new ArrayList<ProcessDto>();
	}

	/**
	 * Versions are not read from the engine but derived from the ".spec" files on disk for the
	 * package, which the builder filters by processDefId.
	 */
	@Override
	public List<ProcessVersionDto> getProcessVersions(String packageId, String processDefId) {
		List<File> specificationFiles = getSpecificationFiles(packageId);
		return processVersionDtoBuilder.build(processDefId, specificationFiles);
	}

	/**
	 * The search is recursive, so specifications in every "v<internalVersion>" subfolder are
	 * found; a missing path or one that is a plain file gives an empty list.
	 */
	private List<File> getSpecificationFiles(String packageId) {
		String packageFolderPath = buildPackageFolderPath(packageId);
		File packageFolder = new File(packageFolderPath);
		if (packageFolder.exists() && packageFolder.isDirectory()) {
			return (List<File>) FileUtils.listFiles(packageFolder, new String[] {"spec"}, true);
		}
		return new ArrayList<File>();
	}

	/**
	 * Package "orders" maps to "<repository>/orders" using the platform separator, unlike plugin
	 * store locations, which always use "/".
	 */
	private String buildPackageFolderPath(String packageId) {
		StringBuilder path = new StringBuilder();
		path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		path.append(File.separator);
		path.append(packageId);
		return path.toString();
	}

	/**
	 * SYSTEM returns loaded engine packages, SAVED returns the user's stored files, and any other
	 * source returns an empty list; a non-empty result is ordered by ServerXpdlDtoComparator.
	 */
	@Override
	public List<ServerXpdlDto> getFromServer(String userId, String source, String query) {
		List<ServerXpdlDto> dtos = new ArrayList<ServerXpdlDto>();
		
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
			
		if (CollectionUtils.isNotEmpty(dtos))
			Collections.sort(dtos, new ServerXpdlDtoComparator());
		
		return dtos;
	}

	/**
	 * Builds DTOs for each package the manager has loaded.
	 */
	private List<ServerXpdlDto> getSystemXpdls(String query) {
		List<org.enhydra.shark.xpdl.elements.Package> packages = XpdlPackageManager.getInstance().getPackages();
		return serverXpdlDtoBuilder.build(packages);
	}

	/**
	 * Scans all resources in the plugin store and keeps only the locations matching this user's
	 * saved-folder pattern with the query text.
	 */
	private List<ServerXpdlDto> getSavedXpdls(String userId, String query) {
		List<ServerXpdlDto> dtos = new ArrayList<ServerXpdlDto>();

		Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();
		
		if (MapUtils.isNotEmpty(xpdls)) {
			Pattern pattern = buildSavedXpdlsLocationPattern(userId, query);
			for (String location: xpdls.keySet()) {
				if (doesXpdlLocationMatchPattern(pattern, location)) {
					PluginStoreResource xpdl = xpdls.get(location);
					dtos.add(serverXpdlDtoBuilder.build(xpdl));
				}
			}
		}
		
		return dtos;
	}

	/**
	 * For user "u1" and query "Ord" this builds "xpdl/saved/u1/.*(?i)\QOrd\E.*[.]xpdl". The (?i)
	 * flag applies only from its position on, so the folder prefix stays case-sensitive while the
	 * query matches "orders" too. Pattern.quote makes regex characters in the query literal, and
	 * the leading ".*" also spans "/" so files in subfolders can match.
	 */
	private Pattern buildSavedXpdlsLocationPattern(String userId, String query) {
		StringBuilder regex = new StringBuilder();
		regex.append(buildSavedXpdlFolderLocation(userId));
		regex.append("/"); 
		// case insensitive search of  query in path
		regex.append(".*(?i)");
		regex.append(Pattern.quote(String.valueOf(query)));
		regex.append(".*[.]xpdl");
		return Pattern.compile(regex.toString());
	}

	/**
	 * matches() requires the whole location to fit the pattern, so a location merely containing
	 * the prefix is rejected.
	 */
	private boolean doesXpdlLocationMatchPattern(Pattern pattern, String location) {
		Matcher matcher = pattern.matcher(location);
		return matcher.matches();
	}

	/**
	 * Steps run in order and stop at the first exception: write the XPDL and companion files, drop
	 * this module instance's autosave folder, drop the autosave folder that was opened (if any),
	 * then record the recent file. Returns true only if all steps finished; files written before a
	 * failure stay in place.
	 */
	@Override
	public boolean save(String userId, SaveForm form) {
		String fileName = form.getFileName();
		String xpdlFolderLocation = buildSavedXpdlFolderLocation(userId);
		// Same location executeSave writes to, reused for the recent-file entry.
		String xpdlLocation = buildXpdlLocation(xpdlFolderLocation, fileName);
		try {
			executeSave(form, fileName, xpdlFolderLocation);
			// after successful save remove auto saved xpdl for current module instance 
			resetAutoSaved(userId, form.getModuleStartTime());
			// if there was opened auto saved xpdl then remove them
			if (StringUtils.isNotBlank(form.getOpenedAutoSavedPath()))
				deleteAutoSaved(form.getOpenedAutoSavedPath());
			// after successful save update recent files
			recentFileService.setForSaved(userId, xpdlLocation);
			return true;
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}
		return false;
	}

	/**
	 * User "u1" maps to "xpdl/saved/u1".
	 */
	private String buildSavedXpdlFolderLocation(String userId) {
		StringBuilder location = new StringBuilder();
		location.append("xpdl/saved");
		location.append("/");
		location.append(userId);
		return location.toString();
	}

	/**
	 * Every payload is decoded and the XPDL is converted to XML before anything is deleted, so an
	 * exception there leaves the stored files untouched. After the delete, the XPDL is written
	 * first and then the four companion kinds in a fixed order.
	 */
	private void executeSave(SaveForm form, String fileName, String xpdlFolderLocation) throws Exception {
		// For file "orders" in "xpdl/saved/u1" the companion folder is "xpdl/saved/u1/orders",
		// next to "xpdl/saved/u1/orders.xpdl".
		String additionalsFolderLocation = buildAdditionalsFolderLocation(xpdlFolderLocation, fileName);
		String xpdlLocation = buildXpdlLocation(xpdlFolderLocation, fileName);

		String xpdlContent = getAsXmlString(LzStringUtils.decompressFromBase64(form.getXpdl()));
		String formTemplates = LzStringUtils.decompressFromBase64(form.getFormTemplates());
		String processSpecifications = LzStringUtils.decompressFromBase64(form.getProcessSpecifications());
		String formPreviewProcessDataSets = LzStringUtils.decompressFromBase64(form.getFormPreviewProcessDataSets()); 
		String processGlobalSettings = LzStringUtils.decompressFromBase64(form.getProcessGlobalSettings());
		// remove existing additionals folder to avoid problems such as old specification for non existing process 
		pluginService.delete(additionalsFolderLocation);
		
		pluginService.save(xpdlLocation, xpdlContent);
		formTemplateService.save(formTemplates, additionalsFolderLocation);
		processSpecificationService.save(processSpecifications, additionalsFolderLocation);
		formPreviewProcessDataSetsService.save(formPreviewProcessDataSets, additionalsFolderLocation);
		processGlobalSettingsService.save(processGlobalSettings, additionalsFolderLocation);
	}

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
	 * The folder is keyed by module start time and emptied before writing, so each editor session
	 * keeps only its latest autosave; a failure is logged and reported as false.
	 */
	@Override
	public boolean autoSave(String userId, SaveForm form) {
		String fileName = buildAutoSavedXpdlFileName(form);
		String xpdlFolderLocation = buildAutoSavedXpdlFolderLocation(userId, form.getModuleStartTime());
		
		try {
			// one auto saved file per module start time
			resetAutoSaved(userId, form.getModuleStartTime());
			executeSave(form, fileName, xpdlFolderLocation);
			return true;
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}
		return false;
	}

	/**
	 * File "orders" becomes "orders " followed by the current time formatted yyyy-MM-dd HH_mm_ss;
	 * the pattern has no colons, so the result is a single name segment.
	 */
	private String buildAutoSavedXpdlFileName(SaveForm form) {
		StringBuilder fileName = new StringBuilder();
		fileName.append(form.getFileName());
		fileName.append(" ");
		fileName.append(PweUtils.buildFormattedDate(System.currentTimeMillis(), "yyyy-MM-dd HH_mm_ss"));
		return fileName.toString();
	}

	/**
	 * User "u1" with start time "123" maps to "xpdl/autosaved/u1/123".
	 */
	private String buildAutoSavedXpdlFolderLocation(String userId, String moduleStartTime) {
		StringBuilder location = new StringBuilder();
		location.append("xpdl/autosaved");
		location.append("/");
		location.append(userId);
		location.append("/");
		location.append(moduleStartTime);
		return location.toString();
	}

	/**
	 * Collects autosaves from all of the user's module start time folders and sorts them the same
	 * way getFromServer does.
	 */
	@Override
	public List<ServerXpdlDto> getAutoSaved(String userId) {
		List<ServerXpdlDto> dtos = new ArrayList<ServerXpdlDto>();
		
		Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();
		
		if (MapUtils.isNotEmpty(xpdls)) {
			Pattern pattern = buildAutoSavedXpdlsLocationPattern(userId);
			for (String location: xpdls.keySet()) {
				if (doesXpdlLocationMatchPattern(pattern, location)) {
					PluginStoreResource xpdl = xpdls.get(location);
					dtos.add(serverXpdlDtoBuilder.build(xpdl));
				}
			}
		}
		
		if (CollectionUtils.isNotEmpty(dtos))
			Collections.sort(dtos, new ServerXpdlDtoComparator());
		
		return dtos;
	}

	private Pattern buildAutoSavedXpdlsLocationPattern(String userId) {
		StringBuilder regex = new StringBuilder();
		regex.append(buildAutoSavedXpdlFolderLocation(userId));
		regex.append("/.*");
		regex.append("/.*[.]xpdl");
		return Pattern.compile(regex.toString());
	}

	/**
	 * User-level folder without the start time, used only as the prefix of the listing pattern.
	 */
	private String buildAutoSavedXpdlFolderLocation(String userId) {
		StringBuilder location = new StringBuilder();
		location.append("xpdl/autosaved");
		location.append("/");
		location.append(userId);
		return location.toString();
	}

	/**
	 * Returns the XML as UTF-8 bytes; an empty array, not an exception, signals that decompression
	 * or conversion failed.
	 */
	@Override
	public byte[] generate(String xpdl) {
		try {
			String body = getAsXmlString(LzStringUtils.decompressFromBase64(xpdl));
			return body.getBytes(Charset.forName("UTF-8"));
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return new byte[0];
		} 
	}

	/**
	 * Raw engine bytes for the version, passed through without XML re-serialization; an empty
	 * array on failure.
	 */
	@Override
	public byte[] generateFromHistory(String packageId, String packageVersion) {
		try {
			return getPackageBytes(packageId, packageVersion);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return new byte[0];
		} 
	}

	/**
	 * Without a version the engine picks which content to return; openFromSystem relies on this
	 * form.
	 */
	private byte[] getPackageBytes(String packageId) throws BaseException {
		PackageAdministration packageAdministration = Shark.getInstance().getAdminInterface().getPackageAdministration();
		return packageAdministration.getPackageContent(packageId);
	}

	private byte[] getPackageBytes(String packageId, String packageVersion) throws BaseException {
		PackageAdministration packageAdministration = Shark.getInstance().getAdminInterface().getPackageAdministration();
		return packageAdministration.getPackageContent(packageId, packageVersion);
	}

	/**
	 * Builds the whole archive in memory through ZipOutputStream, then a buffer, then a byte
	 * array, adding entries in a fixed order. finish() writes the central directory and flush()
	 * pushes buffered bytes into the array; without them toByteArray would miss the archive's
	 * tail. Any failure discards the partial archive and returns an empty array.
	 */
	@Override
	public byte[] generateZip(String userId, ZipForm form) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
		// Entry names are encoded as UTF-8 inside the archive.
		ZipOutputStream zipOutputStream =  new ZipOutputStream(bufferedOutputStream, Charset.forName("UTF-8"));
		try {
			addXpdlToZip(form, zipOutputStream);
			addFormTemplatesToZip(form, zipOutputStream);
			addProcessSpecificationsToZip(form, zipOutputStream);
			addFormPreviewProcessDataSetsToZip(form, zipOutputStream);
			addProcessGlobalSettingsToZip(form, zipOutputStream);
			addJavaClassesToZip(userId, form, zipOutputStream);
			addCustomJsToZip(form, zipOutputStream);
			// finish zip archive
			zipOutputStream.finish();
			zipOutputStream.flush();
			return byteArrayOutputStream.toByteArray();
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return new byte[0];
		} finally {
			// Closed only after the bytes were taken; closeQuietly swallows close errors.
			IOUtils.closeQuietly(zipOutputStream);
		}
	}

	/**
	 * Goes through the public generate, so if conversion fails the entry is still written with
	 * zero bytes instead of aborting the archive.
	 */
	private void addXpdlToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
		String fileName = buildXpdlFileName(form);
		byte[] bytes = generate(form.getXpdl());
		zipService.addToZip(zipOutputStream, fileName, bytes);
	}

	/**
	 * File name "orders" gives entry "orders.xpdl".
	 */
	private String buildXpdlFileName(ZipForm form) {
		StringBuilder fileName = new StringBuilder();
		fileName.append(form.getFileName());
		fileName.append(".xpdl");
		return fileName.toString();
	}

	private void addFormTemplatesToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
		formTemplateService.addToZip(zipOutputStream, LzStringUtils.decompressFromBase64(form.getFormTemplates()));
	}

	private void addProcessSpecificationsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
		processSpecificationService.addToZip(zipOutputStream, LzStringUtils.decompressFromBase64(form.getProcessSpecifications()));
	}
	
	private void addFormPreviewProcessDataSetsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
		formPreviewProcessDataSetsService.addToZip(zipOutputStream, LzStringUtils.decompressFromBase64(form.getFormPreviewProcessDataSets()));
	}

	private void addProcessGlobalSettingsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
		processGlobalSettingsService.addToZip(zipOutputStream, LzStringUtils.decompressFromBase64(form.getProcessGlobalSettings()));
	}
	
	/**
	 * Java classes are resolved with the user id, while custom JS below is keyed by the form's
	 * package id.
	 */
	private void addJavaClassesToZip(String userId, ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
		javaCodeService.addToZip(zipOutputStream, userId, LzStringUtils.decompressFromBase64(form.getJavaClasses()));
	}

	private void addCustomJsToZip(ZipForm form, ZipOutputStream zipOutputStream) throws Exception {
		jsCodeService.addToZip(zipOutputStream, form.getPackageId(), LzStringUtils.decompressFromBase64(form.getCustomJs()));
	}

	/**
	 * Loads the client's XPDL into the engine only when no package with this id is loaded;
	 * otherwise it returns a refresh result instead of loading. Each load exception type maps to a
	 * fixed message, and the two invalid-package types also pass on the engine's validation
	 * errors. A failure in the later companion-file step is reported with its own message even
	 * though the package itself is loaded.
	 */
	@Override
	public PackageLoadDto export(String userId, PackageLoadForm form) {
		String packageId = form.getPackageId();
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(packageId);
		if (pack == null) {
			// The repository file name comes from the form, e.g. "orders" gives
			// "<repository>/orders.xpdl".
			String xpdlRepositoryPath = buildXpdlRepositoryPath(form);
			try {
				String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
				generateXpdlFile(xpdl, xpdlRepositoryPath);
				// The manager loads from the file just written, so writing must come first.
				XpdlPackageManager.getInstance().loadPackage(xpdlRepositoryPath);
			} catch (PackageInvalid exception) {
				log.warn(exception.getXPDLValidationErrors());
				return buildPackageLoadResultForLoadError("Nie mo\u017cna za\u0142adowa\u0107 pakietu. Pakiet jest niepoprawny.", exception.getXPDLValidationErrors());
			} catch (ExternalPackageInvalid exception) {
				log.warn(exception.getXPDLValidationErrors());
				return buildPackageLoadResultForLoadError("Nie mo\u017cna za\u0142adowa\u0107 pakietu. Pakiet jest niepoprawny.", exception.getXPDLValidationErrors());
			} catch (TooManyProcessesException exception) {
				return buildPackageLoadResultForLoadError("Wgranie pakietu spowoduje przekroczenie limitu licencji.");
			} catch (WrongProcessesException exception) {
				return buildPackageLoadResultForLoadError("W pakiecie zosta\u0142y wykryte procesy niezgodne z licencj\u0105.");
			} catch (XpdlPackageValidationException exception) {
				return buildPackageLoadResultForLoadError("Wyst\u0105pi\u0142 b\u0142\u0105d walidacji pakietu.");
			} catch (Exception exception) {
				return buildPackageLoadResultForLoadError("Wyst\u0105pi\u0142 b\u0142\u0105d podczas \u0142adowania pakietu.");
			}
			
			// Fetched again because pack is null in this branch and the after-load step needs the
			// loaded package's id and internal version.
			pack = XpdlPackageManager.getInstance().getPackage(packageId);
			try {
				return executeAfterPackageLoadActions(userId, form, pack);
			} catch (Exception exception) {
				return buildPackageLoadResultForLoadError("Pakiet za\u0142adowano. Wyst\u0105pi\u0142 b\u0142\u0105d podczas \u0142adowania pozosta\u0142ych komponent\u00f3w.");
			}
		} else {
			return buildPackageLoadResultForRefresh(pack);
		}
	}

	private String buildXpdlRepositoryPath(PackageLoadForm form) {
		StringBuilder path = new StringBuilder();
		path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		path.append(File.separator);
		path.append(form.getFileName());
		path.append(".xpdl");
		return path.toString();
	}

	/**
	 * Overwrites the target file with the XML form of an already decompressed payload, encoded as
	 * UTF-8.
	 */
	private void generateXpdlFile(String xpdl, String xpdlRepositoryPath) throws IOException {
		String content = getAsXmlString(xpdl);
		FileUtils.writeStringToFile(new File(xpdlRepositoryPath), content, "UTF-8");
	}

	/**
	 * Copies the engine's stored bytes for one version into the file unchanged.
	 */
	private void generateXpdlFile(String packageId, String packageVersion, String xpdlRepositoryPath) throws IOException, BaseException { 
		byte[] bytes = getPackageBytes(packageId, packageVersion);
		FileUtils.writeByteArrayToFile(new File(xpdlRepositoryPath), bytes);
	}

	/**
	 * Shared by export and refresh once the engine holds the package. Package info is stored only
	 * when non-blank. The version's companion folder is deleted and refilled, Java classes are
	 * loaded without a folder, and JS is loaded only when exportJs is true (null counts as false).
	 * Autosaves are cleaned last. Exceptions propagate to the caller, and steps already done are
	 * not undone.
	 */
	private PackageLoadDto executeAfterPackageLoadActions(String userId, PackageLoadForm form, org.enhydra.shark.xpdl.elements.Package pack) throws Exception {
		String packageInfo = LzStringUtils.decompressFromBase64(form.getPackageInfo());
		if (StringUtils.isNotBlank(packageInfo))
			packageInfoService.set(pack.getId(), pack.getInternalVersion(), packageInfo);
		String additionalsFolderPath = buildAdditionalsFolderPath(pack);
		String formTemplates = LzStringUtils.decompressFromBase64(form.getFormTemplates());
		String processSpecifications = LzStringUtils.decompressFromBase64(form.getProcessSpecifications());
		String formPreviewProcessDataSets = LzStringUtils.decompressFromBase64(form.getFormPreviewProcessDataSets()); 
		String processGlobalSettings = LzStringUtils.decompressFromBase64(form.getProcessGlobalSettings()); 
		String javaClasses = LzStringUtils.decompressFromBase64(form.getJavaClasses());
		// remove existing additionals folder to avoid problems such as old specification for not existing process 
		deleteAdditionalsFolder(additionalsFolderPath);
		formTemplateService.loadToSystem(formTemplates, additionalsFolderPath);
		processSpecificationService.loadToSystem(processSpecifications, additionalsFolderPath);
		formPreviewProcessDataSetsService.loadToSystem(formPreviewProcessDataSets, additionalsFolderPath);
		processGlobalSettingsService.loadToSystem(processGlobalSettings, additionalsFolderPath);
		javaCodeService.loadToSystem(javaClasses);
		if (BooleanUtils.isTrue(form.getExportJs())) {
			String autoJs = LzStringUtils.decompressFromBase64(form.getAutoJs());
			String customJs = LzStringUtils.decompressFromBase64(form.getCustomJs());
			jsCodeService.loadToSystem(pack.getId(), autoJs, customJs);
		}
		// acts when there was loaded opened auto saved xpdl
		resetAutoSaved(userId, form.getModuleStartTime());
		if (StringUtils.isNotBlank(form.getOpenedAutoSavedPath()))
			deleteAutoSaved(form.getOpenedAutoSavedPath());
		return buildPackageLoadResultSuccess();
	}

	/**
	 * Package "orders" with internal version "3" maps to "<repository>/orders/v3"; this is the
	 * same tree getSpecificationFiles searches.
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
	 * A failed delete is logged and loading continues on top of whatever files remain.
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

	/**
	 * Carries both the user-facing message and the engine's detailed validation text.
	 */
	private PackageLoadDto buildPackageLoadResultForLoadError(String loadError, String detailedError) {
		return packageLoadDtoBuilder.buildForLoadError(loadError, detailedError);
	}

	/**
	 * Message-only variant for failures with no detail to show.
	 */
	private PackageLoadDto buildPackageLoadResultForLoadError(String loadError) {
		return packageLoadDtoBuilder.buildForLoadError(loadError);
	}

	private PackageLoadDto buildPackageLoadResultSuccess() {
		return packageLoadDtoBuilder.buildSuccess();
	}

	/**
	 * Used by export when the package is already loaded, so the client gets the loaded package
	 * back instead of a second load.
	 */
	private PackageLoadDto buildPackageLoadResultForRefresh(org.enhydra.shark.xpdl.elements.Package pack) {
		return packageLoadDtoBuilder.buildForRefresh(pack);
	}

	@Override
	public PackageLoadDto refresh(String userId, PackageLoadForm form) {
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(form.getPackageId(), form.getPackageVersion());
		try {
			String xpdlRepositoryPath = buildXpdlRepositoryPath(pack);
			String xpdl = LzStringUtils.decompressFromBase64(form.getXpdl());
			backupXpdl(xpdlRepositoryPath, pack);
			
			// Blank means null, empty or whitespace only.
			if (StringUtils.isNotBlank(xpdl))
				generateXpdlFile(xpdl, xpdlRepositoryPath);
			else
				generateXpdlFile(form.getPackageId(), form.getPackageVersion(), xpdlRepositoryPath);
			
			// updatePackage receives only the last path segment, e.g. "orders.xpdl" from
			// "<repository>/orders.xpdl".
			String xpdlName = FilenameUtils.getName(xpdlRepositoryPath);
			XpdlPackageManager.getInstance().updatePackage(pack.getId(), xpdlName, true);
			// !important set package after update 
			pack = XpdlPackageManager.getInstance().getPackage(pack.getId());
		} catch (PackageInvalid exception) {
			log.warn(exception.getXPDLValidationErrors());
			return buildPackageLoadResultForLoadError("Nie mo\u017cna od\u015bwie\u017cy\u0107 pakietu. Pakiet jest niepoprawny.", exception.getXPDLValidationErrors());
		} catch (ExternalPackageInvalid exception) {
			log.warn(exception.getXPDLValidationErrors());
			return buildPackageLoadResultForLoadError("Nie mo\u017cna od\u015bwie\u017cy\u0107 pakietu. Pakiet jest niepoprawny.", exception.getXPDLValidationErrors());
		} catch (TooManyProcessesException exception) {
			return buildPackageLoadResultForLoadError("Wgranie pakietu spowoduje przekroczenie limitu licencji.");
		} catch (WrongProcessesException exception) {
			return buildPackageLoadResultForLoadError("W pakiecie zosta\u0142y wykryte procesy niezgodne z licencj\u0105.");
		} catch (XpdlPackageValidationException exception) {
			Locale locale = LocaleContextHolder.getLocale();
			// Unlike export, the validation failure here carries the message translated for the
			// current request's locale.
			return buildPackageLoadResultForLoadError("Wyst\u0105pi\u0142 b\u0142\u0105d walidacji pakietu.", exception.getTranslatedMessage(locale));
		} catch (Exception exception) {
			return buildPackageLoadResultForLoadError("Wyst\u0105pi\u0142 b\u0142\u0105d podczas od\u015bwie\u017cania pakietu.", exception.getMessage());
		}
		
		try {
			return executeAfterPackageLoadActions(userId, form, pack);
		} catch (Exception exception) {
			return buildPackageLoadResultForLoadError("Pakiet od\u015bwie\u017cono. Wyst\u0105pi\u0142 b\u0142\u0105d podczas \u0142adowania pozosta\u0142ych komponent\u00f3w.");
		}
	}

	/**
	 * Full repository path of the package's file, built from the name resolved below.
	 */
	private String buildXpdlRepositoryPath(org.enhydra.shark.xpdl.elements.Package pack) throws Exception {
		StringBuilder path = new StringBuilder();
		path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		path.append(File.separator);
		path.append(getXpdlNameByPackageId(pack));
		return path.toString();
	}

	/**
	 * The manager's registered file name wins; if it is blank the name falls back to the package
	 * name plus ".xpdl".
	 */
	private String getXpdlNameByPackageId(org.enhydra.shark.xpdl.elements.Package pack) throws Exception {
		String name = XpdlPackageManager.getInstance().getFileNameByPackageId(pack.getId());
		if (StringUtils.isNotBlank(name)) {
			return name;
		} else {
			return buildXpdlFileName(pack);
		}
	}

	private String buildXpdlFileName(org.enhydra.shark.xpdl.elements.Package pack) {
		StringBuilder name = new StringBuilder();
		name.append(pack.getName());
		name.append(".xpdl");
		return name.toString();
	}

	/**
	 * copyFile throws when the source is missing, which aborts the refresh before anything is
	 * overwritten; an existing backup with the same name is replaced.
	 */
	private void backupXpdl(String xpdlRepositoryPath, org.enhydra.shark.xpdl.elements.Package pack) throws IOException {
		// backup XPDL file
		File srcFile = new File(xpdlRepositoryPath);
		File destFile = new File(buildXpdlBackupFilePath(xpdlRepositoryPath, pack));

		FileUtils.copyFile(srcFile, destFile);
	}

	/**
	 * "<repository>/orders.xpdl" at internal version 3 gives "<repository>/orders.xpdl.v3".
	 */
	private String buildXpdlBackupFilePath(String xpdlRepositoryPath, org.enhydra.shark.xpdl.elements.Package pack) {
		StringBuilder name = new StringBuilder();
		name.append(xpdlRepositoryPath);
		name.append(".v");
		name.append(pack.getInternalVersion());
		return name.toString();
	}

	/**
	 * Branches on the lower-cased extension of the uploaded name. A ".xpdl" upload is stored and
	 * parsed as is, a ".zip" is unpacked entry by entry into the XPDL location and its companion
	 * folder, and anything else returns the error DTO. Both accepted kinds are stored under
	 * "xpdl/uploaded/<user>" and recorded as a disc recent file.
	 */
	@Override
	public XpdlOpenDto openFromDisc(String userId, OpenForm form) {
		// get uploaded file bytes
		CommonsMultipartFile file = form.getFile();
		byte[] bytes = file.getBytes();
		// save file under XPDL uploaded folder
		String xpdlFolderLocation = buildUploadedXpdlFolderLocation(userId);
		String xpdlLocation = buildXpdlLocation(xpdlFolderLocation, file);
		
		if (FilenameUtils.isExtension(StringUtils.lowerCase(file.getOriginalFilename()), "xpdl")) {
			try {
				// The bytes are stored before parsing, so an upload that fails to parse still
				// remains in the store.
				pluginService.save(xpdlLocation, bytes);
				JSONObject xpdl = xmlService.read(bytes);
				
				recentFileService.setForDisc(userId, xpdlLocation);
				
				return buildOpenXpdlSuccess(xpdl);
			} catch (Exception exception) {
					log.error(exception.getMessage(), exception);
					return buildOpenXpdlError();
			} 
		} else if (FilenameUtils.isExtension(StringUtils.lowerCase(file.getOriginalFilename()), "zip")) {
			InputStream inputStream = null;
			ZipInputStream zipInputStream = null;
			
			try {
			    // Entries are matched by lower-cased extension: xpdl, xml (form templates), spec,
			    // fpds and gsett; other entries are skipped. Each .xpdl entry is written to the
			    // same location, so with several the last one wins. With none, xpdl stays an empty
			    // object and xpdlText stays empty.
			    inputStream = new ByteArrayInputStream(bytes);
				zipInputStream = new ZipInputStream(inputStream);
				String additionalsFolderLocation = buildAdditionalsFolderLocation(xpdlLocation);
				ZipEntry entry = null;
				JSONObject xpdl = new JSONObject();
				String xpdlText = "";
				JSONArray formTemplates = new JSONArray();
				List<ProcessSpecification> processSpecifications = new ArrayList<ProcessSpecification>();
				List<FormPreviewProcessDataSets> formPreviewProcessDataSets = new ArrayList<FormPreviewProcessDataSets>();
				List<ProcessGlobalSettings> processGlobalSettings = new ArrayList<ProcessGlobalSettings>();
				// read files from zip one by one and prepare JSON files for UI
				while ((entry = zipInputStream.getNextEntry()) != null) {
					if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()), "xpdl")) {
						// toByteArray reads only up to the end of the current entry, because
						// ZipInputStream signals end-of-stream at each entry boundary.
						byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
						xpdlText = new String(entryBytes, Charset.forName("UTF-8"));
						pluginService.save(xpdlLocation, entryBytes);
						xpdl = xmlService.read(entryBytes);
					} else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()), "xml")) {
						// Throws for an entry that would resolve outside the companion folder,
						// which ends in the catch below and the error DTO.
						String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
						byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
						pluginService.save(entryLocation, entryBytes);
						formTemplates.put(formTemplateService.openFromDisc(entryBytes));
					} else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()), "spec")) {
						String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
						byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
						pluginService.save(entryLocation, entryBytes);
						processSpecifications.add(processSpecificationService.openFromDisc(entryBytes));
					} else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()), "fpds")) {
						String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
						byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
						pluginService.save(entryLocation, entryBytes);
						formPreviewProcessDataSets.add(formPreviewProcessDataSetsService.openFromDisc(entryBytes));
					} else if (FilenameUtils.isExtension(StringUtils.lowerCase(entry.getName()), "gsett")) {
						String entryLocation = buildAdditionalsFileLocation(additionalsFolderLocation, entry);
						byte[] entryBytes = IOUtils.toByteArray(zipInputStream);
						pluginService.save(entryLocation, entryBytes);
						processGlobalSettings.add(processGlobalSettingsService.openFromDisc(entryBytes));
					} 
					// Moves the stream past any unread data of the current entry so getNextEntry
					// starts cleanly.
					zipInputStream.closeEntry();
				}
				
				// The supplier needs a parsed package, so it is built from the text of the last
				// XPDL entry, and only when supplying is needed.
				if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
					org.enhydra.shark.xpdl.elements.Package pack = PweUtils.getPackage(xpdlText, true); 
					dtButtonSpecificationSupplier.supply(pack, processSpecifications);
				}
				
				recentFileService.setForDisc(userId, xpdlLocation);
				
				return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets, processGlobalSettings);
			} catch (Exception exception) {
				log.error(exception.getMessage(), exception);
				return buildOpenXpdlError();
			} finally {
				// Closed in reverse order of creation; closeQuietly ignores nulls and close
				// errors.
				IOUtils.closeQuietly(zipInputStream);
				IOUtils.closeQuietly(inputStream);
			}
		} else {
			return buildOpenXpdlError();
		}
	}

	/**
	 * User "u1" maps to "xpdl/uploaded/u1".
	 */
	private String buildUploadedXpdlFolderLocation(String userId) {
		StringBuilder location = new StringBuilder();
		location.append("xpdl/uploaded");
		location.append("/");
		location.append(userId);
		return location.toString();
	}

	/**
	 * The base name drops any client-side directories and the extension, so "C:\tmp\Orders.zip" is
	 * stored at "xpdl/uploaded/u1/Orders.xpdl".
	 */
	private String buildXpdlLocation(String xpdlFolderLocation, CommonsMultipartFile file) {
		StringBuilder location = new StringBuilder();
		location.append(xpdlFolderLocation);
		location.append("/");
		location.append(FilenameUtils.getBaseName(file.getOriginalFilename()));
		location.append(".xpdl");
		return location.toString();
	}

	/**
	 * "xpdl/uploaded/u1/Orders.xpdl" gives companion folder "xpdl/uploaded/u1/Orders".
	 */
	private String buildAdditionalsFolderLocation(String xpdlLocation) {
		StringBuilder location = new StringBuilder();
		location.append(FilenameUtils.getFullPath(xpdlLocation));
		location.append(FilenameUtils.getBaseName(xpdlLocation));
		return location.toString();
	}

	/**
	 * Both paths are normalized with "/" separators; normalize returns null when ".." climbs above
	 * the start. The entry path must begin with the folder plus "/". Entry "forms/a.xml" passes,
	 * while "../other/x.spec" normalizes to "xpdl/uploaded/u1/other/x.spec" and is rejected.
	 */
	private String buildAdditionalsFileLocation(String additionalsFolderLocation, ZipEntry entry) {
		StringBuilder location = new StringBuilder();
		location.append(additionalsFolderLocation);
		location.append("/");
		location.append(entry.getName());
		String normalizedFolder = FilenameUtils.normalize(additionalsFolderLocation, true);
		String normalizedLocation = FilenameUtils.normalize(location.toString(), true);
		if (normalizedFolder == null || normalizedLocation == null || !normalizedLocation.startsWith(normalizedFolder + "/")) {
			throw new IllegalArgumentException("Zip entry is outside of the target folder: " + entry.getName());
		}
		return location.toString();
	}

	/**
	 * XPDL-only success, used by the single-file upload, example and process openers.
	 */
	private XpdlOpenDto buildOpenXpdlSuccess(JSONObject xpdl) {
		return xpdlOpenDtoBuilder.buildSuccess(xpdl);
	}

	/**
	 * Full success with every companion collection, used by the zip, system, stored and
	 * package-version openers.
	 */
	private XpdlOpenDto buildOpenXpdlSuccess(JSONObject xpdl, JSONArray formTemplates, List<ProcessSpecification> processSpecifications, List<FormPreviewProcessDataSets>  formPreviewProcessDataSets, List<ProcessGlobalSettings> processGlobalSettings) {
		return xpdlOpenDtoBuilder.buildSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets, processGlobalSettings);
	}

	private XpdlOpenDto buildOpenXpdlError() {
		return xpdlOpenDtoBuilder.buildError();
	}

	/**
	 * The form's path holds a package id here. The content is read without a version, while
	 * companion files come from the folder of the package object's internal version. An id the
	 * manager no longer knows is removed from recent files and returns the error DTO.
	 */
	@Override
	public XpdlOpenDto openFromSystem(String userId, OpenForm form) {
		String packageId = form.getPath();
		try {
			org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(packageId);
			if (pack != null) {
				byte[] bytes = getPackageBytes(packageId);
				JSONObject xpdl = xmlService.read(bytes);
				String additionalsFolderPath = buildAdditionalsFolderPath(pack);
				JSONArray formTemplates = formTemplateService.openFromSystem(additionalsFolderPath);
				List<ProcessSpecification> processSpecifications = processSpecificationService.openFromSystem(additionalsFolderPath);
				List<FormPreviewProcessDataSets> formPreviewProcessDataSets = formPreviewProcessDataSetsService.openFromSystem(additionalsFolderPath); 
				List<ProcessGlobalSettings> processGlobalSettings = processGlobalSettingsService.openFromSystem(additionalsFolderPath);
				
				if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
					dtButtonSpecificationSupplier.supply(pack, processSpecifications);
				}
				
				recentFileService.setForSystem(userId, packageId);
				
				return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets, processGlobalSettings);
			} else {
				recentFileService.deleteForSystem(packageId);
				return buildOpenXpdlError();
			}
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return buildOpenXpdlError();
		}
	}

	/**
	 * Companion prefix comes from the user's saved folder and the file's base name, e.g.
	 * "xpdl/saved/u1/orders"; opening records a recent file.
	 */
	@Override
	public XpdlOpenDto openFromSaved(String userId, OpenForm form) {
		String xpdlLocation = form.getPath();
		String additionalsLocationPrefix = buildAdditionalsLocationPrefix(buildSavedXpdlFolderLocation(userId), xpdlLocation);
		return openFromStored(userId, xpdlLocation, additionalsLocationPrefix, true);
	}

	/**
	 * Only the base name of the location is kept, so "xpdl/saved/u1/orders.xpdl" under prefix
	 * "xpdl/saved/u1" gives "xpdl/saved/u1/orders".
	 */
	private String buildAdditionalsLocationPrefix(String subPrefix, String xpdlLocation) {
		StringBuilder prefix = new StringBuilder();
		prefix.append(subPrefix);
		prefix.append("/");
		prefix.append(FilenameUtils.getBaseName(xpdlLocation));
		return prefix.toString();
	}

	/**
	 * The prefix comes from the file's own folder rather than the user id, and autosaves are not
	 * added to recent files.
	 */
	@Override
	public XpdlOpenDto openFromAutoSaved(String userId, OpenForm form) {
		String xpdlLocation = form.getPath();
		String additionalsLocationPrefix = buildAutoSavedAdditionalsLocationPrefix(xpdlLocation);
		return openFromStored(userId, xpdlLocation, additionalsLocationPrefix, false);
	}

	/**
	 * "xpdl/autosaved/u1/123/orders <time>.xpdl" gives "xpdl/autosaved/u1/123/orders <time>",
	 * matching the folder executeSave created for that autosave.
	 */
	private String buildAutoSavedAdditionalsLocationPrefix(String xpdlLocation) {
		StringBuilder prefix = new StringBuilder();
		prefix.append(FilenameUtils.getFullPath(xpdlLocation));
		prefix.append(FilenameUtils.getBaseName(xpdlLocation));
		return prefix.toString();
	}

	/**
	 * Common reader for saved, autosaved and uploaded files. The XPDL bytes come from the plugin
	 * store and the four companion kinds from the prefix. The raw bytes are parsed again into a
	 * package only when the supplier needs one. Any failure, such as an unreadable resource,
	 * returns the error DTO.
	 */
	private XpdlOpenDto openFromStored(String userId, String xpdlLocation, String additionalsLocationPrefix, boolean addRecentFile) {
		try {
			PluginStoreResource pluginStoreResource = pluginService.getSavedResource(xpdlLocation);
			byte[] xpdlBytes = IOUtils.toByteArray(pluginStoreResource.getInputStream());
			JSONObject xpdl = xmlService.read(xpdlBytes);
			JSONArray formTemplates = formTemplateService.openFromSaved(additionalsLocationPrefix);
			List<ProcessSpecification> processSpecifications = processSpecificationService.openFromSaved(additionalsLocationPrefix);
			List<FormPreviewProcessDataSets> formPreviewProcessDataSets = formPreviewProcessDataSetsService.openFromSaved(additionalsLocationPrefix);
			List<ProcessGlobalSettings> processGlobalSettings = processGlobalSettingsService.openFromSaved(additionalsLocationPrefix);
			
			if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
				String xpdlText = new String(xpdlBytes, Charset.forName("UTF-8"));
				org.enhydra.shark.xpdl.elements.Package pack = PweUtils.getPackage(xpdlText, true); 
				dtButtonSpecificationSupplier.supply(pack, processSpecifications);
			}
			
			if (addRecentFile)
				recentFileService.setForSaved(userId, xpdlLocation);

			return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets, processGlobalSettings);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return buildOpenXpdlError();
		}
	}

	/**
	 * Dispatches on where the user's recent entry came from and passes the same form on, so its
	 * path must be a package id for SYSTEM and a store location otherwise. DISC reopens the stored
	 * upload rather than asking for the file again; an unknown entry or location returns the error
	 * DTO.
	 */
	@Override
	public XpdlOpenDto openRecentFile(String userId, OpenForm form) {
		RecentFileDto dto = recentFileService.getForUser(userId, form.getPath());
		if (dto != null) {
			switch (RecentFileLocationName.getByName(dto.getLocationName())) {
				case DISC:
					return openFromUploaded(userId, form);
				case SYSTEM:
					return openFromSystem(userId, form);
				case SAVED:
					return openFromSaved(userId, form);
				default:
					return buildOpenXpdlError();
			}
		} else {
			return buildOpenXpdlError();
		}
	}

	/**
	 * Mirrors the layout openFromDisc writes, e.g. "xpdl/uploaded/u1/Orders.xpdl" with companions
	 * under "xpdl/uploaded/u1/Orders".
	 */
	private XpdlOpenDto openFromUploaded(String userId, OpenForm form) {
		String xpdlLocation = form.getPath();
		String additionalsLocationPrefix = buildAdditionalsLocationPrefix(buildUploadedXpdlFolderLocation(userId), xpdlLocation);
		return openFromStored(userId, xpdlLocation, additionalsLocationPrefix, true);
	}

	/**
	 * Reads a bundled plugin resource by path and returns only the XPDL, without companion files
	 * or a recent-file entry.
	 */
	@Override
	public XpdlOpenDto openExample(OpenForm form) {
		try {
			Resource resource = pluginService.getResource(form.getPath());
			JSONObject xpdl = xmlService.read(resource.getInputStream());
			return buildOpenXpdlSuccess(xpdl);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return buildOpenXpdlError();
		}
	}

	/**
	 * Content and companion files both come from the requested version. The package is
	 * dereferenced inside the try, so an unknown id/version pair ends in the error DTO.
	 */
	@Override
	public XpdlOpenDto openPackageVersion(OpenForm form) {
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackage(form.getPackageId(), form.getPackageVersion());
		 
		try {
			byte[] bytes = getPackageBytes(pack.getId(), pack.getInternalVersion());
			JSONObject xpdl = xmlService.read(bytes);
			String additionalsFolderPath = buildAdditionalsFolderPath(pack);
			JSONArray formTemplates = formTemplateService.openFromSystem(additionalsFolderPath);
			List<ProcessSpecification> processSpecifications = processSpecificationService.openFromSystem(additionalsFolderPath);
			List<FormPreviewProcessDataSets> formPreviewProcessDataSets = formPreviewProcessDataSetsService.openFromSystem(additionalsFolderPath); 
			List<ProcessGlobalSettings> processGlobalSettings = processGlobalSettingsService.openFromSystem(additionalsFolderPath);
			
			if (dtButtonSpecificationSupplier.shouldSupply(processSpecifications)) {
				dtButtonSpecificationSupplier.supply(pack, processSpecifications);
			}
			
			return buildOpenXpdlSuccess(xpdl, formTemplates, processSpecifications, formPreviewProcessDataSets, processGlobalSettings);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return buildOpenXpdlError();
		}
	}

	/**
	 * Finds the package containing the process definition and returns only its XPDL; an unknown id
	 * also ends in the error DTO.
	 */
	@Override
	public XpdlOpenDto openProcess(OpenForm form) {
		org.enhydra.shark.xpdl.elements.Package pack = XpdlPackageManager.getInstance().getPackageByProcessDefinitionId(form.getProcessDefId());
		try {
			byte[] bytes = getPackageBytes(pack.getId(), pack.getInternalVersion());
			JSONObject xpdl = xmlService.read(bytes);
			return buildOpenXpdlSuccess(xpdl);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
			return buildOpenXpdlError();
		}
	}

	/**
	 * Writes one "header: value" line per ERROR_FIELDS key for each error, then a blank line, so
	 * an error with object "Activity" starts with the object header followed by ": Activity". A
	 * key missing from either map prints as "null"; no errors gives an empty array.
	 */
	@Override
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
	 * Decides whether a variable's new type fits the column already holding its data, using a
	 * dedicated Hibernate session and transaction. With no table, no column or an empty table any
	 * type is accepted. On failure the transaction is rolled back and the error rethrown wrapped;
	 * the session is closed either way.
	 */
	@Override
	public VariableTypeValidationDto validateVariableType(ValidateVariableTypeForm form) {
		VariableTypeValidationDto dto = new VariableTypeValidationDto();
		SessionFactory sessionFactory = HibernateUtil.getSessionFactory();
		Session session = sessionFactory.openSession();
		Transaction transaction = session.beginTransaction();
		try {
			String processDefId = form.getProcessDefId();
			// The process's data table name is derived from its definition id by XpdlTools.
			String tableName = XpdlTools.getTableName(processDefId);
			String variableId = form.getVariableId();
			// compare the variable type with the existing column class only when the table holds data
			if (shouldCheckVariableTypeChange(tableName, variableId, session)) {
				String variableType = form.getVariableType();
				String placement = form.getPlacement();
				// The requested class depends on both the variable type and its placement.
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
			if (session.isOpen())
				session.close();
		}
		
		return dto;
	}

	/**
	 * Short-circuit order matters: the column is looked up only once the table exists, and
	 * emptiness is checked only once both exist.
	 */
	private boolean shouldCheckVariableTypeChange(String tableName, String variableId, Session session) {
		return XpdlTools.checkTableExists(tableName, session) &&
			   XpdlTools.checkColumnExists(tableName, variableId, session) && 
			   !XpdlTools.isTableEmpty(tableName, session);
	}

	/**
	 * Removes the autosave folder of one user and module start time and reports true without
	 * checking the outcome.
	 */
	@Override
	public boolean resetAutoSaved(String userId, String moduleStartTime) {
		deleteAutoSaved(userId, moduleStartTime); 
		return true;
	}

	/**
	 * Deletes "xpdl/autosaved/<user>/<moduleStartTime>" with its XPDL files and companion folders.
	 */
	public void deleteAutoSaved(String userId, String moduleStartTime) {
		String xpdlFolderLocation = buildAutoSavedXpdlFolderLocation(userId, moduleStartTime);
		pluginService.delete(xpdlFolderLocation);
	}

	/**
	 * Deletes the whole folder containing the given file, e.g. "xpdl/autosaved/u1/123/" for a file
	 * inside it, so the companion folder goes too; always returns true.
	 */
	@Override
	public boolean deleteAutoSaved(String path) {
		String xpdlFolderLocation = FilenameUtils.getFullPath(path);
		pluginService.delete(xpdlFolderLocation);
		return true;
	}
}
