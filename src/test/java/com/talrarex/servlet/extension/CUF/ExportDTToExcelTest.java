package com.talrarex.servlet.extension.CUF;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talrarex.struts.action.ServerPages;

import java.io.ByteArrayInputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.URI;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The servlet exporting a dynamic table to Excel on the running start: written to a temporary
 * file of the server, then read (once) by its path and checksum.
 */
class ExportDTToExcelTest {

	private static HttpResponse<byte[]> export(String... nameValues) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:"
				+ com.valdador.pwfl.standin.StandIn.server().getPort() + "/ExportDTToExcel"))
				.header("Content-Type", "application/x-www-form-urlencoded").header("Authorization", "Basic YWRtaW46")
				.POST(HttpRequest.BodyPublishers.ofString(ServerPages.form(nameValues))).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	@Test
	void theTableIsWrittenToAWorkbookThatIsReadOnceByItsChecksum() throws Exception {
		JSONArray file = new JSONObject(new String(export("mode", "write", "extension", "xlsx", "title", "Zakupy", "headerMappings",
				"{\"nr\":\"Numer\",\"kwota\":\"Kwota\"}", "data", "[{\"nr\":\"FV/1\",\"kwota\":\"12.5\"},{\"nr\":\"FV/2\",\"kwota\":\"7\"}]").body(),
				"UTF-8")).getJSONArray("data");
		String path = file.getString(0);
		assertEquals("Zakupy", file.getString(3));

		HttpResponse<byte[]> read = export("mode", "read", "extension", "xlsx", "title", "Zakupy", "size", String.valueOf(file.getLong(2)), "path",
				path, "checksum", file.getString(4));
		assertEquals(200, read.statusCode());
		assertEquals("attachment; filename=%5A%61%6B%75%70%79%2E%78%6C%73%78; filename*=UTF-8''%5A%61%6B%75%70%79%2E%78%6C%73%78",
				read.headers().firstValue("Content-Disposition").get());
		try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(read.body()))) {
			Sheet sheet = workbook.getSheetAt(0);
			assertEquals("Numer", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Kwota", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("FV/2", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals("7", sheet.getRow(2).getCell(1).getStringCellValue());
		}
		assertEquals(403, export("mode", "read", "extension", "xlsx", "size", "1", "path", path, "checksum", file.getString(4)).statusCode());
	}

	@Test
	void onlyTheServersTemporaryFilesAreRead() throws Exception {
		assertEquals(403, export("mode", "read", "extension", "xlsx", "size", "1", "path", "/etc/hostname", "checksum", "x").statusCode());
		assertEquals(403, export("mode", "write", "extension", "xlsx", "headerMappings", "{", "data", "[]").statusCode());
	}
}
