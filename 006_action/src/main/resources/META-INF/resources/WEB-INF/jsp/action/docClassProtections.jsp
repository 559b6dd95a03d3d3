<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Document class protections</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>Protections (<span id="protectionSource">${protectionSource}</span>): <span id="alDocClassProtection">${alDocClassProtection}</span></p>
</body></html>
