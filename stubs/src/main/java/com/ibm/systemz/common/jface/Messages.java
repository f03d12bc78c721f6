// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the texts of its
// actions, status line item and dialogs.
package com.ibm.systemz.common.jface;

public class Messages {

	public static String Status_NoDeclaration = "No declaration found at the selection"; //$NON-NLS-1$

	public static String ToolingStatus_Active = "Tooling active"; //$NON-NLS-1$
	public static String ToolingStatus_None = "No tooling"; //$NON-NLS-1$
	public static String ToolingStatus_Other = "Tooling status {0}"; //$NON-NLS-1$

	public static String FindAll_Title = "Find All"; //$NON-NLS-1$
	public static String FindAll_Message = "Lines containing \"{0}\" ({1}):"; //$NON-NLS-1$
	public static String FindAll_NothingSelected = "Select the text to find first"; //$NON-NLS-1$
	public static String FindAll_NotFound = "\"{0}\" not found"; //$NON-NLS-1$

	public static String SyntaxColoring_Styles = "Styles:"; //$NON-NLS-1$
	public static String SyntaxColoring_Color = "Color:"; //$NON-NLS-1$
	public static String SyntaxColoring_Bold = "Bold"; //$NON-NLS-1$
	public static String SyntaxColoring_Italic = "Italic"; //$NON-NLS-1$
	public static String SyntaxColoring_Underline = "Underline"; //$NON-NLS-1$
	public static String SyntaxColoring_Strikethrough = "Strikethrough"; //$NON-NLS-1$
	public static String SyntaxColoring_Preview = "Preview:"; //$NON-NLS-1$
}
