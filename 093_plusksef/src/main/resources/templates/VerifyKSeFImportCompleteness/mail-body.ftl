<html>
<body>
<#list sections as section>
<p>${section.sectionIntro}</p>
<table border="1" cellpadding="4" cellspacing="0">
<tr><th>${labels.colKsefNumber}</th><th>${labels.colDate}</th><th>${labels.colNips}</th><th>${labels.colNetAmount}</th><th>${labels.colLink}</th></tr>
<#list section.rows as row>
<tr><td>${row.ksefNumber}</td><td>${row.displayDate}</td><td>${row.nipsLine}</td><td>${row.netAmountDisplay}</td><td><a href="${row.documentLinkHref}">${row.documentLinkText}</a></td></tr>
</#list>
</table>
</#list>
<#list failures as failure>
<p>${failure.formattedMessage}</p>
</#list>
</body>
</html>
