/*
 * Sends a stored calibration file as a download. The calibrationId request parameter selects a
 * Calibration through CalibrationService, and the file path stored on it is resolved against the
 * web application's directory. GET requests are answered by the same code as POST. The service is
 * looked up through ContextHolder rather than injected.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.Calibration;
import com.valdador.plugin.zst.service.CalibrationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class CalibrationDownloader extends HttpServlet {
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);

	}

	private static final Logger log = Logger.getLogger(CalibrationDownloader.class.getName());

	@RequestMapping("calibration/download")
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// A missing or non-numeric calibrationId makes Long.valueOf throw NumberFormatException
		// before any lookup.
		Long cId = Long.valueOf(req.getParameter("calibrationId"));
		CalibrationService service = (CalibrationService) ContextHolder
				.getInstance().getBean(CalibrationService.class);
		Calibration c = service.get(cId);
    	ServletContext context = req.getSession().getServletContext();
		// getRealPath maps a web-relative path, the form the upload controller stores such as
		// /plugins/zst/attachments/file_<digits>.pdf, to a filesystem path.
		File dir = new File(context.getRealPath(c.getFilePath()));

		resp.setContentType("application/octet-stream");
		try (FileInputStream fis = new FileInputStream(dir)) {
			resp.setHeader("Content-Disposition", "attachment; filename=\"" + dir.getName() + "\" ");
			// IOUtils.copy returns the number of bytes copied, or -1 when the count exceeds
			// Integer.MAX_VALUE.
			int size = IOUtils.copy(fis, resp.getOutputStream());
			resp.setContentLength(size);
		}

	}
}
