/*
 * Streams the file attached to a control back to the browser as a download, resolving the
 * control's stored web-relative path against the servlet context.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.Control;
import com.valdador.plugin.zst.service.ControlService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ControlDownloader {

	@RequestMapping("control/download")
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		// controlId must be a decimal number, or Long.valueOf throws NumberFormatException.
		Long cId = Long.valueOf(req.getParameter("controlId"));
		ControlService service = (ControlService)ContextHolder.getInstance().getBean(ControlService.class);
		Control c = service.get(cId);

		ServletContext context = req.getSession().getServletContext();
		File dir = new File(context.getRealPath(c.getFilePath()));

		resp.setContentType("application/octet-stream");

		// The file is opened before any header naming it is set, so a missing file fails with
		// FileNotFoundException first. The download name is the stored file's own name, not the
		// name the uploader's file had.
		try (FileInputStream fis = new FileInputStream(dir)) {
			resp.setHeader("Content-Disposition", "attachment; filename=\"" + dir.getName() + "\" ");
			int size = IOUtils.copy(fis, resp.getOutputStream());
			resp.setContentLength(size);
		}
	}


}
