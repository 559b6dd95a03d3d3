<div id="jasperReport" data-refresh-time="${(refreshTime?c)!}"><h2>${reportName!}</h2></div>
