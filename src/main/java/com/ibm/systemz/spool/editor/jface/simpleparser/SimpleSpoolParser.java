/*
 * Builds a spool parser on a given lexer whose hooks do nothing: resolve and ruleAction are empty,
 * and the error-tree, affected-node, option and reparse queries give false or null.
 */
package com.ibm.systemz.spool.editor.jface.simpleparser;

import com.ibm.systemz.common.editor.parse.SectionedPrsStream;
import com.ibm.systemz.spool.editor.core.parse.SpoolParser;
import com.ibm.systemz.spool.editor.core.parser.SpoolLexerImpl;

import lpg.runtime.IAst;
import lpg.runtime.Monitor;

import org.eclipse.jface.text.IRegion;

public class SimpleSpoolParser extends SpoolParser {

    public SimpleSpoolParser(SpoolLexerImpl lexer) {
        super(lexer);
    }

    @Override
    public void resolve(IAst node) {
    }

    public void ruleAction(int ruleNumber) {
    }

    public boolean canHande(IAst rootAst) {
        // Reports false for every root tree, whatever it holds.
        return false;
    }

    public IAst createErrorAst(IAst root, SectionedPrsStream prsStream, IRegion dirtyReg) {
        return null;
    }

    public IAst getAffectedAst(IAst root, SectionedPrsStream prsStream, IRegion dirtyReg) {
        return null;
    }

    public Object getSubParserOpt(String subParser, String opt, Object defaultOpt) {
        return null;
    }

    public void putSubParserOpt(String subParser, String opt, Object value) {
    }

    /**
     * Returns null without reading the stream, region or monitor, so no reparse result is
     * produced.
     */
    public Object reparse(IAst root, SectionedPrsStream prsStream, IRegion dirtyReg, Monitor monitor, boolean createErrors) {
        return null;
    }

}
