<div id="fastViewNoPermission">${message}</div>
