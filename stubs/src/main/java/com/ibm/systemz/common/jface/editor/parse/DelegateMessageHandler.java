// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a message handler
// that places the parser's messages as annotations in a text editor's annotation model and removes
// them before the next parse.
package com.ibm.systemz.common.jface.editor.parse;

import com.ibm.systemz.common.editor.LPGErrorCodes;
import com.ibm.systemz.common.editor.parse.MessageHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class DelegateMessageHandler implements MessageHandler {

	public static final String WARNING_TYPE = "org.eclipse.ui.workbench.texteditor.warning"; //$NON-NLS-1$

	protected ITextEditor editor;
	private IEditorInput editorInput;
	private final List<Annotation> annotations = new ArrayList<Annotation>();

	public DelegateMessageHandler(ITextEditor textEditor) {
		this.editor = textEditor;
	}

	public void setEditorInput(IEditorInput input) {
		clearMessages();
		editorInput = input;
	}

	/** @return the editor's annotation model for its input, or null */
	protected IAnnotationModel getAnnotationModel() {
		ITextEditor ed = editor;
		if (ed == null) {
			return null;
		}
		IDocumentProvider provider = ed.getDocumentProvider();
		IEditorInput input = editorInput != null ? editorInput : ed.getEditorInput();
		return provider != null && input != null ? provider.getAnnotationModel(input) : null;
	}

	/** Generic LPG messages: the code's text formatted with the names, at the left token. */
	public void handleMessage(int errorCode, int[] msgLocation, int[] errorLocation, String filename,
			String[] errorInfo) {
		String pattern = errorCode >= 0 && errorCode < LPGErrorCodes.errorMsgText.length
				? LPGErrorCodes.errorMsgText[errorCode] : "{0}"; //$NON-NLS-1$
		String message = MessageFormat.format(pattern, (Object[]) errorInfo);
		int offset = msgLocation[0];
		handleSimpleMessage(message, offset, offset + msgLocation[1] - 1, msgLocation[3], msgLocation[5],
				msgLocation[2], msgLocation[4], WARNING_TYPE);
	}

	public void handleSimpleMessage(String message, int startOffset, int endOffset, int startCol, int endCol,
			int startLine, int endLine, String severity) {
		Annotation annotation = new Annotation(severity != null ? severity : WARNING_TYPE, false, message);
		addAnnotation(annotation, new Position(startOffset, Math.max(0, endOffset - startOffset + 1)));
	}

	/** Adds annotation to the editor's model, up to getMaximumNumberOfProblemsSupported() (when above 0). */
	public void addAnnotation(Annotation annotation, Position position) {
		IAnnotationModel model = getAnnotationModel();
		if (model == null) {
			return;
		}
		int max = getMaximumNumberOfProblemsSupported();
		synchronized (annotations) {
			if (max > 0 && annotations.size() >= max) {
				return;
			}
			annotations.add(annotation);
		}
		model.addAnnotation(annotation, position);
	}

	public void clearMessages() {
		Annotation[] old;
		synchronized (annotations) {
			old = annotations.toArray(new Annotation[0]);
			annotations.clear();
		}
		IAnnotationModel model = getAnnotationModel();
		if (model == null || old.length == 0) {
			return;
		}
		if (model instanceof IAnnotationModelExtension) {
			((IAnnotationModelExtension) model).replaceAnnotations(old, null);
		} else {
			for (Annotation a : old) {
				model.removeAnnotation(a);
			}
		}
	}

	public int getMaximumNumberOfProblemsSupported() {
		return 0;
	}

	public void dispose() {
		clearMessages();
		editor = null;
		editorInput = null;
	}
}
