<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Task</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>Process: <span id="processId">${processId}</span>, task: <span id="activityId">${activityId}</span></p>
<p>Documents: <span id="documents">${documents}</span></p>
</body></html>
