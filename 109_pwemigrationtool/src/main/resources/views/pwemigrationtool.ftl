<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Workflow Editor migration</title>
</head>
<body>
<h1>Workflow Editor migration</h1>
<p>Moves the code, packages, recent files, settings and permissions of the editor's earlier version to the current one.</p>
<button id="migrate" onclick="fetch('api/migration/migrate').then(function (r) { document.getElementById('result').textContent = r.ok ? 'Done' : 'Failed (' + r.status + ')'; })">Migrate</button>
<p id="result"></p>
</body>
</html>
