<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html><head><title>History of ${processId}</title></head>
<body>
<h1 id="procName">${sessionScope.procName}</h1>
<p>Process <span id="processId">${processId}</span> (<span id="processDefId">${processDefId}</span>), history of ${viewtasks}</p>
<p>History: <span id="activitiesHistory">${activitiesHistory.stream().map(h -> h.activityName += ' (' += h.activityState += ')').toList()}</span></p>
<p>Menu: <span id="menu">${menu}</span></p>
<p>Gantt: ${showGantt}, simulation: ${simulationAvailable}</p>
</body></html>
