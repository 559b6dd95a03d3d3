/*
 * Accepts a multipart upload of a calibration record together with its attachment. Form fields are
 * collected as UTF-8 strings, and each file part is written to a uniquely named file under
 * /plugins/zst/attachments in the web application directory. The calibration JSON field is then
 * parsed, given the saved file's web path and a next calibration date computed from a month count,
 * and stored through CalibrationService.makeCalibration. On success a JsonMsg is written back as
 * JSON. When the multipart request cannot be parsed, the error is only logged and no reply body is
 * written.
 */
package com.valdador.plugin.zst.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.Calibration;
import com.valdador.plugin.zst.service.CalibrationService;
import com.valdador.plugin.zst.util.JsonMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class CalibrationUploaderController extends HttpServlet {
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);

	}

	private static final Logger log = Logger.getLogger(CalibrationUploaderController.class.getName());

	@RequestMapping("calibration/upload")
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		DiskFileItemFactory factory = new DiskFileItemFactory();

		ServletFileUpload fUpLoad = new ServletFileUpload(factory);

		Map<String, Object> params = new HashMap<String, Object>();

		try {
			@SuppressWarnings("unchecked")
			List<FileItem> fItems = fUpLoad.parseRequest(req);
			// Stays empty when no file part is sent; with several file parts, the last one's path
			// is kept.
			String path = "";
			
			for (FileItem fi : fItems) {

				if (fi.isFormField()) {
					
					// Values are stored by field name, so a repeated field keeps its last value.
					params.put(fi.getFieldName(),
							IOUtils.toString(fi.getInputStream(), "UTF-8"));

				} else {
					String filePath = fi.getName();
					String fileName = FilenameUtils.getName(filePath);
					InputStream is = fi.getInputStream();
					String ext = FilenameUtils.getExtension(fileName);
					String dirPath="/plugins/zst/attachments";
		        	ServletContext context = req.getSession().getServletContext();
					File dir = new File(context.getRealPath(dirPath));
					// createTempFile puts random digits between prefix and suffix, so names do not
					// collide; the extension is taken from the uploaded name, and a file without
					// one gets a name ending in a dot.
					File f = File.createTempFile("file_", "." + ext, dir);
					// The stored path is web-relative so that the download controller can resolve
					// it again with getRealPath.
					path = dirPath+"/"+f.getName();
					try (FileOutputStream fos = new FileOutputStream(f)) {
						IOUtils.copy(is, fos);
					}
					
				}
			}
			String sControl = (String) params.get("calibration");
			String sNextControl = (String) params.get("nextCalibration");
			log.debug(sControl);
			log.debug(sNextControl);

			ObjectMapper om = new ObjectMapper();
			Calibration control = om.readValue(sControl, Calibration.class);
			// nextCalibration is a whole number of months counted from now: 12 gives the same day
			// a year later, and from the 31st a value of 1 lands on the last day of the next
			// month. A missing or non-numeric value throws NumberFormatException, which is not
			// caught here.
			Integer period = Integer.valueOf(sNextControl);
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			c.add(Calendar.MONTH, period);
			Date nextControl = c.getTime();

			CalibrationService service = (CalibrationService) ContextHolder
					.getInstance().getBean(CalibrationService.class);
			control.setFilePath(path);
			service.makeCalibration(control, nextControl);
			log.debug("ok");
			resp.getWriter().print(om.writeValueAsString(new JsonMsg()));
		} catch (FileUploadException e) {
			log.error(e, e);
		}

	}
}
