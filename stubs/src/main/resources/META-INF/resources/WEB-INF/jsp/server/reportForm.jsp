<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>${reportName}</title></head>
<body>
<h1 id="reportName">${reportName}</h1>
<p>Filters: <span id="filter"><%= java.util.Arrays.toString((Object[]) request.getAttribute("filter")) %></span></p>
</body></html>
