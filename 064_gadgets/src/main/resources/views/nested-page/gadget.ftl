<div id="nestedPage" data-skin-path="${skinPath}"><iframe title="${name}" src="${address}"></iframe></div>
