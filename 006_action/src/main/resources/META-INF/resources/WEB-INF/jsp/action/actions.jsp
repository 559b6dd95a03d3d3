<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Document class actions</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>Actions: <span id="alActions">${alActions}</span></p>
</body></html>
