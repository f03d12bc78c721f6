// Stand-in for the host IDE's common editor framework (com.ibm.systemz.common): the base interface
// of the editors' preference constants.
package com.ibm.systemz.common.formatter;

public interface IPreferenceConstants {
}
