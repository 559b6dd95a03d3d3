<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>${reportName}</title></head>
<body>
<h1 id="reportName">${reportName}</h1>
<p>Rows: <span id="iMaxPageSize">${iMaxPageSize}</span> (page size ${iPageSize})</p>
<p>Result: <span id="alResult">${alResult}</span></p>
<p>Filters: <span id="filter"><%= java.util.Arrays.toString((Object[]) request.getAttribute("filter")) %></span> (form ${showForm}, filtering ${canFilter})</p>
</body></html>
