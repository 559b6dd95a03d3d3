<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${name}</title>
</head>
<body>
<div id="wizard" data-name="${name}" data-section="${section}" data-menu-entry-key="${menuEntryKey}" data-plugin-key="${pluginKey}" data-search-type="${searchType}"></div>
<script src="${script}"></script>
</body>
</html>
