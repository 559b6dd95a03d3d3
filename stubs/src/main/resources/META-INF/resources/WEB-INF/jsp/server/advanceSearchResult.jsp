<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Search result</title></head>
<body>
<p>Found: <span id="iMaxPageSize">${iMaxPageSize}</span> (page size ${iPageSize})</p>
<p id="alResult">${alResult}</p>
</body></html>
