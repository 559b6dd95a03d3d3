<div id="favouritesGadget" class="simple" data-set-id="${set.id?c}">
<h2>${favouritesName!}</h2>
<ul>
<#list favourites as row>
<li data-favourite-id="${row.favourite.id?c}">${row.action!}<#if row.count??> (${row.count})</#if></li>
</#list>
</ul>
</div>
