<div id="fastView" data-gadget-id="${gadgetId}" data-view-id="${viewId?c}" data-size="${size?c}" data-page-size="${pageSize?c}" data-offset="${offset?c}" data-refresh-interval="${(refreshInterval?c)!}" data-skin-path="${skinPath}">
<h2>${title}</h2>
<#if message?has_content><div class="message ${messageType}">${message}</div></#if>
<table id="task">
<#list views as row>
<tr data-process-id="${row.processId!}" data-activity-id="${row.activityId!}"><#list row.columns as column><td data-column="${column.id}">${column.formattedValue!}</td></#list><td>${row.actionsLink}</td></tr>
</#list>
</table>
</div>
