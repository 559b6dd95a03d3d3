<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Deployer</title>
</head>
<body>
<h1>Deployer</h1>
<table id="mappings">
<thead><tr><th>Plugin</th><th>Path</th><th>Autostart</th></tr></thead>
<tbody></tbody>
</table>
<script>
fetch('mappings').then(function (r) { return r.json(); }).then(function (mappings) {
	var body = document.querySelector('#mappings tbody');
	mappings.forEach(function (m) {
		var row = body.insertRow();
		row.insertCell().textContent = m.pluginKey;
		row.insertCell().textContent = m.path;
		row.insertCell().textContent = m.autostart;
	});
});
</script>
</body>
</html>
