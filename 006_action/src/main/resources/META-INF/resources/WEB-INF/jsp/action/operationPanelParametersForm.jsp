<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>Operation panel element</title></head>
<body>
<p>Panel <span id="panelId">${operationPanelParametersForm.panelId}</span> (${source} ${parameterId})</p>
<p>Element <span id="name">${operationPanelParametersForm.name}</span>: <span id="type">${operationPanelParametersForm.type}</span> <span id="typeParameter">${operationPanelParametersForm.typeParameter}</span> (<span id="typeParameterName">${operationPanelParametersForm.typeParameterName}</span>), position <span id="position">${operationPanelParametersForm.position}</span>, counted <span id="isCounted">${isCounted}</span></p>
</body></html>
