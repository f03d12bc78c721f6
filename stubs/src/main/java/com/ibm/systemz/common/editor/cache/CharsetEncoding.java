// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the source encoding
// of an editor's file, used to count columns in encoded bytes.
package com.ibm.systemz.common.editor.cache;

import java.nio.charset.Charset;

public class CharsetEncoding {

	private Charset charset;
	private boolean multiByte;

	/** @param encoding a charset name (IBM-1047, UTF-8, ...); null or unknown means the platform default */
	public CharsetEncoding(String encoding) {
		setEncoding(encoding);
	}

	public CharsetEncoding(CharsetEncoding other) {
		this.charset = other.charset;
		this.multiByte = other.multiByte;
	}

	public synchronized void setEncoding(String encoding) {
		Charset cs = Charset.defaultCharset();
		if (encoding != null) {
			try {
				cs = Charset.forName(encoding);
			} catch (RuntimeException e) {
				try {
					cs = Charset.forName(encoding.replace("IBM-", "IBM")); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (RuntimeException e2) {
					// unknown name: the default stays
				}
			}
		}
		charset = cs;
		multiByte = cs.canEncode() && cs.newEncoder().maxBytesPerChar() > 1.0f;
	}

	public synchronized String getEncoding() {
		return charset.name();
	}

	/** @return whether a character of this encoding may take more than one byte */
	public synchronized boolean containsMultipleByteCharacters() {
		return multiByte;
	}

	/** @return the number of bytes text takes in this encoding */
	public synchronized int getByteLength(String text) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		return multiByte ? text.getBytes(charset).length : text.length();
	}

	/** @return the text's bytes in this encoding */
	public synchronized byte[] getBytes(String text) {
		return text.getBytes(charset);
	}
}
