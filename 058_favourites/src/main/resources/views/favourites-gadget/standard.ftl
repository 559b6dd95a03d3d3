<div id="favouritesGadget" class="standard">
<h2>${favouritesName!}</h2>
<#include "../table.ftl">
</div>
