/*
 * Manages Java classes kept as source code in the database and keyed by qualified name. Lookups
 * return the stored source, or an empty template when nothing is stored. Validation first checks
 * the name against the classpath and only then compiles the source in memory with the JDK
 * compiler, using the context class loader's URLs as the classpath. Records are created, updated
 * and deleted under transactions. Requested classes can be exported as a zip, or compiled into a
 * classpath directory and loaded through a class loader built on the plugin's loader. The export
 * and load operations each write a manual audit entry.
 */
package com.valdador.plugin.pwe.service.javacode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.dao.javacode.JavaCodeDao;
import com.valdador.plugin.pwe.model.javacode.JavaCode;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.template.JavaCodeTemplateService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.util.PweClassLoader;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.StringJavaFileObject;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeCompilationDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.JavaCodeValidationDto;
import com.valdador.plugin.pwe.web.support.dto.javacode.builder.JavaCodeCompilationDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.javacode.builder.JavaCodeDtoBuilder;
import com.valdador.plugin.pwe.web.support.dto.javacode.builder.JavaCodeValidationDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.JavaCodeForm;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Provides(JavaCodeService.class)
public class JavaCodeServiceImpl implements JavaCodeService {

	public static Logger log = Logger.getLogger(JavaCodeServiceImpl.class);
	
	@Autowired
	private JavaCodeDao javaCodeDao;
	
	@Autowired
	private JavaCodeDtoBuilder javaCodeDtoBuilder;
	
	@Autowired
	private JavaCodeTemplateService javaCodeTemplateService;
	
	@Autowired
	private JavaCodeValidationDtoBuilder javaCodeValidationDtoBuilder;
	
	@Autowired
	private JavaCodeCompilationDtoBuilder javaCodeCompilationDtoBuilder;
	
	@Autowired
	private PluginService pluginService;
	
	@Autowired
	private ZipService zipService;

	/**
	 * The template built for a missing record is returned without being saved.
	 */
	@Override
	public JavaCodeDto get(String userId, JavaCodeForm form) {
		JavaCode javaCode = javaCodeDao.getByQualifiedName(form.getQualifiedName());
		if (javaCode != null)
			return javaCodeDtoBuilder.build(javaCode);
		String sourceCode = javaCodeTemplateService.generateEmptySourceCode(userId, form);
		return javaCodeDtoBuilder.build(userId, form.getQualifiedName(), sourceCode);
	}

	@Override
	public JavaCodeValidationDto validate(JavaCodeDto dto) {
		// Compilation runs only when the name is allowed. A rejected name gets a result with no
		// compilation data.
		boolean canAddToClasspath = canAddToClasspath(dto);
		if (canAddToClasspath) {
			JavaCodeCompilationDto compilationResult = compileSourceCode(dto);
			return buildValidationResult(canAddToClasspath, compilationResult);
		}
		return buildValidationResult(canAddToClasspath);
	}
	
	/**
	 * A name that already resolves on the classpath is accepted only if a stored record with that
	 * name exists. A name that does not resolve is always accepted.
	 */
	private boolean canAddToClasspath(JavaCodeDto dto) {
		String qualifiedName = dto.getQualifiedName();
		return !PweUtils.doesClassExistInClasspath(qualifiedName)
				|| javaCodeDao.getByQualifiedName(qualifiedName) != null;	
	}
	
	/**
	 * Diagnostics are collected in the current request's locale. The task returns a Boolean, and
	 * anything other than TRUE is treated as failure, with the diagnostics passed on.
	 */
	private JavaCodeCompilationDto compileSourceCode(JavaCodeDto dto) {
		DiagnosticCollector<JavaFileObject> diagnosticCollector = new DiagnosticCollector<>();
		Locale locale = LocaleContextHolder.getLocale();
		JavaCompiler.CompilationTask task = buildCompilationTask(dto, diagnosticCollector, locale);
		if (BooleanUtils.isTrue(task.call()))
			return buildCorrectCompilationResult();
		return buildIncorrectCompilationResult(diagnosticCollector);
	}
	
	private JavaCodeValidationDto buildValidationResult(boolean canAddToClasspath,
			JavaCodeCompilationDto compilationResult) {
		return javaCodeValidationDtoBuilder.build(canAddToClasspath, compilationResult);
	}
	
	private JavaCodeValidationDto buildValidationResult(boolean canAddToClasspath) {
		return javaCodeValidationDtoBuilder.build(canAddToClasspath);
	}
	
	private JavaCodeCompilationDto buildCorrectCompilationResult() {
		return javaCodeCompilationDtoBuilder.build(true);
	}
	
	private JavaCodeCompilationDto buildIncorrectCompilationResult(DiagnosticCollector<JavaFileObject> diagnosticCollector) {
		return javaCodeCompilationDtoBuilder.build(false, diagnosticCollector.getDiagnostics());
	}
	
	private JavaCompiler.CompilationTask buildCompilationTask(JavaCodeDto dto, 
			DiagnosticCollector<JavaFileObject> diagnosticCollector, Locale locale) {
		// ToolProvider returns a compiler only when running on a JDK, so this path needs one.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnosticCollector, 
				locale, Charset.forName("UTF-8"));
		// The classpath lets the submitted source reference the application's classes.
		List<String> options = buildBaseCompilerOptions();
		StringJavaFileObject javaFileObject = new StringJavaFileObject(dto.getQualifiedName(), dto.getSourceCode());
		Iterable<? extends JavaFileObject> compilationUnits = Arrays.asList(javaFileObject);
		JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnosticCollector, 
				options, null, compilationUnits);
		task.setLocale(locale);
		return task;
	}
	
	private List<String> buildBaseCompilerOptions() {
		List<String> options = new ArrayList<>();
		options.addAll(Arrays.asList("-classpath", buildClasspath()));
		return options;
	}
	
	private String buildClasspath() {
		StringBuilder classpath = new StringBuilder();
		// The context class loader must be a URLClassLoader, or the cast throws
		// ClassCastException.
		URLClassLoader classLoader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
		URL[] urls = classLoader.getURLs();
		if (ArrayUtils.isNotEmpty(urls)) {
			for (URL url : urls) {
				classpath.append(buildClasspath(url));
			}
		}
		return classpath.toString();
	}
	
	private String buildClasspath(URL url) {
		try {
			StringBuilder classpath = new StringBuilder();
			// Each entry is URL-decoded and followed by the path separator, so the result keeps a
			// trailing separator. Example: on Unix, URLs for "/a%20b/x.jar" and "/c/" give "/a
			// b/x.jar:/c/:".
			classpath.append(URLDecoder.decode(url.getFile(), "UTF-8")).append(File.pathSeparator);
			return classpath.toString();
		} catch (UnsupportedEncodingException exception) {
			log.error(exception.getMessage(), exception);  // NOSONAR
			return "";
		}
	}

	/**
	 * An existing record gets only its source replaced. Otherwise a new entity is extracted from
	 * the DTO and saved, and success means the DAO returned a non-null id, which is cast to Long.
	 */
	@Override
	@Transactional
	public boolean set(JavaCodeDto dto) {
		JavaCode javaCode = javaCodeDao.getByQualifiedName(dto.getQualifiedName());
		if (javaCode != null) {
			javaCode.setSourceCode(dto.getSourceCode());
			javaCodeDao.update(javaCode);
			return true;
		}
		javaCode = javaCodeDtoBuilder.extract(dto);
		Long id = (Long) javaCodeDao.save(javaCode);
		return id != null;
	}
	
	@Override
	@Transactional
	public boolean set(String userId, JavaCodeDto dto) {
		JavaCode javaCode = javaCodeDao.getByQualifiedName(dto.getQualifiedName());
		if (javaCode != null) {
			javaCode.setSourceCode(dto.getSourceCode());
			javaCodeDao.update(javaCode);
			return true;
		}
		javaCode = javaCodeDtoBuilder.extract(userId, dto);
		Long id = (Long) javaCodeDao.save(javaCode);
		return id != null;
	}

	@Override
	@Transactional
	public boolean delete(String qualifiedName) {
		JavaCode javaCode = javaCodeDao.getByQualifiedName(qualifiedName);
		if (javaCode != null) {
			javaCodeDao.delete(javaCode);
			return true;
		}
		return false;
	}
	
	@Override
	public String getSourceCodeFromTemplate(String userId, JavaCodeForm form) {
		return javaCodeTemplateService.generateSourceCode(userId, form);
	}

	@Override
	public byte[] generate(String userId, String javaClasses) {
		Date started = new Date();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(byteArrayOutputStream);
		ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream, Charset.forName("UTF-8"));
		try {
			List<String> qualifiedNames = new ArrayList<>();
			addToZip(zipOutputStream, userId, javaClasses, qualifiedNames);
			zipOutputStream.finish();
			zipOutputStream.flush();
			logGenerateSourceCodesAudit(userId, started, true, qualifiedNames);
			return byteArrayOutputStream.toByteArray();
		} catch (IOException exception) {
			log.error(exception.getMessage(), exception);  // NOSONAR
			logGenerateSourceCodesAudit(userId, started, false, new ArrayList<>());
			return new byte[0];
		} finally {
			IOUtils.closeQuietly(zipOutputStream);
		}
	}
	
	private void logGenerateSourceCodesAudit(String userId, Date started, boolean success, List<String> qualifiedNames) {
		Map<String, Object> params = new LinkedHashMap<>();
		// The list is passed as a single vararg, so the stored value is its toString form, for
		// example "[a.B, c.D]".
		params.put("pwe.audit.generate.sourcecodes.param.qualifiednames", StringUtils.joinWith(", ", qualifiedNames));
		ManualAuditBuilder.getInstance()
				.type(AuditType.AUDIT_GENERATE_SOURCE_CODES.getValue())
				.username(userId)
				.success(success)
				.params(params)
				.started(started)
				.stopped(new Date())
				.build()
				.log();
	}
	
	
	/**
	 * Parses a JSON array of forms and fills the caller's list with every requested name,
	 * duplicates included. A null or empty parse adds no classes, and the zip service still
	 * receives an empty list. Stored records supply source. Names with no record get an empty
	 * template. Example: request A and B with only A stored, and the zip holds A's stored source
	 * plus B's template.
	 */
	public void addToZip(ZipOutputStream zipOutputStream, String userId, String javaClasses, 
			List<String> qualifiedNames) throws IOException {
		List<JavaCodeDto> dtos = new ArrayList<>();
		List<JavaCodeForm> forms = new Gson().fromJson(javaClasses, new TypeToken<List<JavaCodeForm>>(){}.getType());
		if (CollectionUtils.isNotEmpty(forms)) {
			Map<String, JavaCodeForm> classesMap = new HashMap<>();
			for (JavaCodeForm form : forms) {
				String qualifiedName = form.getQualifiedName();
				qualifiedNames.add(qualifiedName);
				// When duplicate names appear, the map keeps the last form for each.
				classesMap.put(qualifiedName, form);
			}
			List<JavaCode> javaCodes = javaCodeDao.getAllByQualifiedName(qualifiedNames);
			for (JavaCode javaCode : javaCodes) {
				String qualifiedName = javaCode.getQualifiedName();
				// Removing every stored name leaves only the names that need a template.
				classesMap.remove(qualifiedName);
				dtos.add(javaCodeDtoBuilder.build(javaCode));
			}
			// HashMap order is unspecified, so template entries follow the stored ones in no fixed
			// order.
			for (String qualifiedName : classesMap.keySet()) {
				JavaCodeForm form = classesMap.get(qualifiedName);
				dtos.add(javaCodeDtoBuilder.build(userId, form.getQualifiedName(), javaCodeTemplateService.generateEmptySourceCode(userId, form)));
			}
		}
		zipService.addToZip(zipOutputStream, dtos);
	}

	@Override
	public void addToZip(ZipOutputStream zipOutputStream, String userId, String javaClasses) throws IOException {
		List<String> qualifiedNames = new ArrayList<>();
		addToZip(zipOutputStream, userId, javaClasses, qualifiedNames);
	}
	
	@Override
	public void loadToSystem(String userId, String javaClasses) {
		Date started = new Date();
		List<String> loadedQualifiedNames = new ArrayList<>();
		List<JavaCodeForm> forms = new Gson().fromJson(javaClasses, new TypeToken<List<JavaCodeForm>>(){}.getType());
		if (CollectionUtils.isNotEmpty(forms)) {
			List<String> qualifiedNames = new ArrayList<>();
			for (JavaCodeForm form : forms) {
				qualifiedNames.add(form.getQualifiedName());
			}
			List<JavaCode> javaCodes = javaCodeDao.getAllByQualifiedName(qualifiedNames);
			if (CollectionUtils.isNotEmpty(javaCodes)) {
				String classesRepositoryPath = getClassesRepositoryPath();
				List<String> options = buildBaseCompilerOptions();
				// The -d option makes the compiler write class files into the repository directory
				// rather than next to the sources.
				options.addAll(Arrays.asList("-d", classesRepositoryPath));
				for (JavaCode javaCode : javaCodes) {
					// A failure is logged and the loop moves on, so one bad class does not stop
					// the others.
					if (!loadToSystem(classesRepositoryPath, options, javaCode)) {
						log.warn("Nie udalo sie zaladowac do systemu klasy " + javaCode.getQualifiedName());
						continue;
					}
					loadedQualifiedNames.add(javaCode.getQualifiedName());
				}
			}
		}
		logSourceCodesLoadAudit(userId, started, loadedQualifiedNames);
	}
	
	private void logSourceCodesLoadAudit(String userId, Date started, List<String> qualifiedNames) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("pwe.audit.sourcecodes.load.param.qualifiednames", StringUtils.joinWith(", ", qualifiedNames));
		ManualAuditBuilder.getInstance()
				.type(AuditType.AUDIT_LOAD_SOURCE_CODES.getValue())
				.username(userId)
				.success(!qualifiedNames.isEmpty())
				.params(params)
				.started(started)
				.stopped(new Date())
				.build()
				.log();
	}
	
	/**
	 * Returns the absolute path of the first URL that decodes to an existing directory, skipping
	 * jars and URLs that cannot be decoded. Returns an empty string if none qualifies.
	 */
	private String getClassesRepositoryPath() {
		URLClassLoader classLoader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
		URL[] urls = classLoader.getURLs();
		if (ArrayUtils.isNotEmpty(urls)) {
			for (URL url : urls) {
				try {
					String path = URLDecoder.decode(url.getPath(), "UTF-8");
					File file = new File(path);
					if (!file.isDirectory())
						continue;
					return file.getAbsolutePath();
				} catch (UnsupportedEncodingException exception) {
					log.error(exception.getMessage(), exception);  // NOSONAR
				}
			}
		}
		return "";
	}
	
	private boolean loadToSystem(String classesRepositoryPath, List<String> options, JavaCode javaCode) {
		String qualifiedName = javaCode.getQualifiedName();
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StringJavaFileObject javaFileObject = new StringJavaFileObject(qualifiedName, javaCode.getSourceCode());
		Iterable<? extends JavaFileObject> compilationUnits = Arrays.asList(javaFileObject);
		// No diagnostic listener is given, so compiler errors are reported by the compiler's
		// default output rather than collected.
		JavaCompiler.CompilationTask task = compiler.getTask(null, null, null, 
				options, null, compilationUnits);
		// The return value reflects compilation only, because the result of loading is not
		// checked.
		if (BooleanUtils.isTrue(task.call())) {
			loadJavaClass(classesRepositoryPath, qualifiedName);
			return true;
		}
		return false;
	}
	
	/**
	 * A fresh PweClassLoader, parented on the plugin's class loader, is created on each call. The
	 * method reports whether a class came back.
	 */
	private boolean loadJavaClass(String classesRepositoryPath, String qualifiedName) {
		PweClassLoader classLoader = new PweClassLoader(pluginService.getClassLoader());
		Class<?> clazz = classLoader.loadClass(classesRepositoryPath, qualifiedName);
		return clazz != null;
	}
}
