<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Processes</title></head>
<body>
<p>Found: <span id="iMaxPageSize">${iMaxPageSize}</span> (page size <span id="iPageSize">${iPageSize}</span>)<span id="canDelete">${canDelete}</span></p>
<p>Processes: <span id="searchProcesses">${searchProcesses}</span></p>
</body></html>
