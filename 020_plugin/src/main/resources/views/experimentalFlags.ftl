<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Experimental features</title>
</head>
<body>
<h1>Experimental features</h1>
<table id="features">
<thead><tr><th>Feature</th><th>Enabled</th></tr></thead>
<tbody></tbody>
</table>
<script>
fetch('api/experimental/features').then(function (r) { return r.json(); }).then(function (result) {
	var body = document.querySelector('#features tbody');
	(result.data || result).forEach(function (f) {
		var row = body.insertRow();
		row.insertCell().textContent = f.key;
		row.insertCell().textContent = f.enabled;
	});
});
</script>
</body>
</html>
