<div id="sqlCommanderAccessDenied">You are not a member of the group AdminSqlcmdWidget.</div>
