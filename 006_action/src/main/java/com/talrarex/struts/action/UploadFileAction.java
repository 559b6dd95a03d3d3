/*
 * Handles a document upload form. When processKey is empty the file is filed in the archive;
 * otherwise it is attached to that process and activity. Before storing, the action checks the
 * user's release right on the document class, rejects a resubmitted form by its Struts token, and
 * validates the form. It then reads the index values, builds a DocumentDefinition, adds the
 * document and runs the class's archive or process actions. The outcome is reported either through
 * session attributes plus a redirect to the "redirect" parameter, or by handing over to the
 * archive view or process activity action.
 */
package com.talrarex.struts.action;

import com.talrarex.struts.form.StrutsUploadForm;
import com.talrarex.util.Authorization;
import com.talrarex.util.Tools;
import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.exception.FileSizeLimitExceededException;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.database.DBUtils;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.util.CoreServiceFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.util.exception.ServiceException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class UploadFileAction extends DispatchAction
{
	public static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(UploadFileAction.class);	
	
	/**
	 * Overriding execute bypasses DispatchAction's method dispatch, so every request runs this
	 * single flow.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession(false);
		if (session==null || session.getAttribute("username")==null)
			return mapping.findForward("disconnect");
		String sUserName = (String)session.getAttribute("username");
		String redirect = request.getParameter("redirect");
		
		log.debug("******************************UploadFileAction********************");
		
		boolean bArchiveRelease = false;
		StringBuffer ufMessage = new StringBuffer();
		Boolean success = false;
		String activityId = "";
		String processKey = "";
		try
		{		
			// pobierz wartosci przekazane z formularza uploadu.
			StrutsUploadForm uploadForm = (StrutsUploadForm)form;
			String sValues = uploadForm.getValues();
			if (sValues!=null)
				sValues = Tools.decodeUTF8String(sValues);
            
            log.debug("uploadForm = " + uploadForm);
			activityId = uploadForm.getActivityId();
			processKey = uploadForm.getProcessKey();

            // An empty activity id is normalised to null, and that null is what the process branch
            // passes on.
            if(StringUtils.isEmpty(activityId)) {
                activityId = null;
            }
            
            log.debug("uploadForm = " + uploadForm );
            
			log.debug("activityId: "+activityId+" processKey:"+processKey);

			String rightType;
			// The right type becomes the last segment of the permission path checked below. For
			// example, class 5 with a process key checks
			// "System.Archive.DocClasses.5.release.process".
			if ( StringUtils.isEmpty(processKey) )
			{
				bArchiveRelease = true;
				rightType = "archive";
			}				
			else
			{
				bArchiveRelease = false;
				rightType = "process";
			}			
			log.debug("bArchiveRelease:"+bArchiveRelease);
			
			String docClassId  = uploadForm.getDocclassId();
            // The class is loaded before the inner try so the size-limit handler can read its
            // maximum file size. A non-numeric id throws here and ends in the generic error
            // message.
            DocumentClass dc = (DocumentClass) ServiceFactory.getDocumentClassService().get(new Long(docClassId));
			try
			{
				if(!authorizeUploadDocument(sUserName, new Long(docClassId), rightType)){
					// This exception is not a ServiceException, so the outer catch reports it with
					// the generic upload error message.
					throw new IllegalAccessException("User [" + sUserName + "] has not right to upload document from"+ rightType + ".");
				}
				
				// Sprawdzanie czy formularz nie zostal ponownie wyslany
				boolean isTokenValid = isTokenValid(request, true);
				// A stale token stores nothing and leaves the message empty, so the page is shown
				// with success false and no text.
				if(!isTokenValid)
				{
					log.debug("Blad : Token niepoprawny - prawdopodobnie resubmit formy (refresh )");
					success = false;
				}
				else
				{
					resetToken(request);
						
					// An empty string means the form is valid. Any other text is reported at once
					// with success false and no document stored.
					String message = uploadForm.validateForm();
					if( !message.equals("") )
					{
						ufMessage.append(message);
						if (StringUtils.isEmpty(redirect))
						{
							return redirect(bArchiveRelease, mapping, form, request, response, processKey, activityId, success, ufMessage);
						}
						else
						{
							session.setAttribute("message", ufMessage.toString());
							session.setAttribute("success", success);
                            response.sendRedirect(redirect);
	                         return null;
						}

					}
					FileService fs = (FileService) SpringContext.getBean(FileService.class);
                    // zamiana string w hashmaie na odpowiedni typ
					Map<Long, Object> documentFormIdxs = readIndexes(sValues);  // <key,value> to <indexId,indexValue>
					// The raw string values are converted to the types the document class defines
					// for each index id.
					documentFormIdxs = fs.convertIndexTypes(documentFormIdxs, new Long(docClassId));
                    // The checkbox counts only when its value is "on", and the closed-activities
                    // flag only when it is the exact string "true". Anything else, null included,
                    // means false.
                    boolean saveAsNewVersionIfPossible = uploadForm.getAsNewVersion() != null && uploadForm.getAsNewVersion().equals("on") ? true : false;
                    boolean attachToClosedActivities = uploadForm.getToClosedActivities() != null && uploadForm.getToClosedActivities().equals("true") ? true : false;
					String sFileName = uploadForm.getTheFile().getFileName();
                    DocumentService ds = ServiceFactory.getDocumentService();
                    DocumentDefinition fileDefinition = new DocumentDefinition();
                    fileDefinition.setDocumentClassId(new Long(docClassId));
					
                    fileDefinition.setFileName(sFileName);
                    fileDefinition.setDescription(uploadForm.getDescription());
                    fileDefinition.setUserName(sUserName);
                    fileDefinition.setInputStream(uploadForm.getTheFile().getInputStream());
                    fileDefinition.setIndexes(documentFormIdxs);
                    fileDefinition.setSaveAsNewVersion(saveAsNewVersionIfPossible);
                    fileDefinition.setAttachToClosedActivities(attachToClosedActivities);
                    
                    DocumentClassActionService dcActionService = CoreServiceFactory.getDocumentClassActionService();
					// Both branches add the document first and then run the document class's
					// actions for the matching event.
					if (bArchiveRelease)
					{
						WfDocument file = ds.addDocument(fileDefinition);
                        
                        dcActionService.executeArchiveActions(file, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
					}
					else
					{
						fileDefinition.setProcessId(processKey);
                        fileDefinition.setActivityId(activityId);
						WfDocument file = ds.addDocument(fileDefinition);
						dcActionService.executeProcessActions(file, DocumentEventTypes.NEW_DOCUMENT_IN_PROCESS, processKey, activityId);
					}
						
					log.debug("Trying commit transaction");
					log.debug("Commit transaction OK");

					String sDocClassName = dc.getName();

					success = true;
					ufMessage.append(MessageHelper.getMessage("Plik") +": " + sFileName + " " +
									 MessageHelper.getMessage("pomyslnie_dodany_do_klasy_dokumentow") + " " + sDocClassName);
				}
			}
			catch (ServiceException e)
            {
                success = false;
                // Only a file-size cause gets its own message. The limit is shown divided by 1024,
                // so a limit of 2097152 appears as 2048.
                if(e.getCause() instanceof FileSizeLimitExceededException)
                {
                    ufMessage.append(MessageHelper.getMessage("Przekroczono_maksymalny_rozmiar_pliku",
                            new Object[]{dc.getMaxFileSize().longValue() / 1024L}));
                }
                else
                {
                    // Any other service failure is rethrown to the outer catch and becomes the
                    // generic upload error.
                    throw e;
                }
            }
		}
		catch(Exception e)
		{
			ufMessage.append(MessageHelper.getMessage("Blad_przesylania_dokumentu") + ".");
			success = false;
			log.error(e.getLocalizedMessage(), e);
		}
		// With a redirect target, the message and success flag travel in the session because the
		// response is a client redirect and request attributes would be lost.
		if (StringUtils.isNotEmpty(redirect))
		{
			session.setAttribute("message", ufMessage.toString());
			session.setAttribute("success", success);
            response.sendRedirect(redirect);
            return null;
		}
		return redirect(bArchiveRelease, mapping, form, request, response, processKey, activityId, success, ufMessage);

	}

	/**
	 * Parses "id=value" pairs whose separators are URL-encoded ("%26" between pairs, "%3D" inside
	 * them). For example "12%3Dabc%2613%3Dxyz" gives {12="abc", 13="xyz"}. A pair with no value
	 * part is skipped. A key that is not a number throws NumberFormatException, which is not
	 * caught here.
	 */
	private Map<Long, Object> readIndexes(String sValues)
	{
		Map<Long, Object> map = new HashMap<Long, Object>();
		
		String[] sSet = null;
		try
        {
            if (StringUtils.isNotBlank(sValues))
            {
                String[] sSets = null;
            	sSets = sValues.split(URLEncoder.encode("&","UTF-8"));
            	for( int i=0; i<sSets.length; ++i )
            	{
                	sSet=sSets[i].split( URLEncoder.encode("=","UTF-8") );
                	if( sSet.length>1 )
                		map.put(new Long(sSet[0]), (sSet[1]));
            	}
            }	
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(),e);
        }
		return map;
	}
	
	private boolean authorizeUploadDocument(String userId, Long documentClassId, String type)
	{
		boolean authorized = false;
		Connection connection = null;
		try
		{
			connection = DBUtils.connectToDB();
			// Rights 0 and 1 authorize the upload. Any other value, or any exception while
			// checking, refuses it, and the connection is closed in every case.
			int right = Authorization.checkRight(connection, "System.Archive.DocClasses." + documentClassId + ".release."+type, userId, false, false);
			authorized = right == 0 || right == 1;
		}
		catch(Exception e)
		{
			log.error(e.getMessage(), e);
			authorized = false;
		}
		finally
		{
			DBUtils.closeConnection(connection);
		}
		return authorized;
	}
	
	/**
	 * The archive branch configures a fresh ShowArchiveViewsAction to open its release tab with
	 * the message and delegates to it. The process branch passes the activity and process ids as
	 * request attributes to ProcesActivityAction. If that delegation fails, the user is sent to
	 * the "welcome" forward.
	 */
	private static ActionForward redirect(boolean bArchiveRelease, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response
			, String processKey, String activityId, boolean success, StringBuffer ufMessage)
	{
		if (bArchiveRelease)
		{
			ShowArchiveViewsAction showArchiveViewsAction = new ShowArchiveViewsAction();
			showArchiveViewsAction.m_bDefaultTab = true;
			showArchiveViewsAction.m_sDefaultTab = "release";
			showArchiveViewsAction.m_sMessage = ufMessage.toString();
			showArchiveViewsAction.m_sMessageType = success ? "success" : "error";
			// Here the session "message" attribute is the Boolean true, not the text. The text
			// travels in the archive action's m_sMessage field.
			request.getSession().setAttribute("message", true);
			log.debug("message: "+ufMessage.toString());
			if(success) {
				request.setAttribute("auditSuccess", true);
			}
			return showArchiveViewsAction.execute(mapping, form, request, response);
		}
		try
		{
			// dokument procesowy - przejscie bezposrednio do aktywnosci
			request.setAttribute("activityId", activityId);
			request.setAttribute("processId", processKey);
            ProcesActivityAction procesActivityAction = new ProcesActivityAction();
			if(success) {
				request.setAttribute("auditSuccess", true);
			}
            return procesActivityAction.execute(mapping, form, request, response);
		}
		catch(Exception e)
		{
			log.debug("Exception:"+e.getMessage());
			return mapping.findForward("welcome");
		}
	}
}
