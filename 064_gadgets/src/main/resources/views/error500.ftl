<div id="gadgetError" data-skin-path="${Request.skinPath!}">The gadget could not be shown.</div>
