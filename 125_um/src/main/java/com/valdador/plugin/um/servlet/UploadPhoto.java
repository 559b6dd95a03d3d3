/*
 * Stores an uploaded user photo and records its web-relative path in that user's info record.
 * readParams turns the multipart request into a map, the file is copied under a unique name into
 * the photos directory of the deployed application, the previous photo file is deleted, and the
 * record is saved through UserInfoService. The response is JSON for a Msg with the new path, or
 * with the exception message on any failure.
 */
package com.valdador.plugin.um.servlet;

import com.google.gson.Gson;
import com.talrarex.util.Tools;
import com.valdador.plugin.um.model.UmUserInfo;
import com.valdador.plugin.um.service.UserInfoService;
import com.valdador.plugin.um.util.Msg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class UploadPhoto extends HttpServlet {
	
	private static Logger log = Logger.getLogger(UploadPhoto.class);

	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {	
		Gson gson = new Gson();
		try {
			resp.setContentType("text/html");
			
			Map<String, Object> params = readParams(req);
			String url = req.getSession().getServletContext().getRealPath("/plugins/um/resources/photos");
			String userName = (String) params.get("userName");
			log.debug("userName: " +userName );
			File photoDir = new File(url);
			String fileName = (String) params.get("photo-fileName");
			String ext = FilenameUtils.getExtension(fileName);
			
			// Gives a unique name that keeps the uploaded extension; for example "me.jpg" yields
			// img, some digits, then ".jpg", while a name with no extension gives a suffix of just
			// ".".
			File photo = File.createTempFile("img", "." + ext, photoDir);
			InputStream is = (InputStream) params.get("photo");
			FileOutputStream fos = new FileOutputStream(photo);
			IOUtils.copy(is, fos);
			fos.close();
			String serverPhotoPath = "resources/photos/" + photo.getName();
			UmUserInfo ui = UserInfoService.getByUserName(userName);
			// Must run before setPhotoPath, because it reads the stored path to find the file
			// being replaced; an unknown user leaves ui null and the catch reports the error.
			removeOldPhoto(photoDir, ui);
			ui.setPhotoPath(serverPhotoPath);
			UserInfoService.update(ui);
			log.debug("\u015bcie\u017cka do pliku na serwerze: " + serverPhotoPath );
			Msg msg = new Msg(serverPhotoPath);
			resp.getWriter().print(gson.toJson(msg));
			
		} catch (Exception e) {
			log.error(e,e);
			Msg msg = new Msg( e.getMessage(),false);
			resp.getWriter().print(gson.toJson(msg));
		}
	}

	/**
	 * Keeps only the last name segment of the stored path and joins it to the current photos
	 * directory; the delete result is ignored, so an already missing file is not an error.
	 */
	private void removeOldPhoto(File photoDir, UmUserInfo ui) {
		String oldPhoto = ui.getPhotoPath();
		if(!Tools.isNullOrEmpty(oldPhoto)){
			String fileName = FilenameUtils.getName(oldPhoto);
			String oldPhotoPath = photoDir.getAbsolutePath() + "/" + fileName;
			File oldFile = new File(oldPhotoPath);
			oldFile.delete();
		}
	}
	
	/**
	 * Form fields map to their string values; a file field maps to its input stream, and its
	 * client file name goes under the field name plus "-fileName", so "photo" also yields
	 * "photo-fileName". A repeated field name overwrites the earlier entry.
	 */
	private Map<String, Object> readParams(HttpServletRequest req) throws FileUploadException, IOException {
		List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(req);
		Map<String, Object> params = new HashMap<String, Object>();
		for (FileItem item : items) {
			if (item.isFormField()) {
				String fieldName = item.getFieldName();
				String fieldValue = item.getString();
				params.put(fieldName, fieldValue);
			}else{
				String fieldName = item.getFieldName();
				InputStream is = item.getInputStream();
				String fileName = item.getName();
				params.put(fieldName, is);
				params.put(fieldName+"-fileName", fileName);
			}
		}
		return params;
	}

}
