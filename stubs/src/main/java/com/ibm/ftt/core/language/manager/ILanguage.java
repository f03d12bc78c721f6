// Stand-in for the host IDE's language manager (com.ibm.ftt): a source language.
package com.ibm.ftt.core.language.manager;

public interface ILanguage {

	String getName();
}
