/*
 * Spring MVC endpoints for the attachment plugin, used to upload files into the document archive,
 * edit their indexes and descriptions, and report per-file action options and metadata. Most
 * endpoints check a file against a process before acting: they load the file or document through
 * AttachDocumentService and then scan the ActivityDocument links from ActivityDocumentService for
 * one whose process id matches. Uploads read a JSON configuration and convert its index values to
 * typed objects using each DocumentClassIndex type. After an upload is stored,
 * DocumentClassActionService runs the document class's process actions. The controller's only
 * mutable field is the date format that index conversion shares.
 */
package com.valdador.plugin.attachment.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.attachment.dto.FileInfo;
import com.valdador.plugin.attachment.dto.OptionsDto;
import com.valdador.plugin.attachment.dto.RestResult;
import com.valdador.plugin.attachment.dto.ResultFile;
import com.valdador.plugin.attachment.services.AttachDocumentService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.exception.InvalidIndexValueException;
import com.valdador.pwfl.archive.util.AddDocumentResultMeta;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.support.CustomService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.ShaKey;
import com.valdador.pwfl.workflow.activity.ActivityDocument;
import com.valdador.pwfl.workflow.activity.ActivityDocumentService;

import java.io.InputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class DocumentController {

	private static final Logger log = LoggerFactory.getLogger(DocumentController.class);
	@Autowired
	private DocumentClassService docClassService;
	@Autowired
	private DocumentClassActionService documentClassActionService;
	@Autowired
	private AttachDocumentService attachDocumentService;
	@Autowired
	private ActivityDocumentService activityDocumentService;
	@Autowired
	private FileService fileService;

	/**
	 * Shared pattern for DATE index values, used by convert; DATETIME values use their own formats
	 * in toTimestamp.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns the requested ids that are not attached as files to the given activity. Each
	 * ActivityDocument with the type "file" removes its file id from a copy of the input. For
	 * example, the input [5, 7, 9] with attached files 7 and 9 returns [5]. List.remove(Object)
	 * drops only the first occurrence, so an id sent twice but attached once stays in the result
	 * once. The loop stops early once every id has been matched.
	 */
	@ResponseBody
	@RequestMapping(value = "api/docs/getRemoveFileIds", method = RequestMethod.POST)
	public CountedResult<Long> getRemoveFileIds(@RequestParam(value = "fileids[]") List<Long> filesIds,
			@RequestParam String processid, @RequestParam String activityid) {
		CountedResult<Long> result = new CountedResult<>();
		// Copied into a LinkedList so the request's own list is left untouched and elements can be
		// removed during the scan.
		List<Long> filesIdsFromActivity = new LinkedList<>(filesIds);
		List<ActivityDocument> activityDocumetns = activityDocumentService.getActivityDocuments(processid, activityid,
				"file");
		for (ActivityDocument activityDocument : activityDocumetns) {
			if (filesIdsFromActivity.isEmpty())
				break;
			Long fileId = activityDocument.getFile().getId();
			if (filesIdsFromActivity.contains(fileId))
				filesIdsFromActivity.remove(fileId);
		}
		result.setData(filesIdsFromActivity);
		return result;
	}

	/**
	 * The extra strings tell the service which related data to load with the newest file version;
	 * building the FileInfo is left to AttachDocumentService.
	 */
	@RequestMapping(value = "api/docs/getFile/{fileId}", method = RequestMethod.GET)
	public @ResponseBody FileInfo getNewestFile(@PathVariable("fileId") Long fileId) {
		WfFile wfFile = attachDocumentService.getNewestWfFile(fileId, "documentClass", "version.newestFile");
		return attachDocumentService.buildFileInfo(wfFile);
	}

	/**
	 * The add flag is always passed through unchanged. With no fileId, the other flags are
	 * returned as requested without any rights check. With a fileId, each flag is ANDed with the
	 * user's rights, and the user name and activity id are taken from the HTTP session.
	 */
	@RequestMapping(value = "api/docs/getOptions", method = RequestMethod.GET)
	public @ResponseBody OptionsDto getOptionsForAttachmentsInDocument(HttpSession session,
			@RequestParam("processId") String processId, @RequestParam(value = "fileId", required = false) Long fileId,
			@RequestParam("showOption") boolean show, @RequestParam("addOption") boolean add,
			@RequestParam("detachOption") boolean detach, @RequestParam("downloadOption") boolean download,
			@RequestParam("deleteFromArchive") boolean deleteFromArch) {
		ShaKey shaKey = new ShaKey();
		String fileStatus = "";

		String userName = (String) session.getAttribute("username");
		String activityId = (String) session.getAttribute("activityId");
		OptionsDto options = new OptionsDto();

		options.setAddOption(add);
		if (fileId == null) {
			options.setShowOption(show);
			options.setDetachOption(detach);
			options.setDownloadOption(download);
			options.setSaveOption(false);
			options.setCancelOption(false);
		} else {
			// The process id is passed through ShaKey.get before the read-rights check, not as the
			// raw value.
			options.setShowOption(
					attachDocumentService.hasRightsToReadFile(userName, fileId, shaKey.get(processId)) && show);
			// Computed for every file but used only on the delete-from-archive branch below.
			boolean sameUploadersForFileVersions = attachDocumentService.checkFileVersionsUploader(fileId, userName);
			// With deleteFromArch, detaching means removing the file from the archive. That needs
			// delete rights, and every version must have the same uploader. Otherwise only detach
			// rights for the session's process and activity are checked.
			if (deleteFromArch)
				options.setDetachOption(attachDocumentService.hasRightsToDeleteFile(userName, fileId) && detach
						&& sameUploadersForFileVersions);
			else
				options.setDetachOption(
						detach && attachDocumentService.hasRightsToDetachFile(userName, fileId, processId, activityId));
			// The file's version state decides which editing buttons appear. STATE_READY offers
			// download only, and STATE_EDIT offers save and cancel instead. Any other state sets
			// none of the three, so they keep OptionsDto's initial values.
			if (download && attachDocumentService.hasRightsToModifyFile(userName, fileId)) {
				fileStatus = fileService.getVersionForFile(fileId).getState();
				if (StringUtils.equalsIgnoreCase(fileStatus, "STATE_READY")) {
					options.setDownloadOption(true);
					options.setSaveOption(false);
					options.setCancelOption(false);
				} else if (StringUtils.equalsIgnoreCase(fileStatus, "STATE_EDIT")) {
					options.setDownloadOption(false);
					options.setSaveOption(true);
					options.setCancelOption(true);
				}
			} else {
				options.setDownloadOption(false);
				options.setSaveOption(false);
				options.setCancelOption(false);
			}

		}
		return options;
	}

	/**
	 * Success requires the file to exist and to be linked to the given process through one of its
	 * ActivityDocuments. The message holds a key: docnotfind if the file is missing, docnotattach
	 * if it is not linked, and an empty string on success.
	 */
	@RequestMapping(value = "api/docs/getDocumentClassId", method = RequestMethod.POST)
	public @ResponseBody RestResult<Long> getDocumentClassId(@RequestParam(value = "fileid") Long fileId,
			@RequestParam(value = "processid") String processId) {
		RestResult<Long> result = new RestResult<>();
		WfFile wfFile = attachDocumentService.getWfFile(fileId, "documentClass");
		if (wfFile != null) {
			result.setMessage("attachment.msg.docnotattach");
			List<ActivityDocument> activitiesDocuments = activityDocumentService.getActivityDocuments(wfFile.getId(),
					"process");
			for (ActivityDocument activityDocument : activitiesDocuments) {
				if (activityDocument.getProcess().getProcessId().equals(processId)) {
					result.setData(wfFile.getDocumentClass().getId());
					result.setSuccess(true);
					result.setMessage("");
					return result;
				}
			}
		} else {
			result.setMessage("attachment.msg.docnotfind");
		}
		return result;
	}

	/**
	 * Stores each uploaded file as a new archive document of the class named in cfg, with the same
	 * index values for every file. The cfg map comes from Gson, so JSON numbers arrive as Double
	 * and objects as maps, which convert then handles. Files are processed in order. The first
	 * failure returns at once with success false, while earlier files stay stored and listed. An
	 * empty file replaces the accumulated status text and leaves the success flag as it was.
	 */
	@ResponseBody
	@RequestMapping(value = "api/docs/upload", method = RequestMethod.POST)
	public ResultFile handleFileUpload(@RequestParam("files") MultipartFile[] files, @RequestParam("cfg") String cfgJSON)
			throws JsonProcessingException {
		String status = "";

		ResultFile result = new ResultFile(false, status);

		// the same document class id is used for every file saved as attachment
		Gson gson = new Gson();

		Map<String, Object> cfg = gson.fromJson(cfgJSON, new HashMap<String, Object>().getClass());

		DocumentClass docClass = docClassService.getDocumentClass(cfg.get("documentClassName").toString());
		if (docClass == null) {
			log.debug("DocClass " + cfg.get("documentClassName").toString() + " dont exist");
			return new ResultFile(false, "DocClass " + cfg.get("documentClassName").toString() + " don't exist");
		}

		Long documentClassId = docClass.getId();

		// Index names are resolved and values converted once, before the loop. A bad index value
		// therefore fails the request before any file is stored.
		Map<Long, Object> newIdx = readIndexes(cfg);

		for (MultipartFile file : files) {
			if (!file.isEmpty()) {
				try (InputStream is = file.getInputStream();) {

					DocumentDefinition definition = new DocumentDefinition();
					definition.setDocumentClassId(documentClassId);

					String customFileName = (cfg.get("fileName") != null ? cfg.get("fileName").toString() : null);
					// Appends the uploaded file's extension unless the custom name already ends
					// with it, compared without regard to case. For example, "report" with
					// "scan.pdf" gives dLength 3 and a tail of "ort", which differs from "pdf", so
					// the name becomes "report.pdf". "report.PDF" keeps its name, and "ab" gives
					// dLength -1 and becomes "ab.pdf". If the original has no extension, the tail
					// is "" and the custom name is kept.
					if (customFileName != null && !StringUtils.isBlank(customFileName)) {
						String extension = FilenameUtils.getExtension(file.getOriginalFilename());
						int dLength = customFileName.length() - extension.length();
						if (dLength < 0) {
							definition.setFileName(customFileName + "." + extension);
						} else {
							String customExtension = customFileName.substring(dLength);
							if (customExtension.equalsIgnoreCase(extension)) {
								definition.setFileName(customFileName);
							} else {
								definition.setFileName(customFileName + "." + extension);
							}
						}
					} else {
						definition.setFileName(file.getOriginalFilename());
					}

					definition.setUserName(cfg.get("userName").toString());
					definition.setInputStream(is);
					definition.setProcessId(cfg.get("processId").toString());
					definition.setActivityId(cfg.get("activityId").toString());
					if (cfg.get("description") != null) {
						definition.setDescription(cfg.get("description").toString());
					}
					definition.setIndexes(newIdx);
					// A missing flag means a new document; otherwise the JSON boolean is cast
					// directly.
					definition.setSaveAsNewVersion(
							cfg.get("saveAsNewVersion") == null ? false : (Boolean) cfg.get("saveAsNewVersion"));
					AddDocumentResultMeta resultMeta = attachDocumentService.addDocumentWithMetaResult(definition);

					// Runs only after the document is stored, and passes on whether it was saved
					// as a new version so the class's actions can tell the two cases apart.
					documentClassActionService.executeProcessActions(resultMeta.getDocument(),
							DocumentEventTypes.NEW_DOCUMENT_IN_PROCESS, definition.getProcessId(),
							definition.getActivityId(), resultMeta.getSavedAsNewVersion());

					WfFile wfFile = resultMeta.getDocument().getFile();
					// The version and document class are cleared on the returned file, so the
					// upload response contains only the file's own fields.
					wfFile.setVersion(null);
					wfFile.setDocumentClass(null);
					result.addWfFile(wfFile);
					result.setSuccess(true);
					status += "\nAdded " + file.getOriginalFilename();
					result.setMessage(status);

				} catch (Exception e) {
					log.debug("File" + file.getOriginalFilename() + " has not been uploaded: "
							+ e.getClass().getSimpleName() + " : " + e.getMessage(), e);
					status += "\nFile" + file.getOriginalFilename() + " has not been uploaded: "
							+ e.getClass().getSimpleName() + " : " + e.getMessage();
					result.setMessage(status);
					result.setSuccess(false);
					return result;
				}
			} else {
				log.debug("Uploaded file is empty");
				status = "Uploaded file is empty";
				result.setMessage(status);
			}
		}
		return result;
	}

	/**
	 * Only blank names are skipped, and null values are stored as empty strings. A name sent twice
	 * keeps its last value. Changes are saved only if the file is linked to processId through an
	 * ActivityDocument, and on success the message holds the document id, not a message key.
	 */
	@RequestMapping(value = "api/doc/updateIndecies", method = RequestMethod.POST)
	public @ResponseBody RestResult updateDocIndecies(@RequestParam String processId, @RequestParam Long fileId,
			@RequestParam(value = "indexName[]") String[] indexNames,
			@RequestParam(value = "indexValue[]") String[] indexValues) {
		Map<String, String> indeciesUpdate = new HashMap<>();
		for (int i = 0; i < indexNames.length; i++) {
			if (StringUtils.isNotBlank(indexNames[i]))
				indeciesUpdate.put(indexNames[i], indexValues[i] == null ? "" : indexValues[i]);
		}

		final RestResult restResult = new RestResult<>();
		WfDocument wfDocument = null;
		// A failed lookup is logged and treated the same as a missing document.
		try {
			wfDocument = attachDocumentService.getWfDocument(fileId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		if (wfDocument == null) {
			restResult.setMessage("attachment.msg.docnotfind");
			restResult.setSuccess(false);
			return restResult;
		}

		// The default failure message when the document exists but no link to the process is
		// found.
		restResult.setMessage("attachment.msg.docnotattach");
		List<ActivityDocument> activitiesDocuments = activityDocumentService.getActivityDocuments(fileId, "process");

		for (ActivityDocument activityDocument : activitiesDocuments) {
			if (activityDocument.getProcess().getProcessId().equals(processId)) {
				for (String indexName : indeciesUpdate.keySet()) {
					wfDocument.setIndexValue(indexName, indeciesUpdate.get(indexName));
				}
				attachDocumentService.updateDocument(wfDocument);

				restResult.setSuccess(true);
				restResult.setMessage(wfDocument.getId().toString());
				return restResult;
			}
		}

		return restResult;
	}

	/**
	 * Returns the web-support RestResult type, not the plugin DTO. The description is saved only
	 * if the file is linked to processId, and on success the message holds the file name.
	 */
	@RequestMapping(value = "api/doc/updateDescription", method = RequestMethod.POST)
	public @ResponseBody com.valdador.pwfl.web.support.ajax.RestResult updateDocDescription(@RequestParam String processId,
			@RequestParam Long fileId, @RequestParam(value = "descriptionFile") String descriptionFile) {

		WfFile wfFile = attachDocumentService.getWfFile(fileId);

		if (wfFile == null) {
			return new com.valdador.pwfl.web.support.ajax.RestResult(false, "attachment.msg.docnotfind");
		}

		List<ActivityDocument> activitiesDocuments = activityDocumentService.getActivityDocuments(fileId, "process");

		for (ActivityDocument activityDocument : activitiesDocuments) {
			if (activityDocument.getProcess().getProcessId().equals(processId)) {
				wfFile.setDescription(descriptionFile);
				attachDocumentService.updateFile(wfFile);
				return new com.valdador.pwfl.web.support.ajax.RestResult(true, wfFile.getFileName());
			}
		}
		return new com.valdador.pwfl.web.support.ajax.RestResult(false, "attachment.msg.docnotattach");
	}

	/**
	 * Data is returned only for an id of 1 or more whose file is attached to the given process
	 * activity. The result combines fields from both the document and the file. Any exception
	 * during lookup or building becomes the notAttached message and is logged at info level.
	 */
	@RequestMapping(value = "api/docs/fileInfo", method = RequestMethod.GET)
	public @ResponseBody RestResult<FileInfo> getDocumentByFileId(@RequestParam(value = "fileId") Long fileId,
			@RequestParam(value = "processId") String processId,
			@RequestParam(value = "activityId") String activityId) {
		RestResult<FileInfo> restResult = new RestResult<>();

		try {
			if (fileId == null || fileId < 1) {
				restResult.setMessage("document.error.incorrectFileId");
				return restResult;
			} else {
				WfDocument wfDocument = attachDocumentService.getWfDocument(fileId);
				WfFile wfFile = attachDocumentService.getWfFile(fileId, "documentClass", "version");
				boolean isFileAttached = attachDocumentService.checkIfWfFileAttachedToActivity(processId, activityId,
						wfFile);
				if (isFileAttached) {
					FileInfo fileInfo = FileInfo.builder().id(wfFile.getId()).comment(wfDocument.getVersion().getComment())
							.documentId(wfDocument.getId()).name(wfFile.getFileName())
							.description(wfFile.getDescription()).uploader(wfFile.getUploader())
							.documentClassName(wfFile.getDocumentClass().getName())
							.documentClassId(wfDocument.getDocumentClassId()).expirationDate(wfDocument.getExpirationDate())
							.fileDate(wfFile.getFileDate()).filePath(wfFile.getPath()).fileSize(wfFile.getSize())
							.fileVersion(wfFile.getVersion().getVersion()).indexes(wfDocument.getIndexes()).build();

					restResult.setSuccess(true);
					restResult.setData(fileInfo);
				} else {
					restResult.setMessage("document.error.notAttached");
				}
			}
		} catch (Exception e) {
			restResult.setMessage("document.error.notAttached");
			log.info("Document exception: "+ e.getMessage());
		}

		return restResult;
	}

	/**
	 * Converts cfg "indexes", a map from index name to raw value, into a map keyed by
	 * DocumentClassIndex id. Blank names are skipped, and a later name that resolves to the same
	 * id replaces the earlier value.
	 */
	private Map<Long, Object> readIndexes(Map<String, Object> cfg) {
		Map<String, Object> documentIndexes = (Map<String, Object>) cfg.get("indexes");
		Map<Long, Object> newIdx = new HashMap<>();
		for (String IndexName : documentIndexes.keySet()) {
			if (!StringUtils.isBlank(IndexName))
				newIdx.putAll(getDocumentClassIndexID(IndexName, documentIndexes.get(IndexName)));
		}

		return newIdx;
	}

	/**
	 * Loads every DocumentClassIndex on each call and matches the name without regard to case. It
	 * returns a one-entry map for the first match, and null when nothing matches.
	 */
	private Map<? extends Long, ? extends Object> getDocumentClassIndexID(String IndexName, Object object) {
		CustomService<DocumentClassIndex, Long> docClassIndexService = ServiceFactory
				.getCustomService(DocumentClassIndex.class, Long.class);
		List<DocumentClassIndex> documentClassIndexList = docClassIndexService.getAll();
		Map<Long, Object> newIdx = new HashMap<>();
		for (DocumentClassIndex documentClassIndex : documentClassIndexList) {
			if (documentClassIndex.getName().equalsIgnoreCase(IndexName)) {
				newIdx.put(documentClassIndex.getId(), convert(object, documentClassIndex));
				return newIdx;
			}
		}
		return null;
	}

	/**
	 * Turns a raw index value into the Java type of the index. Null values and blank strings
	 * become null before the type is checked. Only a non-empty value with a null type throws
	 * IllegalArgumentException, and wrong formats throw InvalidIndexValueException. The type is
	 * chosen from the index definition, and the runtime class of the value selects the parse path
	 * within that type.
	 */
	private Object convert(final Object o, com.valdador.pwfl.archive.DocumentClassIndex documentClassIndex) {
		final IndexType type = documentClassIndex.getType();
		if (o != null && (!(o instanceof String) || !StringUtils.isBlank(o.toString()))) {
			if (type == null) {
				throw new IllegalArgumentException("Nie podano typeName");
			} else if (type == IndexType.DOUBLE) {
				if (o instanceof Double) {
					return o;
				} else if (o instanceof String) {
					// Decimal commas are accepted: "3,5" becomes "3.5", which passes
					// NumberUtils.isNumber and yields 3.5.
					final String replaced = o.toString().replace(",", ".");
					if (!NumberUtils.isNumber(replaced)) {
						throw new InvalidIndexValueException("Wartość indeksu typu nie jest liczbą", o,
								documentClassIndex);
					} else {
						return Double.valueOf(replaced);
					}
				} else {
					throw new InvalidIndexValueException("Nieznany typ wartości indeksu wartość", o, documentClassIndex);
				}
			} else if (type == IndexType.LONG) {
				// Integer values are returned unchanged, not widened to Long. Gson delivers JSON
				// numbers as Double, so 12 arrives as 12.0 and is truncated to 12L by longValue.
				if (o instanceof Integer) {
					return (Integer) o;
				} else if (o instanceof Long) {
					return o;
				} else if (o instanceof Double) {
					return ((Double) o).longValue();
				} else if (o instanceof String) {
					// A non-numeric string here throws NumberFormatException, not
					// InvalidIndexValueException.
					return Long.valueOf(o.toString());
				}
				throw new InvalidIndexValueException("Nieznany typ wartości indeksu wartość", o, documentClassIndex);
			} else if (type == IndexType.DATE) {
				if (o instanceof Date) {
					return o;
				} else if (o instanceof String) {
					try {
						return this.dateFormat.parse(o.toString());
					} catch (ParseException e) {
						throw new InvalidIndexValueException("Niepoprawny format daty", o, documentClassIndex);
					}
				}
				throw new InvalidIndexValueException("Nieznany typ wartości indeksu wartość", o, documentClassIndex);
			} else if (type == IndexType.DATETIME) {
				if (o instanceof Timestamp) {
					return o;
				} else if (o instanceof String) {
					try {
						return toTimestamp(o.toString());
					} catch (IllegalArgumentException | ParseException ex) {
						throw new InvalidIndexValueException("Niepoprawny format timestamp", o, documentClassIndex);
					}
				}
				throw new InvalidIndexValueException("Nieznany typ wartości indeksu wartość", o, documentClassIndex);
			} else if (type == IndexType.BOOLEAN) {
				if (o instanceof Boolean) {
					return o;
				} else if (o instanceof String) {
					// Checkbox-style "on" and "off" are matched exactly. Any other string goes to
					// Boolean.valueOf, which gives true only for "true" in any case and false
					// otherwise.
					if (o.equals("on"))
						return true;
					else if (o.equals("off"))
						return false;
					else
						try {
							return Boolean.valueOf(o.toString());
						} catch (Exception e) {
							throw new InvalidIndexValueException("Niepoprawny format boolean: ", o, documentClassIndex);
						}
				}
				throw new InvalidIndexValueException("Nieznany typ wartości indeksu wartość", o, documentClassIndex);
			} else if (o instanceof String) {
				return o.toString();
			}
			throw new InvalidIndexValueException("Nieznany typ wartości indeksu wartość", o, documentClassIndex);
		}
		return null;
	}

	/**
	 * Tries a pattern with seconds first, then falls back to one without seconds. A ParseException
	 * from the second attempt propagates, and convert reports it as an invalid timestamp. New
	 * SimpleDateFormat instances are created on each call.
	 */
	private java.sql.Timestamp toTimestamp(String text) throws ParseException {
		try {
			final Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
			return new java.sql.Timestamp(date.getTime());
		} catch (ParseException e) {
			final Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
			return new java.sql.Timestamp(date.getTime());
		}

	}

	/**
	 * Returns every document class known to DocumentClassService, unfiltered.
	 */
	private List<DocumentClass> getAllDocClasses() {
		return docClassService.getAll();
	}
}
