// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a parser message
// annotation that carries its error code and the replacement a quick fix would put in.
package com.ibm.systemz.common.jface.quickfix;

import org.eclipse.jface.text.quickassist.IQuickFixableAnnotation;
import org.eclipse.jface.text.source.Annotation;

public class QuickFixableAnnotation extends Annotation implements IQuickFixableAnnotation {

	private final int errorCode;
	private final String replaceString;
	private String capitalizationPreference;
	private boolean quickFixable;
	private boolean quickFixableStateSet;

	public QuickFixableAnnotation(int errorCode, String replaceString, String message, String annotationType) {
		super(annotationType, false, message);
		this.errorCode = errorCode;
		this.replaceString = replaceString;
	}

	public QuickFixableAnnotation(int errorCode, String message, String annotationType) {
		this(errorCode, null, message, annotationType);
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** @return the text a quick fix puts in place of the annotated range, or null */
	public String getReplaceString() {
		return replaceString;
	}

	public void setCapitalizationPreference(String preference) {
		capitalizationPreference = preference;
	}

	public String getCapitalizationPreference() {
		return capitalizationPreference;
	}

	public void setQuickFixable(boolean state) {
		quickFixable = state;
		quickFixableStateSet = true;
	}

	public boolean isQuickFixableStateSet() {
		return quickFixableStateSet;
	}

	public boolean isQuickFixable() {
		return quickFixable && replaceString != null;
	}
}
