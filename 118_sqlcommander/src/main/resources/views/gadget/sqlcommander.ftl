<div id="sqlCommander" data-timeout="${(timeout?c)!}" data-max-rows-number="${(maxRowsNumber?c)!}"></div>
