<div id="jasperReportMissing">No report is chosen for this gadget, or the chosen report no longer exists.</div>
