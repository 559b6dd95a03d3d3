<div id="tileGadgetUnauthorized">You may not see this favourite.</div>
