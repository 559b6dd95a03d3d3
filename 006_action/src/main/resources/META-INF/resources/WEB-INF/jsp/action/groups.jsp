<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Groups</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>Groups: <span id="groupsInfo">${groupsInfo.stream().map(g -> g.name += ': ' += g.description).toList()}</span></p>
<p>Page size ${pageSize}</p>
</body></html>
