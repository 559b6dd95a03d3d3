<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Users</title></head>
<body>
<p>Found: <span id="iMaxPageSize">${iMaxPageSize}</span> (page size ${iPageSize})</p>
<p>Users: <span id="usersInfo">${usersInfo}</span></p>
</body></html>
