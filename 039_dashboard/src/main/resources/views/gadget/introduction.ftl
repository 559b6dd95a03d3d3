<div id="introductionGadget" data-owner="${owner?c}">Add gadgets to your dashboard, drag them to arrange them and set each one up in its settings.</div>
