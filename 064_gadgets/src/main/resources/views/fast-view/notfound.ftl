<div id="fastViewNotFound">The view of this gadget cannot be shown.</div>
