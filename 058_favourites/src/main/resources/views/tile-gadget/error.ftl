<div id="tileGadgetError">The tile could not be shown.</div>
