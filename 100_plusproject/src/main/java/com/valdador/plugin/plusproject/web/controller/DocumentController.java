/*
 * REST controller under documents that links archive files to projects or tasks as documents,
 * searches archived documents by index values and accepts file uploads. Returned entities are
 * trimmed before serialization: version and document class references are nulled, and uploader
 * logins are replaced by full names. The user identity comes from the session user name resolved
 * through the user service.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.document.Document;
import com.valdador.plugin.plusproject.core.document.DocumentService;
import com.valdador.plugin.plusproject.web.dto.DocumentQuery;
import com.valdador.plugin.plusproject.web.dto.FileQuery;
import com.valdador.plugin.plusproject.web.dto.IndexDto;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileSaver;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.web.dto.archive.UploadFileDto;
import com.valdador.pwfl.web.util.SessionUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.eclipse.jdt.internal.core.Assert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("documents")
public class DocumentController {

    @Autowired
    private DocumentService documentService;
    @Autowired
    private DocumentFinder documentFinder;
    @Autowired
    private FileService fileService;
    @Autowired
    private UserService userService;
    @Autowired
    private DocumentClassService documentClassService;

    @RequestMapping(value = "", method = RequestMethod.GET)
    @ResponseBody
    public List<Document> getDocuments(@RequestParam(required = false) Long projectId, @RequestParam(required = false) Long taskId) {
    	// Either projectId or taskId must be given; the assertion fails the request when both are
    	// null.
    	Assert.isTrue(projectId != null || taskId != null, "Required projectId or taskId");
    	
    	List<Document> docs = documentService.getDocuments(projectId, taskId);
    	// Each document is pruned for the response. The file link is dropped, and the raw uploader
    	// login is copied to owner before the uploader field is overwritten with the full name, so
    	// the order of these two lines matters.
    	for (Document doc : docs) {
    		doc.setFile(null);
    		WfFile wfFile = doc.getDocument().getFile();
    		wfFile.setDocumentClass(null);
    		doc.setOwner(wfFile.getUploader());
    		wfFile.setUploader(getFullName(wfFile.getUploader()));
    		wfFile.setVersion(null);    		
    	}
        return docs;
    }
    
    @RequestMapping(value = "classes/default", method = RequestMethod.GET)
    @ResponseBody
    public DocumentClass getDefaultDocumentClass() {
        // Looks up the default attachment class by its fixed name.
        DocumentClass defaultClass = documentClassService.getDocumentClass("Załączniki modułu zadań", new String[0]);
        return defaultClass;
    }
    
    @RequestMapping(value = "can/rewrite/{itemId}", method = RequestMethod.GET)
    @ResponseBody
    public boolean canRewriteDocuments(@PathVariable("itemId") Long itemId) {
        // Resolves the session user name to an object id and passes it with the item id to the
        // document service.
        return documentService.canRewriteDocuments(itemId, userService.getUser(SessionUtils.getLoggedUserName(), new String[0]).getObjectId());
    }


    /**
     * Maps a login to the user's display name; it is used to replace uploader logins in responses.
     */
    private String getFullName(String userName) {
		return userService.getUser(userName, new String[0]).getFullName();
	}

	@RequestMapping(value = "/attach", method = RequestMethod.POST)
    @ResponseBody
    public void attachDocument(@RequestParam List<Long> fileIds, @RequestParam(required = false) Long projectId, @RequestParam(required = false) Long taskId) {
    	Assert.isTrue(projectId != null || taskId != null, "Required projectId or taskId");
    	documentService.addDocument(fileIds, projectId, taskId);
    }
    
    @RequestMapping(value = "/detach", method = RequestMethod.POST)
    @ResponseBody
    public void dettachDocument(@RequestParam List<Long> docIds) {
    	documentService.detachDocument(docIds);
    }
    
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    @ResponseBody
    public void deleteDocument(@RequestParam List<Long> docIds, @RequestParam List<Long> fileIds) {
    	// Documents are detached before any file is deleted, and the two id lists are handled
    	// independently of each other.
    	documentService.detachDocument(docIds);
    	for (Long fileId : fileIds) {
			fileService.deleteFile(fileId);
		}
    }
    
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public void updateDocument(@RequestBody FileQuery q) {
    	// Replaces the index values of the file named in the query.
    	fileService.changeFileIndexes(q.getFileId(), q.getIndexes());
    }
    
    @RequestMapping(value = "/rewrite/{itemId}", method = RequestMethod.GET)
    @ResponseBody
    public void updateDocument(@PathVariable("itemId") Long itemId) {
    	documentService.rewriteDocumentsFromParent(itemId);
    }
    
    @RequestMapping(value = "/find", method = RequestMethod.POST)
    @ResponseBody
    public CountedResult<WfDocument> findDocuments(@RequestBody DocumentQuery query) {
    	List<IndexDto> idx = query.getIndexes();
    	List<IndexFilter> filters = new ArrayList<IndexFilter>();
    	// Builds one filter per index, and a null index list means no filters. String values
    	// become LIKE filters wrapped in percent signs, so the value abc matches any text
    	// containing abc, while other types keep the filter's default operator.
    	if (idx != null) {
    		for (IndexDto i : idx) {
    			SimpleIndexFilter f = new SimpleIndexFilter(i.getId(), i.getValue());
    			if (i.getValue() instanceof String) {
    				f.setOperator(FilterOperator.LIKE);
    				f.setValue("%" + i.getValue() + "%");
    			}
    			filters.add(f);
    		}
    	}
    	
        // Paging uses start and limit from the query, and the sorters pass through unchanged.
        CountedResult<WfDocument> data = documentFinder.findByIndexes(
        		query.getDocumentClassId(),
        		filters, 
        		query.getSorters(), 
        		query.getStart(), 
        		query.getLimit(), new String[0]);
        // Strips the version and document class from each hit and its file before returning.
        for (WfDocument doc : data.getData()) {
        	doc.setVersion(null);
        	doc.getFile().setVersion(null);
        	doc.getFile().setDocumentClass(null);
        }
        return data;
    }
    
    @RequestMapping(value = "uploadIE", produces = "text/plain")
    @ResponseBody
    public String upload(UploadFileDto file, HttpServletResponse resp)
            throws Exception {
        // The response body is the new file id as text, while the content type is set to
        // text/html.
        resp.setContentType("text/html");
        String userName = SessionUtils.getLoggedUserName();
        InputStream inputStream = file.getFile().getInputStream();
        FileSaver fileSaver = this.fileService.getFileSaver();
        // Copies the upload metadata, the uploading user's name and the file stream into a
        // definition for the archive saver; isNewVersion decides whether the file is saved as a
        // new version.
        DocumentDefinition fd = new DocumentDefinition();
        fd.setDocumentClassId(file.getDocumentClassId());
        fd.setFileName(file.getFile().getOriginalFilename());
        fd.setDescription(file.getDescription());
        fd.setUserName(userName);
        fd.setInputStream(inputStream);
        fd.setProcessId(file.getProcessId());
        fd.setActivityId(file.getActivityId());
        fd.setIndexes(file.getIndexes());
        fd.setSaveAsNewVersion(file.isNewVersion());
        
        WfFile wfFile = fileSaver.addFile(fd);
        wfFile.setVersion(null);
        wfFile.setDocumentClass(null);
        return String.valueOf(wfFile.getId());
    }
    
}
