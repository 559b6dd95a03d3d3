/*
 * Strips from a run's properties each formatting value that equals the paragraph-level one, so the
 * run keeps only the values that differ.
 */
package com.valdador.plugin.efaktura.util.xhtml;

import org.docx4j.model.styles.StyleUtil;
import org.docx4j.wml.RPr;

/**
 * Helper class that removes from a run's {@link RPr} the properties equal to
 * the paragraph-level ones
 */
public class RPrCleanser {
	
	/**
	 * Changes runPr in place and leaves pLevelRPr as it is; both must be non-null, because getters
	 * are called on each with no check. Twelve properties are compared one by one, so their order
	 * does not matter, and any property not listed stays on the run even when it matches.
	 */
	public static void removeRedundantProperties(RPr pLevelRPr, RPr runPr) {
		if (StyleUtil.areEqual(pLevelRPr.getB(), runPr.getB()))
			runPr.setB(null);
		if (StyleUtil.areEqual(pLevelRPr.getI(), runPr.getI()))
			runPr.setI(null);
		if (StyleUtil.areEqual(pLevelRPr.getColor(), runPr.getColor()))
			runPr.setColor(null);
		if (StyleUtil.areEqual(pLevelRPr.getSz(), runPr.getSz()))
			runPr.setSz(null);
		if (StyleUtil.areEqual(pLevelRPr.getRFonts(), runPr.getRFonts()))
			runPr.setRFonts(null);
		if (StyleUtil.areEqual(pLevelRPr.getHighlight(), runPr.getHighlight()))
			runPr.setHighlight(null);
		if (StyleUtil.areEqual(pLevelRPr.getBdr(), runPr.getBdr()))
			runPr.setBdr(null);
		if (StyleUtil.areEqual(pLevelRPr.getShd(), runPr.getShd()))
			runPr.setShd(null);
		if (StyleUtil.areEqual(pLevelRPr.getStrike(), runPr.getStrike()))
			runPr.setStrike(null);
		if (StyleUtil.areEqual(pLevelRPr.getRtl(), runPr.getRtl()))
			runPr.setRtl(null);
		if (StyleUtil.areEqual(pLevelRPr.getU(), runPr.getU()))
			runPr.setU(null);
		if (StyleUtil.areEqual(pLevelRPr.getVertAlign(), runPr.getVertAlign()))
			runPr.setVertAlign(null);
	}

}
