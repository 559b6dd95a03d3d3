/*
 * Reads, saves and deletes stored JavaScript functions by function name, and joins stored
 * functions with generated stubs into one UTF-8 script. Each write first looks the name up, so an
 * existing record is updated in place and a missing one is created from the DTO. Script generation
 * drops names starting with CUF, loads stored code for the rest and adds template stubs for the
 * gaps. The public generate also logs an audit entry, while addToZip writes the same kind of bytes
 * as a zip entry.
 */
package com.valdador.plugin.pwe.service.jscode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.dao.jscode.JsCodeDao;
import com.valdador.plugin.pwe.model.jscode.JsCode;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.web.support.dto.jscode.JsCodeDto;
import com.valdador.plugin.pwe.web.support.dto.jscode.builder.JsCodeDtoBuilder;
import com.valdador.plugin.pwe.web.support.form.JsCodeForm;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Provides(JsCodeService.class)
public class JsCodeServiceImpl implements JsCodeService {

	public static Logger log = Logger.getLogger(JsCodeServiceImpl.class);

	/**
	 * Platform line separator, so the line endings of the generated script depend on the server's
	 * operating system.
	 */
	private final static String ENTER = System.getProperty("line.separator");
	private final static String CUF_PREFIX = "CUF";

	@Autowired
	private JsCodeDao jsCodeDao;
	@Autowired
	private JsCodeDtoBuilder jsCodeDtoBuilder;
	@Autowired
	private JsCodeTemplateService jsCodeTemplateService;
	@Autowired
	private ZipService zipService;

	@Override
	public JsCodeDto get(String functionName, JsCodeForm jsCodeForm) {
		// The lookup uses the form's function name; the functionName argument is only passed to
		// the builder when nothing is stored, together with a stub built from the form.
		JsCode jsCode = jsCodeDao.getByFunctionName(jsCodeForm.getFunctionName());
		
		if (jsCode != null) {
			return jsCodeDtoBuilder.build(jsCode);
		} else {
			String sourceCode = jsCodeTemplateService.generateEmptySourceCode(jsCodeForm);
			
			return jsCodeDtoBuilder.build(functionName, jsCodeForm.getFunctionName(), sourceCode);
		}
	}

	@Override
	@Transactional
	public boolean set(JsCodeDto jsCodeDto) {
		JsCode jsCode = jsCodeDao.getByFunctionName(jsCodeDto.getFunctionName());

		// Only the source code of an existing record is changed; other DTO values are used only
		// when a new record is built. Returns true after an update, or when save yields a non-null
		// id.
		if (jsCode != null) {
			jsCode.setSourceCode(jsCodeDto.getSourceCode());

			jsCodeDao.update(jsCode);

			return true;
		} else {
			jsCode = jsCodeDtoBuilder.extract(jsCodeDto);

			Long id = (Long) jsCodeDao.save(jsCode);

			return (id != null);
		}
	}

	/**
	 * Same update-or-create rule as set(JsCodeDto), except that a new record is built with the
	 * updater passed to the builder.
	 */
	@Override
	@Transactional
	public boolean set(String updater, JsCodeDto jsCodeDto) {
		JsCode jsCode = jsCodeDao.getByFunctionName(jsCodeDto.getFunctionName());

		if (jsCode != null) {
			jsCode.setSourceCode(jsCodeDto.getSourceCode());

			jsCodeDao.update(jsCode);

			return true;
		} else {
			jsCode = jsCodeDtoBuilder.extract(updater, jsCodeDto);

			Long id = (Long) jsCodeDao.save(jsCode);

			return (id != null);
		}
	}

	@Override
	@Transactional
	public boolean delete(String functionName) {
		JsCode jsCode = jsCodeDao.getByFunctionName(functionName);

		if (jsCode != null) {
			jsCodeDao.delete(jsCode);

			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getSourceCodeFromTemplate(JsCodeForm jsCodeForm) {
		return jsCodeTemplateService.generateSourceCode(jsCodeForm);
	}

	@Override
	public byte[] generate(String username, String customJs) {
		// The first argument is recorded as the audit username; the audit entry is logged with
		// success set to true after the bytes are built and lists the accepted function names.
		Date started = new Date();
		List<String> functionNames = new ArrayList<String>();
		
		byte[] bytes = generate(customJs, functionNames);
		
		logGenerateScriptsAudit(username, started, true, functionNames);
		
		return bytes;
	}
	
	private byte[] generate(String customJs, List<String> functionNames) {
		List<JsCode> jsCodes = new ArrayList<JsCode>();
		// Gson maps the JSON array to forms; a null or empty result skips to an empty body, giving
		// an empty byte array.
		List<JsCodeForm> forms = new Gson().fromJson(customJs, new TypeToken<List<JsCodeForm>>(){}.getType());
		
		if (CollectionUtils.isNotEmpty(forms)) {
			HashMap<String, JsCodeForm> functionsMap = new HashMap<String, JsCodeForm>();
			
			for (JsCodeForm form : forms) {
				String functionName = form.getFunctionName();

				// Duplicate names stay in functionNames, while the map keeps only the last form
				// for each name.
				if (isNotForbiddenFunctionName(functionName)) {
					functionNames.add(functionName);
					functionsMap.put(functionName, form);
				}
			}

			if (CollectionUtils.isNotEmpty(functionNames)) {
				jsCodes.addAll(jsCodeDao.getAllByFunctionName(functionNames));
			}

			// Names found in storage are removed so that only missing functions get stubs.
			// Example: forms a, CUFb and c with only a stored give a's stored source, then the
			// stub for c.
			for (JsCode jsCode : jsCodes) {
				String functionName = jsCode.getFunctionName();

				functionsMap.remove(functionName);
			}

			// Stubs follow the stored functions, in HashMap iteration order, which is unspecified.
			for (String functionName : functionsMap.keySet()) {
				JsCodeForm form = functionsMap.get(functionName);
				
				JsCode jsCode = new JsCode();
				
				jsCode.setFunctionName(form.getFunctionName());
				jsCode.setSourceCode(jsCodeTemplateService.generateEmptySourceCode(form));

				jsCodes.add(jsCode);
			}
		}

		StringBuilder body = new StringBuilder();
		
		if (CollectionUtils.isNotEmpty(jsCodes)) {
			// Each function is followed by two line separators, so functions are separated by a
			// blank line.
			for (JsCode jsCode : jsCodes) {
				body.append(jsCode.getSourceCode())
					.append(ENTER)
					.append(ENTER);
			}
		}
		
		return body.toString().getBytes(Charset.forName("UTF-8"));
	}
	
	private void logGenerateScriptsAudit(String username, Date started, boolean success, List<String> functionNames) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		
		params.put("pwe.audit.generate.scripts.param.functionnames", StringUtils.joinWith(", ", functionNames));

		ManualAuditBuilder.getInstance()
				.type(AuditType.AUDIT_GENERATE_SCRIPTS.getValue())
				.username(username)
				.success(success)
				.params(params)
				.started(started)
				.stopped(new Date())
				.build()
				.log();
	}
	
	/**
	 * The commons-lang startsWith returns false for a null name, so a null name counts as allowed.
	 */
	private boolean isNotForbiddenFunctionName(String functionName) {
		return !StringUtils.startsWith(functionName, CUF_PREFIX);
	}

	@Override
	public void addToZip(ZipOutputStream zos, String processName, String scriptTxt) throws IOException {
		String fileName = buildCustomJsFileName(processName);
		List<String> functionNames = new ArrayList<String>();
		
		// Same generation as the public generate but without an audit entry; the collected names
		// are discarded.
		byte[] bytes = generate(scriptTxt, functionNames);
		
		zipService.addToZip(zos, fileName, bytes);
	}

	private String buildCustomJsFileName(String processName) {
		StringBuilder fileName = new StringBuilder();

		// Example: processName Orders gives suncodescripts_Orders.js.
		fileName.append("suncodescripts_");
		fileName.append(processName);
		fileName.append(".js");

		return fileName.toString();
	}

}
