<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Documents</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>Tab: <span id="defaultTab">${defaultTab}</span></p>
<p>Document classes: <span id="docClasses">${docClasses}</span></p>
<p>Token: <span id="token">${sessionScope['org.apache.struts.action.TOKEN']}</span></p>
</body></html>
