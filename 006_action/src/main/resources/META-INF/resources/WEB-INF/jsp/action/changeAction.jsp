<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Change action</title></head>
<body>
<p id="message" class="${messageType}">${message}</p>
<p>Action <span id="actionId">${actionId}</span>: <span id="actionName">${addActionForm.actionName}</span>, URL <span id="actionURL">${actionURL}</span></p>
<p>Indexes: <span id="alIndecies">${alIndecies.stream().map(i -> i.id += '=' += i.indexDefaultValue).toList()}</span></p>
<p>Variables: <span id="alVariables">${alVariables}</span></p>
<p>Process types: <span id="procTypes">${procTypes}</span></p>
</body></html>
