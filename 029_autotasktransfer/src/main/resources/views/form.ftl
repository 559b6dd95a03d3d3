<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Transfer rule</title>
</head>
<body>
<h1>Transfer rule</h1>
<form id="definition" method="post" action="definition/save">
<input type="hidden" name="id" value="${(dto.id?c)!}">
<label>Process <input name="processDefId" value="${dto.processDefId!}"></label>
<label>Activity <input name="activityDefId" value="${dto.activityDefId!}"></label>
<label>Term <input name="term" value="${(dto.term?c)!}"></label>
<label>Skip days off <input type="checkbox" name="skipDaysOff" value="true"<#if dto.skipDaysOff?? && dto.skipDaysOff> checked</#if>></label>
<label>Transfer type <input name="transferTypeEnumName" value="${dto.transferTypeEnumName!}"></label>
<label>Transfer to <input name="transferValue" value="${dto.transferValue!}"></label>
</form>
</body>
</html>
