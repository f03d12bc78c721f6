/*
 * Checks the foreground colours the spool editor's text widget shows when a finished sample job
 * opens. The JES2 log header and a message id take the spool plug-in's style colours, while a JCL
 * keyword takes the JCL editor's colour. Opening the job's JESJCL data set alone must show the JCL
 * sequence-number and in-stream colours. Colours are looked up at a document offset that is first
 * mapped to a widget offset.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;

import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.spool.editor.jface.Activator;
import com.ibm.systemz.spool.editor.jface.preferences.IPreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.junit.After;
import org.junit.Test;

/**
 * The colours of the spool editor's text widget as a job opens.
 */
public class SpoolColouringTest implements IPreferenceConstants {

	/** The style range the widget shows at a model offset (null: none). */
	static StyleRange styleAt(ISourceViewer viewer, int modelOffset) {
		// A viewer with ITextViewerExtension5 may show only part of the model, so the model offset
		// is converted. Otherwise the two offsets are taken as equal.
		int widgetOffset = viewer instanceof ITextViewerExtension5
				? ((ITextViewerExtension5) viewer).modelOffset2WidgetOffset(modelOffset) : modelOffset;
		return viewer.getTextWidget().getStyleRangeAtOffset(widgetOffset);
	}

	static RGB colourAt(ISourceViewer viewer, int modelOffset) {
		StyleRange range = styleAt(viewer, modelOffset);
		// Null when no style range, or no foreground colour, covers the offset. A null then fails
		// the equality check against a preference colour.
		return range == null || range.foreground == null ? null : range.foreground.getRGB();
	}

	@After
	public void close() {
		SpoolTestSupport.closeAll();
	}

	@Test
	public void openJobAndItsJclShowTheColoursOfTheSpoolAndJclPreferences() throws Exception {
		IPreferenceStore spool = Activator.getDefault().getPreferenceStore();
		IPreferenceStore jcl = JclJFacePlugin.getDefault().getPreferenceStore();
		String style = "com.ibm.systemz.jcl.editor.jface.style.";
		ISourceViewer viewer = SpoolTestSupport.openJob(SpoolTestSupport.FINISHED_JOB).getViewer();
		String text = viewer.getDocument().get();
		assertEquals(PreferenceConverter.getColor(spool, P_STYLE_SPOOL_HEADER + ".rgb"), colourAt(viewer, text.indexOf("J E S 2")));
		// Searching for a line break followed by the id finds the id at a line start. The +1 steps
		// past the newline.
		assertEquals(PreferenceConverter.getColor(spool, P_STYLE_MESSAGE_ID + ".rgb"),
				colourAt(viewer, text.indexOf("\nIEF236I") + 1));
		assertEquals(PreferenceConverter.getColor(jcl, style + "keyword.rgb"), colourAt(viewer, text.indexOf("MSGCLASS")));

		// the JESJCL data set alone: JCL from its first line, no message line after it
		JESJobDataset jesjcl = null;
		for (JESJobDataset dataset : SpoolTestSupport.job(SpoolTestSupport.FINISHED_JOB).getDatasets()) {
			// Keeps the last data set named JESJCL. jesjcl stays null if there is none.
			jesjcl = "JESJCL".equals(dataset.getDDName()) ? dataset : jesjcl;
		}
		viewer = SpoolTestSupport.open(jesjcl).getViewer();
		text = viewer.getDocument().get();
		assertEquals(PreferenceConverter.getColor(jcl, style + "sequencenumber.rgb"), colourAt(viewer, text.indexOf("00010000")));
		assertEquals(PreferenceConverter.getColor(jcl, style + "instream.rgb"), colourAt(viewer, text.indexOf("SMITH     J")));
	}
}
