<table id="favourites" data-set-id="${set.id?c}" data-skin-path="${skinPath}">
<#list favourites as row>
<tr data-favourite-id="${row.favourite.id?c}" data-icon="${row.icon}" data-color="${row.tileColor}"><td class="name">${row.name!}</td><td class="type">${row.type!}</td><td class="description">${row.description!}</td><td class="count">${row.count!}</td><td class="action">${row.action!}</td></tr>
</#list>
</table>
