// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): a helper that
// derives text styles from the last parse result; reloaded after each parse.
package com.ibm.systemz.common.formatter;

import com.ibm.systemz.common.editor.parse.IParseController;

public interface ITextStylingHelper {

	void reload(IParseController parseController);

	void dispose();
}
