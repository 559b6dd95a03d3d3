<div id="favouritesGadget" class="tile" data-set-id="${set.id?c}" data-skin-path="${skinPath}">
<#list favourites as row>
<div class="tile dvnt-${row.tileColor}" data-favourite-id="${row.favourite.id?c}"><span class="icon dvnt-icon-${row.icon}"></span><span class="name">${row.name!}</span><#if row.count??><span class="count">${row.count}</span></#if>${row.action!}</div>
</#list>
</div>
