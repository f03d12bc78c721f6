package com.ibm.systemz.spool.editor.jface;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.common.jface.editor.ColorManager;
import com.ibm.systemz.common.jface.preferences.ZSyntaxColoringStyle;
import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;
import com.ibm.systemz.jcl.editor.jface.preferences.JCLSyntaxColoringStyles;
import com.ibm.systemz.spool.editor.jface.preferences.SpoolSyntaxColoringStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWhitespaceDetector;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Builds on RuleBasedScanner state: fDocument, fOffset, read, unread, getColumn and the token
 * offset and length. Token kinds are told apart by identity with ==, so each Token field must stay
 * a distinct instance even when two of them share one TextAttribute.
 */
public class SpoolTokenScanner extends RuleBasedScanner implements
        IPreferenceConstants {
    /**
     * JCL operation names. match sets currentOperation, which selects the active ParameterRule and
     * is recorded per statement line in operations.
     */
    private enum OPERATION {
        AFTER("AFTER"), BEFORE("BEFORE"), COMMAND("COMMAND"), CONCURRENT(
                "CONCURRENT"), CNTL("CNTL"), DD("DD"), ENDCNTL("ENDCNTL"), ENDGROUP(
                "ENDGROUP"), ENDSET("ENDSET"), EXEC("EXEC"), EXPORT("EXPORT"), GJOB(
                "GJOB"), IF("IF"), THEN("THEN"), ELSE("ELSE"), ENDIF("ENDIF"), INCLUDE(
                "INCLUDE"), JCLLIB("JCLLIB"), JOBGROUP("JOBGROUP"), JOBSET(
                "JOBSET"), JOB("JOB"), OUTPUT("OUTPUT"), PEND("PEND"), PROC(
                "PROC"), SCHEDULE("SCHEDULE"), SET("SET"), SJOB("SJOB"), XMIT(
                "XMIT");

        private String token;

        OPERATION(String token) {
            this.token = token;
        }

        /**
         * Returns the first constant whose text equals the argument ignoring case, e.g. "exec"
         * gives EXEC; unknown or null text gives null. Each word added to operationRule has a
         * constant here, so an operationField token always matches one.
         */
        public static OPERATION match(String string) {
            for (OPERATION operation : OPERATION.values()) {
                if (operation.token.equalsIgnoreCase(string)) {
                    return operation;
                }
            }
            return null;
        }
    }

    /**
     * Byte column where the statement area ends: readUntilDelimiterOrMarginR, InstreamRule and
     * parseDelimiter stop there, and SequenceNumberRule claims the eight byte columns starting at
     * it.
     */
    public static final int END_COLUMN = 82;

    /**
     * Each Token starts with Boolean.TRUE as data, and loadTokens swaps in TextAttributes. Without
     * a ColorManager, as for the throwaway scanner in detectProcParameterValue, the placeholder
     * stays; only identities are compared there, so that is enough.
     */
    public final Token comment = new Token(Boolean.TRUE);
    public final Token operationField = new Token(Boolean.TRUE);
    public final Token quotedString = new Token(Boolean.TRUE);
    public final Token controlStatement = new Token(Boolean.TRUE);
    public final Token commandStatement = new Token(Boolean.TRUE);
    public final Token jclStatementPrefix = new Token(Boolean.TRUE);
    public final Token sequenceNumber = new Token(Boolean.TRUE);
    /**
     * Runs of blanks other than CR and LF. TrailingCommentRule counts these tokens to find where a
     * trailing comment starts.
     */
    public final Token whitespace = new Token(Boolean.TRUE);
    public final Token linedelimiter = new Token(Boolean.TRUE);
    public final Token comma = new Token(Boolean.TRUE);
    public final Token period = new Token(Boolean.TRUE);
    public final Token equals = new Token(Boolean.TRUE);
    public final Token leftparen = new Token(Boolean.TRUE);
    public final Token rightparen = new Token(Boolean.TRUE);
    /**
     * Data lines after DD * or DD DATA, returned by InstreamRule, possibly spanning several lines
     * in one token.
     */
    public final Token instream = new Token(Boolean.TRUE);
    /**
     * The two characters at column 10 that close in-stream data when a custom DLM is in force,
     * returned by DelimiterRule.
     */
    public final Token delimiter = new Token(Boolean.TRUE);

    /**
     * Set only by nextToken's spool post-processing; no rule returns these directly.
     */
    public final Token spoolHeaderToken = new Token(Boolean.TRUE);
    public final Token spoolSubheaderToken = new Token(Boolean.TRUE);
    public final Token MVSMessageIDToken = new Token(Boolean.TRUE);
    public final Token messageTextToken = new Token(Boolean.TRUE);
    public final Token datasetTextToken = new Token(Boolean.TRUE);

    /**
     * Result for words that match no operation and no active parameter, for digits, and for
     * operation or parameter words found away from a statement prefix line.
     */
    public final Token defaultToken = new Token(Boolean.TRUE);

    /**
     * Keyword tokens per operation. A ParameterRule returns its token only while currentOperation
     * matches, and loadTokens gives all of them the DD_Parameter attribute; proc_parameterRule
     * reuses EXEC_Parameter.
     */
    public final Token DD_Parameter = new Token(Boolean.TRUE);
    public final Token EXEC_Parameter = new Token(Boolean.TRUE);
    public final Token INCLUDE_Parameter = new Token(Boolean.TRUE);
    public final Token JCLLIB_Parameter = new Token(Boolean.TRUE);
    public final Token JOB_Parameter = new Token(Boolean.TRUE);
    public final Token JOBGROUP_Parameter = new Token(Boolean.TRUE);
    public final Token SCHEDULE_Parameter = new Token(Boolean.TRUE);
    public final Token AFTER_Parameter = new Token(Boolean.TRUE);
    public final Token BEFORE_Parameter = new Token(Boolean.TRUE);
    public final Token CONCURRENT_Parameter = new Token(Boolean.TRUE);
    public final Token OUTPUT_Parameter = new Token(Boolean.TRUE);
    public final Token XMIT_Parameter = new Token(Boolean.TRUE);

    /**
     * When null, the constructor skips loadTokens, because every TextAttribute is built through
     * colorManager.getColor.
     */
    private ColorManager colorManager = null;
    /**
     * Consulted by getByteColumn. detectProcParameterValue hands the same cache to its throwaway
     * scanner.
     */
    private CharsetEncoding encodingCache = null;
    /**
     * Cached byte column of fOffset for getByteColumn. -1 means stale; nextToken, read and unread
     * reset it because they move the position.
     */
    private int byteColumn = -1;

    /**
     * Maps the line of each statement's prefix to its operation. It is a TreeMap so floorKey can
     * find the statement governing a line (setRange, getInstreamPositions) and so getRegions walks
     * keys in line order. Only a full-document setRange clears it.
     */
    TreeMap<Integer, OPERATION> operations = new TreeMap<Integer, OPERATION>();
    /**
     * Operation of the most recent statement. It persists over continuation lines until the next
     * operation field, so parameters there still match its ParameterRule.
     */
    OPERATION currentOperation = null;
    /**
     * Line of the last jclStatementPrefix token. lineHasJclPrefix, the continuation checks in the
     * quote and comment rules, and saveInstreamRangeState compare against it; setRange resets it
     * to -1.
     */
    int lastJclStatementPrefixLineNumber = -1;
    /**
     * Last line taken as a message: one holding a message ID, or a message or continuation line
     * with text ending at column 8 or later. The line after it may be a continuation.
     */
    int _lastMessageLineNumber = -1;
    /**
     * Makes the continuation test in nextToken run once per line, on the first token that reaches
     * it.
     */
    int _lastLineCheckedForContinuation = -1;
    /**
     * Line found to continue a message; all its tokens go through the message-text branch of
     * nextToken.
     */
    int _continuationLine = -1;
    int _headerLine = -1;
    int _notHeaderLine = -1;
    /**
     * Full data set name or UNIX path detected at a message token. Later tokens that are pieces of
     * it are colored as data set text until its last piece is seen or a message ID clears it.
     */
    String _incomingDataSet = null;
    String _incomingPath = null;
    /**
     * Line where a subheader started; _withinSubheader holds only while tokens stay on that line.
     */
    int _subheaderLine = -1;
    boolean _withinSubheader = false;
    /**
     * First statement line with an operation field. Before it the helper rules are not fed and
     * SequenceNumberRule matches nothing.
     */
    int _jclStartedLine = -1;
    /**
     * First line handled as message text. SequenceNumberRule ignores lines after it.
     */
    int _jclEndedLine = -1;
    /**
     * Kept as fields because nextToken feeds them each token and setRange resets or restarts them.
     * The rules also read each other's state: InstreamRule reads trailingComma,
     * TrailingCommentRule reads the quote rule's continuation line, and DelimiterRule reads the
     * saved in-stream ranges.
     */
    TrailingCommentRule trailingCommentRule;
    SingleQuoteRule singleQuoteRule;
    InstreamRule instreamRule;
    DelimiterRule delimiterRule;
    /**
     * Only stored and returned by getTextViewer; null for the throwaway scanner.
     */
    ITextViewer viewer;

    public SpoolTokenScanner(ITextViewer viewer,
            ColorManager colorManager, CharsetEncoding encodingCache) {
        this.colorManager = colorManager;
        this.viewer = viewer;
        this.encodingCache = encodingCache;
        // The throwaway scanner passes no ColorManager, so its tokens keep the Boolean
        // placeholder.
        if (colorManager != null) {
            loadTokens();
        }

        // A word starts with a Java identifier start or '&' and continues with identifier parts or
        // '&', so "&NAME1" is one word. A digit cannot start a word, which leaves leading digits
        // to numberRule.
        IWordDetector wordDetector = new IWordDetector() {

            public boolean isWordPart(char c) {
                if (Character.isJavaIdentifierPart(c) || (c == '&')) {
                    return true;
                }
                return false;
            }

            public boolean isWordStart(char c) {
                if (Character.isJavaIdentifierStart(c) || (c == '&')) {
                    return true;
                }
                return false;
            }
        };

        // Runs of '/', 'X' and '+'. WordRule looks up the whole run, so "//" or "XX" followed by a
        // blank matches a prefix word, while a longer run such as "///" matches nothing and is
        // unread.
        IWordDetector slashDetector = new IWordDetector() {

            public boolean isWordPart(char c) {
                if ((c == '/') || (c == 'X') || (c == '+')) {
                    return true;
                }
                return false;
            }

            public boolean isWordStart(char c) {
                if ((c == '/') || (c == 'X') || (c == '+')) {
                    return true;
                }
                return false;
            }
        };

        // Each of , . = ( ) is a word start but nothing is a word part, so every separator becomes
        // its own one-character token.
        IWordDetector separtorDetector = new IWordDetector() {

            public boolean isWordPart(char c) {
                return false;
            }

            public boolean isWordStart(char c) {
                if ((c == ',') || (c == '.') || (c == '=') || (c == '(')
                        || (c == ')')) {
                    return true;
                }
                return false;
            }
        };

        // Digits only, one per token, because no character is a word part.
        IWordDetector numberDetector = new IWordDetector() {

            public boolean isWordPart(char c) {
                return false;
            }

            public boolean isWordStart(char c) {
                return Character.isDigit(c);
            }
        };

        // Whitespace except CR and LF, which keeps line breaks in separate tokens.
        IWhitespaceDetector whitespaceDetector = new IWhitespaceDetector() {
            public boolean isWhitespace(char c) {
                if (Character.isWhitespace(c) && (c != '\r') && (c != '\n')) {
                    return true;
                }

                return false;
            }
        };

        // CR and LF only; a run of them, such as CR LF or several empty lines, becomes one
        // linedelimiter token.
        IWhitespaceDetector lineDelimiterDetector = new IWhitespaceDetector() {
            public boolean isWhitespace(char c) {
                if ((c == '\r') || (c == '\n')) {
                    return true;
                }

                return false;
            }
        };

        // Case-insensitive, with defaultToken as fallback, so any word reaching this rule is
        // consumed as operationField or defaultToken and later rules never see word characters.
        // Every ParameterRule precedes it in setRules; under a DD statement "OUTPUT" therefore
        // becomes DD_Parameter rather than an operation.
        WordRule operationRule = new WordRule(wordDetector, defaultToken, true);
        operationRule.addWord("AFTER", operationField);
        operationRule.addWord("BEFORE", operationField);
        operationRule.addWord("COMMAND", operationField);
        operationRule.addWord("CONCURRENT", operationField);
        operationRule.addWord("CNTL", operationField);
        operationRule.addWord("DD", operationField);
        operationRule.addWord("ENDCNTL", operationField);
        operationRule.addWord("ENDGROUP", operationField);
        operationRule.addWord("ENDSET", operationField);
        operationRule.addWord("EXEC", operationField);
        operationRule.addWord("GJOB", operationField);
        operationRule.addWord("IF", operationField);
        operationRule.addWord("THEN", operationField);
        operationRule.addWord("ELSE", operationField);
        operationRule.addWord("ENDIF", operationField);
        operationRule.addWord("INCLUDE", operationField);
        operationRule.addWord("JCLLIB", operationField);
        operationRule.addWord("JOBGROUP", operationField);
        operationRule.addWord("JOBSET", operationField);
        operationRule.addWord("JOB", operationField);
        operationRule.addWord("OUTPUT", operationField);
        operationRule.addWord("PEND", operationField);
        operationRule.addWord("PROC", operationField);
        operationRule.addWord("SCHEDULE", operationField);
        operationRule.addWord("SET", operationField);
        operationRule.addWord("SJOB", operationField);
        operationRule.addWord("EXPORT", operationField);
        operationRule.addWord("XMIT", operationField);

        // Active only while currentOperation is DD. Token.UNDEFINED as default makes an unlisted
        // word unread and fall through to operationRule instead of being consumed here.
        ParameterRule dd_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.DD);
        dd_parameterRule.addWord("ACCODE", DD_Parameter);
        dd_parameterRule.addWord("AMP", DD_Parameter);
        dd_parameterRule.addWord("AVGREC", DD_Parameter);
        dd_parameterRule.addWord("BLKSIZE", DD_Parameter);
        dd_parameterRule.addWord("BLKSZLIM", DD_Parameter);
        dd_parameterRule.addWord("BURST", DD_Parameter);
        dd_parameterRule.addWord("CCSID", DD_Parameter);
        dd_parameterRule.addWord("CHARS", DD_Parameter);
        dd_parameterRule.addWord("CHKPT", DD_Parameter);
        dd_parameterRule.addWord("CNTL", DD_Parameter);
        dd_parameterRule.addWord("COPIES", DD_Parameter);
        dd_parameterRule.addWord("DATA", DD_Parameter);
        dd_parameterRule.addWord("DATACLAS", DD_Parameter);
        dd_parameterRule.addWord("DCB", DD_Parameter);
        dd_parameterRule.addWord("DDNAME", DD_Parameter);
        dd_parameterRule.addWord("DEST", DD_Parameter);
        dd_parameterRule.addWord("DISP", DD_Parameter);
        dd_parameterRule.addWord("DLM", DD_Parameter);
        dd_parameterRule.addWord("DSID", DD_Parameter);
        dd_parameterRule.addWord("DSNAME", DD_Parameter);
        dd_parameterRule.addWord("DSN", DD_Parameter);
        dd_parameterRule.addWord("DSNTYPE", DD_Parameter);
        dd_parameterRule.addWord("DUMMY", DD_Parameter);
        dd_parameterRule.addWord("DYNAM", DD_Parameter);
        dd_parameterRule.addWord("EXPDT", DD_Parameter);
        dd_parameterRule.addWord("FCB", DD_Parameter);
        dd_parameterRule.addWord("FILEDATA", DD_Parameter);
        dd_parameterRule.addWord("FLASH", DD_Parameter);
        dd_parameterRule.addWord("FREE", DD_Parameter);
        dd_parameterRule.addWord("HOLD", DD_Parameter);
        dd_parameterRule.addWord("KEYLEN", DD_Parameter);
        dd_parameterRule.addWord("KEYOFF", DD_Parameter);
        dd_parameterRule.addWord("LABEL", DD_Parameter);
        dd_parameterRule.addWord("LGSTREAM", DD_Parameter);
        dd_parameterRule.addWord("LIKE", DD_Parameter);
        dd_parameterRule.addWord("LRECL", DD_Parameter);
        dd_parameterRule.addWord("MGMTCLAS", DD_Parameter);
        dd_parameterRule.addWord("MODIFY", DD_Parameter);
        dd_parameterRule.addWord("OUTLIM", DD_Parameter);
        dd_parameterRule.addWord("OUTPUT", DD_Parameter);
        dd_parameterRule.addWord("PATH", DD_Parameter);
        dd_parameterRule.addWord("PATHDISP", DD_Parameter);
        dd_parameterRule.addWord("PATHMODE", DD_Parameter);
        dd_parameterRule.addWord("PATHOPTS", DD_Parameter);
        dd_parameterRule.addWord("PROTECT", DD_Parameter);
        dd_parameterRule.addWord("QNAME", DD_Parameter);
        dd_parameterRule.addWord("RECFM", DD_Parameter);
        dd_parameterRule.addWord("RECORG", DD_Parameter);
        dd_parameterRule.addWord("REFDD", DD_Parameter);
        dd_parameterRule.addWord("RETPD", DD_Parameter);
        dd_parameterRule.addWord("RLS", DD_Parameter);
        dd_parameterRule.addWord("SECMODEL", DD_Parameter);
        dd_parameterRule.addWord("SEGMENT", DD_Parameter);
        dd_parameterRule.addWord("SPACE", DD_Parameter);
        dd_parameterRule.addWord("SPIN", DD_Parameter);
        dd_parameterRule.addWord("STORCLAS", DD_Parameter);
        dd_parameterRule.addWord("SUBSYS", DD_Parameter);
        dd_parameterRule.addWord("SYSOUT", DD_Parameter);
        dd_parameterRule.addWord("SYMBOLS", DD_Parameter);
        dd_parameterRule.addWord("TERM", DD_Parameter);
        dd_parameterRule.addWord("UCS", DD_Parameter);
        dd_parameterRule.addWord("UNIT", DD_Parameter);
        dd_parameterRule.addWord("VOLUME", DD_Parameter);

        // EXEC keywords. detectProcParameterValue looks for the "PROC" word among these tokens.
        ParameterRule exec_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.EXEC);
        exec_parameterRule.addWord("ACCT", EXEC_Parameter);
        exec_parameterRule.addWord("ADDRSPC", EXEC_Parameter);
        exec_parameterRule.addWord("CCSID", EXEC_Parameter);
        exec_parameterRule.addWord("COND", EXEC_Parameter);
        exec_parameterRule.addWord("DYNAMNBR", EXEC_Parameter);
        exec_parameterRule.addWord("PARMDD", EXEC_Parameter);
        exec_parameterRule.addWord("PARM", EXEC_Parameter);
        exec_parameterRule.addWord("PERFORM", EXEC_Parameter);
        exec_parameterRule.addWord("PGM", EXEC_Parameter);
        exec_parameterRule.addWord("PROC", EXEC_Parameter);
        exec_parameterRule.addWord("RD", EXEC_Parameter);
        exec_parameterRule.addWord("REGIONX", EXEC_Parameter);
        exec_parameterRule.addWord("REGION", EXEC_Parameter);
        exec_parameterRule.addWord("TIME", EXEC_Parameter);

        // PROC statements share the EXEC_Parameter token for their parameters.
        ParameterRule proc_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.PROC);
        proc_parameterRule.addWord("PARMDD", EXEC_Parameter);
        proc_parameterRule.addWord("PARM", EXEC_Parameter);
        proc_parameterRule.addWord("REGIONX", EXEC_Parameter);
        proc_parameterRule.addWord("REGION", EXEC_Parameter);

        ParameterRule include_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.INCLUDE);
        include_parameterRule.addWord("MEMBER", INCLUDE_Parameter);

        ParameterRule jcllib_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.JCLLIB);
        jcllib_parameterRule.addWord("ORDER", JCLLIB_Parameter);

        // JOB keywords; as with every parameter rule, nextToken demotes a match to defaultToken
        // when it is not on a statement prefix line.
        ParameterRule job_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.JOB);
        job_parameterRule.addWord("ADDRSPC", JOB_Parameter);
        job_parameterRule.addWord("BYTES", JOB_Parameter);
        job_parameterRule.addWord("CARDS", JOB_Parameter);
        job_parameterRule.addWord("CCSID", JOB_Parameter);
        job_parameterRule.addWord("CLASS", JOB_Parameter);
        job_parameterRule.addWord("COND", JOB_Parameter);
        job_parameterRule.addWord("GROUP", JOB_Parameter);
        job_parameterRule.addWord("LINES", JOB_Parameter);
        job_parameterRule.addWord("MSGCLASS", JOB_Parameter);
        job_parameterRule.addWord("MSGLEVEL", JOB_Parameter);
        job_parameterRule.addWord("NOTIFY", JOB_Parameter);
        job_parameterRule.addWord("PAGES", JOB_Parameter);
        job_parameterRule.addWord("PASSWORD", JOB_Parameter);
        job_parameterRule.addWord("PERFORM", JOB_Parameter);
        job_parameterRule.addWord("PRTY", JOB_Parameter);
        job_parameterRule.addWord("RD", JOB_Parameter);
        job_parameterRule.addWord("REGION", JOB_Parameter);
        job_parameterRule.addWord("RESTART", JOB_Parameter);
        job_parameterRule.addWord("SECLABEL", JOB_Parameter);
        job_parameterRule.addWord("SCHENV", JOB_Parameter);
        job_parameterRule.addWord("TIME", JOB_Parameter);
        job_parameterRule.addWord("TYPRUN", JOB_Parameter);
        job_parameterRule.addWord("USER", JOB_Parameter);

        ParameterRule jobgroup_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.JOBGROUP);
        jobgroup_parameterRule.addWord("GROUP", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("OWNER", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("PASSWORD", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("SECLABEL", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("TYPE", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("HOLD", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("ERROR", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("ONERROR", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("SYSAFF", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("SYSTEM", JOBGROUP_Parameter);
        jobgroup_parameterRule.addWord("SCHENV", JOBGROUP_Parameter);

        ParameterRule schedule_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.SCHEDULE);
        schedule_parameterRule.addWord("HOLDUNTL", SCHEDULE_Parameter);
        schedule_parameterRule.addWord("STARTBY", SCHEDULE_Parameter);
        schedule_parameterRule.addWord("WITH", SCHEDULE_Parameter);

        ParameterRule after_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.AFTER);
        after_parameterRule.addWord("WHEN", AFTER_Parameter);

        ParameterRule before_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.BEFORE);
        before_parameterRule.addWord("WHEN", BEFORE_Parameter);

        ParameterRule output_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.OUTPUT);
        output_parameterRule.addWord("ADDRESS", OUTPUT_Parameter);
        output_parameterRule.addWord("BUILDING", OUTPUT_Parameter);
        output_parameterRule.addWord("BURST", OUTPUT_Parameter);
        output_parameterRule.addWord("CHARS", OUTPUT_Parameter);
        output_parameterRule.addWord("CKPTLINE", OUTPUT_Parameter);
        output_parameterRule.addWord("CKPTPAGE", OUTPUT_Parameter);
        output_parameterRule.addWord("CKPTSEC", OUTPUT_Parameter);
        output_parameterRule.addWord("CLASS", OUTPUT_Parameter);
        output_parameterRule.addWord("COLORMAP", OUTPUT_Parameter);
        output_parameterRule.addWord("COMPACT", OUTPUT_Parameter);
        output_parameterRule.addWord("COMSETUP", OUTPUT_Parameter);
        output_parameterRule.addWord("CONTROL", OUTPUT_Parameter);
        output_parameterRule.addWord("COPIES", OUTPUT_Parameter);
        output_parameterRule.addWord("DATACK", OUTPUT_Parameter);
        output_parameterRule.addWord("DEFAULT", OUTPUT_Parameter);
        output_parameterRule.addWord("DEPT", OUTPUT_Parameter);
        output_parameterRule.addWord("DEST", OUTPUT_Parameter);
        output_parameterRule.addWord("DPAGELBL", OUTPUT_Parameter);
        output_parameterRule.addWord("DUPLEX", OUTPUT_Parameter);
        output_parameterRule.addWord("FCB", OUTPUT_Parameter);
        output_parameterRule.addWord("FLASH", OUTPUT_Parameter);
        output_parameterRule.addWord("FORMDEF", OUTPUT_Parameter);
        output_parameterRule.addWord("FORMLEN", OUTPUT_Parameter);
        output_parameterRule.addWord("FORMS", OUTPUT_Parameter);
        output_parameterRule.addWord("FSSDATA", OUTPUT_Parameter);
        output_parameterRule.addWord("GROUPID", OUTPUT_Parameter);
        output_parameterRule.addWord("INDEX", OUTPUT_Parameter);
        output_parameterRule.addWord("INTRAY", OUTPUT_Parameter);
        output_parameterRule.addWord("JESDS", OUTPUT_Parameter);
        output_parameterRule.addWord("LINDEX", OUTPUT_Parameter);
        output_parameterRule.addWord("LINECT", OUTPUT_Parameter);
        output_parameterRule.addWord("MODIFY", OUTPUT_Parameter);
        output_parameterRule.addWord("NAME", OUTPUT_Parameter);
        output_parameterRule.addWord("NOTIFY", OUTPUT_Parameter);
        output_parameterRule.addWord("OFFSETXB", OUTPUT_Parameter);
        output_parameterRule.addWord("OFFSETXF", OUTPUT_Parameter);
        output_parameterRule.addWord("OFFSETYB", OUTPUT_Parameter);
        output_parameterRule.addWord("OFFSETYF", OUTPUT_Parameter);
        output_parameterRule.addWord("OUTBIN", OUTPUT_Parameter);
        output_parameterRule.addWord("OUTDISP", OUTPUT_Parameter);
        output_parameterRule.addWord("OVERLAYB", OUTPUT_Parameter);
        output_parameterRule.addWord("OVERLAYF", OUTPUT_Parameter);
        output_parameterRule.addWord("OVFL", OUTPUT_Parameter);
        output_parameterRule.addWord("PAGEDEF", OUTPUT_Parameter);
        output_parameterRule.addWord("PIMSG", OUTPUT_Parameter);
        output_parameterRule.addWord("RETAINS", OUTPUT_Parameter);
        output_parameterRule.addWord("RETAINF", OUTPUT_Parameter);
        output_parameterRule.addWord("RETRYL", OUTPUT_Parameter);
        output_parameterRule.addWord("RETRYT", OUTPUT_Parameter);
        output_parameterRule.addWord("ROOM", OUTPUT_Parameter);
        output_parameterRule.addWord("SYSAREA", OUTPUT_Parameter);
        output_parameterRule.addWord("THRESHLD", OUTPUT_Parameter);
        output_parameterRule.addWord("TITLE", OUTPUT_Parameter);
        output_parameterRule.addWord("TRC", OUTPUT_Parameter);
        output_parameterRule.addWord("UCS", OUTPUT_Parameter);
        output_parameterRule.addWord("USERDATA", OUTPUT_Parameter);
        output_parameterRule.addWord("USERLIB", OUTPUT_Parameter);
        output_parameterRule.addWord("WRITER", OUTPUT_Parameter);

        ParameterRule xmit_parameterRule = new ParameterRule(wordDetector,
                Token.UNDEFINED, true, OPERATION.XMIT);
        xmit_parameterRule.addWord("DEST", XMIT_Parameter);
        xmit_parameterRule.addWord("DLM", XMIT_Parameter);
        xmit_parameterRule.addWord("SUBCHARS", XMIT_Parameter);

        EndOfMarginRRule commentRuleOverride = new EndOfMarginRRule("//***",
                comment);
        commentRuleOverride.setColumnConstraint(10);

        EndOfMarginRRule commentRule1 = new EndOfMarginRRule("//**", comment);
        commentRule1.setColumnConstraint(10);

        EndOfMarginRRule commentRule2 = new EndOfMarginRRule("//*", comment);
        commentRule2.setColumnConstraint(10);

        EndOfMarginRRule controlRule = new EndOfMarginRRule("/*",
                controlStatement);
        controlRule.setColumnConstraint(10);

        // Claims "//" at column 10 as a statement prefix; nextToken records its line in
        // lastJclStatementPrefixLineNumber.
        WordRule jclStatementPrefixRule = new WordRule(slashDetector);
        jclStatementPrefixRule.setColumnConstraint(10);
        jclStatementPrefixRule.addWord("//", jclStatementPrefix);

        // XX forms use the same scheme. "XX***" is tried before "XX**", so three stars give a
        // comment while exactly two give commandStatement, and "XX*" with any other third
        // character gives a comment.
        EndOfMarginRRule xcommentRuleOverride = new EndOfMarginRRule(
                "XX***", comment);
        xcommentRuleOverride.setColumnConstraint(10);

        EndOfMarginRRule xcommandRule = new EndOfMarginRRule("XX**",
                commandStatement);
        xcommandRule.setColumnConstraint(10);

        EndOfMarginRRule xcommentRule = new EndOfMarginRRule("XX*", comment);
        xcommentRule.setColumnConstraint(10);

        EndOfMarginRRule xcontrolRule = new EndOfMarginRRule("XX*",
                controlStatement);
        xcontrolRule.setColumnConstraint(10);

        WordRule xjclStatementPrefixRule = new WordRule(slashDetector);
        xjclStatementPrefixRule.setColumnConstraint(10);
        xjclStatementPrefixRule.addWord("XX", jclStatementPrefix);

        // The "++" forms repeat the XX ordering and token choices.
        EndOfMarginRRule pluscommentRuleOverride = new EndOfMarginRRule(
                "++***", comment);
        pluscommentRuleOverride.setColumnConstraint(10);

        EndOfMarginRRule pluscommandRule = new EndOfMarginRRule("++**",
                commandStatement);
        pluscommandRule.setColumnConstraint(10);

        EndOfMarginRRule pluscommentRule = new EndOfMarginRRule("++*", comment);
        pluscommentRule.setColumnConstraint(10);

        EndOfMarginRRule pluscontrolRule = new EndOfMarginRRule("++*",
                controlStatement);
        pluscontrolRule.setColumnConstraint(10);

        WordRule plusjclStatementPrefixRule = new WordRule(slashDetector);
        plusjclStatementPrefixRule.setColumnConstraint(10);
        plusjclStatementPrefixRule.addWord("++", jclStatementPrefix);

        // Separators become their own tokens. TrailingCommentRule watches comma, and
        // detectProcParameterValue watches equals.
        WordRule separatorRule = new WordRule(separtorDetector);
        separatorRule.addWord(",", comma);
        separatorRule.addWord(".", period);
        separatorRule.addWord("=", equals);
        separatorRule.addWord("(", leftparen);
        separatorRule.addWord(")", rightparen);

        WordRule numberRule = new WordRule(numberDetector);
        numberRule.addWord("0", defaultToken);
        numberRule.addWord("1", defaultToken);
        numberRule.addWord("2", defaultToken);
        numberRule.addWord("3", defaultToken);
        numberRule.addWord("4", defaultToken);
        numberRule.addWord("5", defaultToken);
        numberRule.addWord("6", defaultToken);
        numberRule.addWord("7", defaultToken);
        numberRule.addWord("8", defaultToken);
        numberRule.addWord("9", defaultToken);

        // Counts of these whitespace tokens drive TrailingCommentRule.
        WhitespaceRule whitespaceRule = new WhitespaceRule(whitespaceDetector,
                whitespace);

        WhitespaceRule lineDelimeterRule = new WhitespaceRule(
                lineDelimiterDetector, linedelimiter);

        // The stateful rules are created here and kept in fields so nextToken and setRange can
        // reach them.
        SequenceNumberRule sequenceNumberRule = new SequenceNumberRule();

        singleQuoteRule = new SingleQuoteRule();

        trailingCommentRule = new TrailingCommentRule();

        instreamRule = new InstreamRule();

        delimiterRule = new DelimiterRule();

        // Order matters. In-stream data and its closing delimiter come first, so data lines are
        // never split by comment or prefix rules, and the column-10 statement rules follow.
        // Sequence numbers precede the trailing-comment and quote rules so the margin is claimed
        // first. Parameter rules precede operationRule, and whitespace, line breaks and digits
        // come last.
        setRules(new IRule[] { instreamRule, delimiterRule, commentRuleOverride,
                commentRule1, commentRule2, controlRule, xcommentRuleOverride,
                xcommandRule, xcommentRule, xcontrolRule, pluscommentRuleOverride,
                pluscommandRule, pluscommentRule, pluscontrolRule,
                jclStatementPrefixRule, xjclStatementPrefixRule,
                plusjclStatementPrefixRule, sequenceNumberRule,
                trailingCommentRule, singleQuoteRule, separatorRule, dd_parameterRule,
                exec_parameterRule, proc_parameterRule, include_parameterRule,
                jcllib_parameterRule, job_parameterRule,
                jobgroup_parameterRule, output_parameterRule,
                xmit_parameterRule, schedule_parameterRule,
                after_parameterRule, before_parameterRule, operationRule, whitespaceRule,
                lineDelimeterRule, numberRule });
    }

    @Override
    public IToken nextToken() {
        // Drops the cached byte column before any rule asks for it at the new position.
        byteColumn = -1;
        IToken next = super.nextToken();
        int line = 0;
        int column = 0;
        int offset = getTokenOffset();
        try {
            line = fDocument.getLineOfOffset(offset);
            // getColumn after the token gives its end column; the checks below use that end, not
            // the start.
            column = getColumn();
        } catch (BadLocationException e1) {
            // Without a line number the rule's token is returned unchanged, skipping all spool
            // handling.
            return next;
        }

        if (_continuationLine != line) {
            if (line > 0) {
                boolean continuation = line == _lastMessageLineNumber + 1
                        && column >= 8 && _lastLineCheckedForContinuation != line;
                // Marked even when the test fails, so later tokens on this line are not checked
                // again.
                _lastLineCheckedForContinuation = line;

                if (continuation) {
                    try {
                        int len = getTokenLength();
                        String firstText = fDocument.get(offset, len);
                        if (firstText.trim().length() == 0) {
                            _continuationLine = line;
                        }
                    } catch (BadLocationException e) {
                    }
                }
            }
        }

        if (line == 0) {
            if (line == _headerLine
                    || (line != _notHeaderLine && testForHeader(line))) {
                next = spoolHeaderToken;
                _headerLine = line;
            } else {
                _notHeaderLine = line;
            }
        }

        if (line != _headerLine) {
            // Tokens stay subheader tokens while scanning remains on _subheaderLine. The early
            // return skips JCL, helper-rule and message handling for them.
            if (_withinSubheader == true) {
                if (line == _subheaderLine) {
                    next = spoolSubheaderToken;

                    // The flag clears once the text from this token on ends with "--", but this
                    // token is still returned as subheader.
                    if (testForSubheaderEnd(line)) {
                        _withinSubheader = false;
                    }

                    return next;
                } else {
                    // Reaching another line ends the subheader.
                    _withinSubheader = false;
                }
            }

            // Tokens on message or continuation lines skip JCL handling and take the message
            // branch below.
            if ((line != _lastMessageLineNumber)
                    && (line != _continuationLine)) {
                try {
                    if (next == jclStatementPrefix) {
                        lastJclStatementPrefixLineNumber = line;
                    } else if (next == operationField) {
                        // An operation word counts only on its statement prefix's own line.
                        // Elsewhere it is demoted to defaultToken, so a word such as "JOB" in text
                        // without a prefix is not colored as an operation.
                        if (lineHasJclPrefix()) {
                            if(_jclStartedLine == -1) {
                                // Set once, at the first statement line with an operation, which
                                // enables the helper rules and sequence numbers from there on.
                                _jclStartedLine = line;
                            }
                            // Records the operation under the prefix line, which setRange,
                            // getRegions and navigation read later; a name field between prefix
                            // and operation does not change the key.
                            int len = getTokenLength();
                            currentOperation = OPERATION.match(fDocument.get(
                                    offset, len));
                            operations.put(lastJclStatementPrefixLineNumber,
                                    currentOperation);
                        } else {
                            next = defaultToken;
                        }
                    } else if ((next == DD_Parameter || next == EXEC_Parameter
                            || next == INCLUDE_Parameter
                            || next == JCLLIB_Parameter || next == JOB_Parameter
                            || next == OUTPUT_Parameter || next == XMIT_Parameter)
                            && !lineHasJclPrefix()) {
                        // The listed parameter tokens are likewise demoted when their line has no
                        // statement prefix.
                        next = defaultToken;
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }

                // The helper rules only see tokens once _jclStartedLine is set (also 0, when the
                // spool starts with JCL), so nothing before the first JCL operation can open
                // strings, comments or in-stream data.
                if(_jclStartedLine != -1) {
                    trailingCommentRule.processToken(next);
                    singleQuoteRule.processToken(next);
                    instreamRule.processToken(next);
                    delimiterRule.processToken(next);
                }

                // A message ID ends any in-stream data and any pending data set or path, and marks
                // this line as a message line for continuation checks.
                if (testForMessageID(offset)) {
                    _lastMessageLineNumber = line;
                    instreamRule.started = false;
                    _incomingDataSet = null;
                    _incomingPath = null;
                    next = MVSMessageIDToken;
                } else if ((_jclStartedLine == -1 || line < _jclStartedLine) && _headerLine > -1) {
                    if (testForSubheaderStart(line)) {
                        _withinSubheader = true;
                        _subheaderLine = line;
                        next = spoolSubheaderToken;
                    }
                }
            } else {
                // On message lines every token defaults to message text; the first such line
                // becomes _jclEndedLine.
                if(_jclEndedLine == -1) {
                    _jclEndedLine = line;
                }
                next = messageTextToken;
                int len = getTokenLength();
                String msgPart = null;
                try {
                    msgPart = fDocument.get(offset, len);
                } catch (BadLocationException e) {
                }

                // Blank pieces stay plain message text. Otherwise a pending data set or path is
                // followed piece by piece, because '.', '(' and '/' split it into several tokens.
                // Example: at "PROD" in "PROD.LOADLIB", _incomingDataSet becomes the whole name;
                // "." is contained in it and "LOADLIB" ends it, so all three are data set text and
                // the name is then cleared.
                if ((msgPart != null) && (msgPart.trim().length() > 0)) {
                    boolean validDSPart = isValidDataSetPart(msgPart);
                    boolean validUnixPart = isValidUnixPart(msgPart);

                    if (_incomingDataSet != null) {
                        if (validDSPart) {
                            if (_incomingDataSet.endsWith(msgPart)) {
                                next = datasetTextToken;
                                _incomingDataSet = null;
                            } else if (_incomingDataSet.contains(msgPart)) {
                                next = datasetTextToken;
                            }
                        }
                    } else if (_incomingPath != null) {
                        if (validUnixPart) {
                            // A piece of one character never closes the path; it only continues it
                            // when the path contains it.
                            if (msgPart.length() > 1
                                    && _incomingPath.endsWith(msgPart)) {
                                next = datasetTextToken;
                                _incomingPath = null;
                            } else if (_incomingPath.contains(msgPart)) {
                                next = datasetTextToken;
                            }
                        }
                    } else if (validDSPart) {
                        // With nothing pending, a piece made of data set characters may start a
                        // name; testForDataSet scans ahead from this offset.
                        _incomingDataSet = testForDataSet(offset);
                        if (_incomingDataSet != null) {
                            next = datasetTextToken;
                        }
                    } else if (validUnixPart) {
                        // Likewise, a piece of path characters may start a UNIX path at this
                        // offset.
                        _incomingPath = testForUNIXPath(offset);
                        if (_incomingPath != null) {
                            next = datasetTextToken;
                        }
                    }

                    // Still plain text: it may be a message ID. Otherwise text ending at column 8
                    // or later makes this line the last message line, so a continuation line can
                    // itself be continued.
                    if (next == messageTextToken) {
                        if (testForMessageID(offset)) {
                            next = MVSMessageIDToken;
                        } else {
                            if (column >= 8) {
                                _lastMessageLineNumber = line;
                            }
                        }
                    }
                }
            }
        }

        return next;
    }

    /**
     * True when the text read from the token start, one line-length long, trims to something
     * starting with "--". Any failure counts as false.
     */
    private boolean testForSubheaderStart(int line) {
        int i = getTokenOffset();
        int len = getTokenLength();

        try {
            len = fDocument.getLineLength(line);
        } catch (BadLocationException e) {
        }

        try {
            String str = fDocument.get(i, len);
            String candidateHeader = str.trim();
            if (candidateHeader.startsWith("--") != true) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same reading as testForSubheaderStart, but true when the trimmed text ends with "--".
     */
    private boolean testForSubheaderEnd(int line) {
        int i = getTokenOffset();
        int len = getTokenLength();

        try {
            len = fDocument.getLineLength(line);
        } catch (BadLocationException e) {
        }

        try {
            String str = fDocument.get(i, len);
            String candidateHeader = str.trim();
            if (candidateHeader.endsWith("--") != true) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The line is a header when its text contains " -- " and holds only uppercase letters, digits,
     * '-' and whitespace. Example: "JOB LOG -- SYSTEM A1 -- NODE B2" passes, while a single
     * lowercase letter or a ':' makes it false.
     */
    private boolean testForHeader(int line) {
        int i = getTokenOffset();
        int len = getTokenLength();

        try {
            len = fDocument.getLineLength(line);
        } catch (BadLocationException e) {
        }

        boolean isHeader = false;

        try {
            String str = fDocument.get(i, len);
            String candidateHeader = str;
            if (candidateHeader.contains(" -- ") == true) {
                isHeader = true;
                boolean hasBadChars = false;
                // Stops at the first lowercase letter or other disallowed character.
                for (int ci = 0; ci < candidateHeader.length() && !hasBadChars; ci++) {
                    char c = candidateHeader.charAt(ci);
                    if (Character.isLetter(c)) {
                        hasBadChars = Character.isLowerCase(c);
                    } else if (!Character.isDigit(c) && c != '-'
                            && !Character.isWhitespace(c)) {
                        hasBadChars = true;
                    }
                }
                if (hasBadChars) {
                    isHeader = false;
                }
            }
        } catch (BadLocationException e) {
        }

        return isHeader;
    }

    /**
     * Scans from offset to the next whitespace or comma and returns the text if it looks like a
     * data set name, else null. It rejects a leading digit or period, any character outside
     * isValidDataSetChar, a second '(' or a ')' without '(', no period, eight or fewer characters,
     * a trailing period, or an unclosed '('. Example: "PROD.DATA.LIB(MEMBER1)" qualifies; "A.B" is
     * too short. Reaching the document end throws and gives null.
     */
    private String testForDataSet(int offset) {
        int i = offset;

        try {
            StringBuffer dsName = new StringBuffer();

            boolean keepScanning = true;
            boolean notDataSet = false;
            boolean hasPeriod = false;
            boolean hasOpenParen = false;
            boolean hasCloseParen = false;

            char c = fDocument.getChar(i);

            if (Character.isDigit(c) == true) {
                return null;
            }

            char lastChar = c;

            while (keepScanning) {
                // Whitespace or a comma ends the candidate; a candidate without a period is
                // rejected.
                if (Character.isWhitespace(c) || c == ',') {
                    keepScanning = false;

                    if (!hasPeriod) {
                        notDataSet = true;
                    }

                    break;
                }

                if (!isValidDataSetChar(c)) {
                    keepScanning = false;
                    notDataSet = true;
                    break;
                } else {
                    if (c == '.') {
                        if (dsName.length() == 0) {
                            keepScanning = false;
                            notDataSet = true;
                            break;
                        }
                        hasPeriod = true;
                    } else if (c == '(') {
                        if ((hasOpenParen == true) || (hasCloseParen == true)) {
                            keepScanning = false;
                            notDataSet = true;
                            break;
                        }
                        hasOpenParen = true;
                    } else if (c == ')') {
                        if ((hasOpenParen == false) || (hasCloseParen == true)) {
                            keepScanning = false;
                            notDataSet = true;
                            break;
                        }
                        hasCloseParen = true;
                    }
                }

                dsName.append(c);
                i++;
                lastChar = c;
                c = fDocument.getChar(i);
            }

            if (!notDataSet && dsName.length() > 8 && hasPeriod == true
                    && lastChar != '.') {
                if ((hasOpenParen == hasCloseParen) == true) {
                    return dsName.toString();
                }
            }

            return null;
        } catch (BadLocationException e) {
            return null;
        }
    }

    /**
     * Uppercase letters, digits and . ( ) @ # $ & -. A lowercase letter fails, so lowercase words
     * never start or continue a data set name.
     */
    private boolean isValidDataSetChar(char c) {
        if ((Character.isLetter(c) && Character.isUpperCase(c))
                || Character.isDigit(c) || c == '.' || c == '(' || c == ')'
                || c == '@' || c == '#' || c == '$' || c == '&' || c == '-') {
            return true;
        }

        return false;
    }

    /**
     * True when every character is a data set character. It is also true for an empty string,
     * which nextToken avoids by checking the trimmed length first.
     */
    private boolean isValidDataSetPart(String msg) {
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            if (!isValidDataSetChar(c)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when every character passes isValidUnixChar.
     */
    private boolean isValidUnixPart(String msg) {
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            if (!isValidUnixChar(c)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Letters of either case, digits and . @ # $ & - /.
     */
    private boolean isValidUnixChar(char c) {
        if (Character.isLetterOrDigit(c) || c == '.' || c == '@' || c == '#'
                || c == '$' || c == '&' || c == '-' || c == '/') {
            return true;
        }

        return false;
    }

    /**
     * Returns the path starting at offset when it begins with '/', follows whitespace and contains
     * at least two slashes, else null. Example: " /u/app/log" gives "/u/app/log" with three
     * slashes, while " /tmp" gives null. The scan ends at the first non-path character; hitting
     * the document end, or offset 0 when reading the character before it, gives null.
     */
    private String testForUNIXPath(int offset) {
        int i = offset;

        try {
            char c = fDocument.getChar(i);

            if (c != '/') {
                return null;
            }

            int slashCount = 1;

            char previous = fDocument.getChar(i - 1);

            if (Character.isWhitespace(previous) != true) {
                return null;
            }

            boolean keepScanning = true;
            boolean notPath = false;

            StringBuffer path = new StringBuffer();

            path.append(c);
            i++;
            c = fDocument.getChar(i);

            while (keepScanning) {
                if (!isValidUnixChar(c)) {
                    keepScanning = false;
                    break;
                } else if (c == '/') {
                    slashCount++;
                }

                path.append(c);
                i++;
                c = fDocument.getChar(i);
            }

            if (notPath == false && path != null && slashCount > 1) {
                return path.toString();
            }

            return null;
        } catch (BadLocationException e) {
            return null;
        }
    }

    /**
     * True when the current token lies on the line of the last statement prefix.
     */
    private boolean lineHasJclPrefix() throws BadLocationException {
        if (lastJclStatementPrefixLineNumber == fDocument
                .getLineOfOffset(getTokenOffset()))
            return true;
        return false;
    }

    /**
     * Consumes characters until one of the given delimiters has been read, which stays in the
     * token, or until the position leaves the statement area: left of column 10 or at END_COLUMN
     * in bytes. EOF is unread so the next token still sees it.
     */
    private void readUntilDelimiterOrMarginR(char[][] delimiters) {
        Vector<char[]> delimiterArray = new Vector<char[]>(delimiters.length);
        for (char[] c : delimiters) {
            delimiterArray.add(c);
        }

        // Shortest first, so a one-character delimiter is tried before a longer one that starts
        // with the same character.
        Collections.sort(delimiterArray, new Comparator<char[]>() {
            @Override
            public int compare(char[] c1, char[] c2) {
                return c1.length - c2.length;
            }
        });

        while (true) {
            if (getColumn() < 10 || getByteColumn() >= END_COLUMN)
                break;
            int c = read();
            if (c == EOF) {
                unread();
                return;
            }

            for (char[] delim : delimiterArray) {
                if (c == delim[0]) {
                    // A two-character delimiter needs a second read. On a mismatch that character
                    // is unread and the next delimiter is tried against the same first character.
                    if (delim.length == 2) {
                        int c1 = read();
                        if (delim[1] != c1) {
                            unread();
                            continue;
                        } else
                            return;
                    } else
                        return;

                }
            }
        }
    }

    /**
     * PatternRule with no end sequence whose end test always succeeds after reading to the line
     * break or the margin, so a matched start sequence claims the rest of the statement area.
     */
    private class EndOfMarginRRule extends PatternRule {
        public EndOfMarginRRule(String startSequence, IToken token) {
            super(startSequence, null, token, (char) 0, true);
        }

        protected boolean endSequenceDetected(ICharacterScanner scanner) {
            readUntilDelimiterOrMarginR(scanner.getLegalLineDelimiters());
            return true;
        }
    }

    /**
     * Colors quoted strings, including one left open at the margin and continued on the next
     * statement line.
     */
    private class SingleQuoteRule implements IRule {
        /**
         * Line expected to continue an open string; set when a string on the current statement
         * line ends without a closing quote.
         */
        int continueIntoLineNumber = -1;
        IToken previousToken = null;
        /**
         * Makes the next evaluate treat its first character as string text even when it is not a
         * quote.
         */
        boolean continueRule = false;
        /**
         * Lines recorded as string continuations; restart consults it and reset clears it.
         */
        public TreeSet<Integer> continuationState = new TreeSet<Integer>();

        public IToken evaluate(ICharacterScanner scanner) {
            int c = scanner.read();
            // A quote, or any character when a continuation is armed, starts the token. The scan
            // stops after the closing quote, at a line break, or at the margin.
            if (c != EOF && (c == '\'' || continueRule)) {
                continueRule = false;
                char[][] lineDelims = scanner.getLegalLineDelimiters();
                char[][] delimsPlusSingleQuote = new char[lineDelims.length + 1][];

                for (int i = 0; i < lineDelims.length; i++) {
                    delimsPlusSingleQuote[i] = lineDelims[i];
                }

                delimsPlusSingleQuote[delimsPlusSingleQuote.length - 1] = new char[] { '\'' };

                readUntilDelimiterOrMarginR(delimsPlusSingleQuote);

                try {
                    // If the token is on the current statement line and its last character is not
                    // a quote, the string is still open, and the next line may continue it.
                    if (fDocument.getLineOfOffset(getTokenOffset()) == lastJclStatementPrefixLineNumber
                            && fDocument.getChar(getTokenOffset()
                                    + getTokenLength() - 1) != '\'') {
                        continueIntoLineNumber = lastJclStatementPrefixLineNumber + 1;
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }
                return quotedString;
            }

            scanner.unread();
            return Token.UNDEFINED;
        }

        public void processToken(IToken token) {
            if (token == whitespace && previousToken == jclStatementPrefix
                    && getColumn() >= 25
                    && continueIntoLineNumber == lastJclStatementPrefixLineNumber) {
                continueRule = true;
                continuationState.add(continueIntoLineNumber);
            }

            previousToken = token;
        }

        /**
         * Clears the saved lines before a full rescan.
         */
        public void reset() {
            continuationState.clear();
        }

        /**
         * Re-expects a continuation when scanning resumes on a recorded line; processToken still
         * has to see the prefix and blanks before the rule arms.
         */
        public void restart(int offset) throws BadLocationException {
            int lineNumber = fDocument.getLineOfOffset(offset);
            continueIntoLineNumber = continuationState.contains(lineNumber) ? lineNumber
                    : -1;
        }
    }

    /**
     * Finds comment text after a statement's fields by counting whitespace tokens since the
     * prefix, operation or delimiter, and tracks trailing commas that mark continued statements.
     */
    private class TrailingCommentRule implements IRule {
        IToken previousToken = null;
        int continueCommentIntoLineNumber = -1;
        /**
         * Whitespace runs still to pass before the comment begins. The count only triggers when a
         * decrement reaches exactly 0, so -1 or less means no comment is expected.
         */
        int numberOfWhitespaceTokensBeforeComment = -1;
        /**
         * Set by a comma. Most other tokens clear it, as does a blank, comment, sequence number or
         * line break starting at column 10, or the whitespace counted after a continuing prefix.
         * InstreamRule reads it to keep data from starting while a statement continues.
         */
        boolean trailingComma = false;
        /**
         * Set when the count reaches 0; the next evaluate then takes the rest of the line as a
         * comment.
         */
        boolean detectSequence = false;
        /**
         * trailingCommaState holds prefix lines that follow a comma-ended line. continuationState
         * holds lines that a comment running to the margin continues into. restart reads both.
         */
        public TreeSet<Integer> trailingCommaState = new TreeSet<Integer>();
        public TreeSet<Integer> continuationState = new TreeSet<Integer>();

        public IToken evaluate(ICharacterScanner scanner) {
            try {
                // When armed, claims everything up to the line break or margin regardless of
                // content, because this rule runs before the quote, separator and word rules.
                if (detectSequence) {
                    detectSequence = false;
                    numberOfWhitespaceTokensBeforeComment = -1;
                    readUntilDelimiterOrMarginR(scanner.getLegalLineDelimiters());
                    continueCommentIntoLineNumber = -1;
                    // A comment that fills the area to END_COLUMN and does not end in whitespace
                    // continues into the next line.
                    if (getByteColumn() == END_COLUMN && !Character.isWhitespace(fDocument
                            .getChar(getTokenOffset() + getTokenLength() - 1))) {
                        continueCommentIntoLineNumber = fDocument
                                .getLineOfOffset(getTokenOffset()) + 1;
                        continuationState.add(continueCommentIntoLineNumber);
                    }

                    return comment;
                }
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            return Token.UNDEFINED;
        }

        /**
         * Blanks, sequence numbers, prefixes, comments and line breaks keep a comma trailing
         * across the line end. At column 10 a prefix after a comma-ended line is recorded as a
         * continuation, while any other of those tokens there ends it.
         */
        public void processToken(IToken token) {
            if (token == comma) {
                trailingComma = true;
            } else if (token == whitespace || token == sequenceNumber
                    || token == jclStatementPrefix || token == comment
                    || token == linedelimiter) {
                if (getColumn() - getTokenLength() == 10) {
                    if (token != jclStatementPrefix) {
                        trailingComma = false;
                    } else {
                        try {
                            if (trailingComma) {
                                trailingCommaState.add(fDocument
                                        .getLineOfOffset(getTokenOffset()));
                            }
                        } catch (BadLocationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                trailingComma = false;
            }

            // A new prefix cancels any pending comment; the counts below are set per statement.
            if (token == jclStatementPrefix) {
                numberOfWhitespaceTokensBeforeComment = -1;
                detectSequence = false;
            } else if (token == delimiter) {
                // After a custom in-stream delimiter, the first whitespace run starts the comment.
                numberOfWhitespaceTokensBeforeComment = 1;
                detectSequence = false;
            } else if (token == operationField) {
                // After the operation word, IF never gets a trailing comment (-1), while THEN,
                // ELSE, ENDIF, ENDCNTL and PEND take one after the next whitespace run. Others
                // take it after two runs, skipping the operands. Example: "//S1 EXEC PGM=X  RUN"
                // sets 2 at EXEC; the blank after EXEC leaves 1, the blanks after "X" reach 0, and
                // "RUN" becomes a comment.
                if (currentOperation != null) {
                    switch (currentOperation) {
                    case IF:
                        numberOfWhitespaceTokensBeforeComment = -1;
                        break;
                    case THEN:
                    case ELSE:
                    case ENDIF:
                    case ENDCNTL:
                    case PEND:
                        numberOfWhitespaceTokensBeforeComment = 1;
                        break;
                    default:
                        numberOfWhitespaceTokensBeforeComment = 2;
                        break;
                    }
                }
            } else if (token == whitespace) {
                // Blanks right after the prefix, with no name field. A comment continuation makes
                // the rest of the line a comment. A continued string or a trailing comma means
                // operands come next, so 2 leaves one run after them. Otherwise the count starts
                // at 3.
                if (previousToken == jclStatementPrefix && currentOperation != OPERATION.IF) {
                    if (continueCommentIntoLineNumber == lastJclStatementPrefixLineNumber) {
                        detectSequence = true;
                    } else if (singleQuoteRule.continueIntoLineNumber == lastJclStatementPrefixLineNumber) {
                        numberOfWhitespaceTokensBeforeComment = 2;
                        trailingComma = false;
                    } else if (trailingComma) {
                        numberOfWhitespaceTokensBeforeComment = 2;
                        trailingComma = false;
                    } else {
                        numberOfWhitespaceTokensBeforeComment = 3;
                    }
                }
            }

            // Each whitespace token counts down, and reaching exactly 0 arms the comment.
            if (token == whitespace) {
                if ((--numberOfWhitespaceTokensBeforeComment) == 0) {
                    detectSequence = true;
                    numberOfWhitespaceTokensBeforeComment = -1;
                }
            }

            previousToken = token;
        }

        /**
         * Clears saved lines before a full rescan.
         */
        public void reset() {
            trailingCommaState.clear();
            continuationState.clear();
        }

        /**
         * Restores the comma and comment-continuation state saved for the line where scanning
         * resumes.
         */
        public void restart(int offset) throws BadLocationException {
            int lineNumber = fDocument.getLineOfOffset(offset);
            trailingComma = trailingCommaState.contains(lineNumber);
            continueCommentIntoLineNumber = continuationState.contains(lineNumber) ? lineNumber
                    : -1;
        }
    }

    /**
     * WordRule enabled only while currentOperation equals its operation. Otherwise it returns
     * UNDEFINED without reading, so the word falls through to operationRule.
     */
    private class ParameterRule extends WordRule {

        OPERATION operation;

        public ParameterRule(IWordDetector detector, IToken defaultToken,
                boolean ignoreCase, OPERATION operation) {
            super(detector, defaultToken, ignoreCase);
            this.operation = operation;
        }

        @Override
        public IToken evaluate(ICharacterScanner scanner) {
            if (currentOperation == operation) {
                return super.evaluate(scanner);
            }

            return Token.UNDEFINED;
        }

    }

    @SuppressWarnings("unused")
    private String extractMessagePart(IToken token) {
        int i = getTokenOffset();
        int len = getTokenLength();

        if (len < 0) {
            return null;
        }

        StringBuffer buf = new StringBuffer();

        for (int j = 0; j < len; j++) {
            try {
                char c = fDocument.getChar(i + j);
                buf.append(c);
            } catch (BadLocationException e) {
            }
        }

        return buf.toString();
    }

    /**
     * True when the token is first on its line (its end column equals its length) and ends before
     * column 11, and the seven characters from offset are three uppercase letters, two letters or
     * digits, a digit, and a letter or digit. Example: "ABC123X" at column 0 passes, while
     * "ABc123X", or the same text starting at column 2, fails. The seven characters may extend
     * past the token.
     */
    private boolean testForMessageID(int offset) {
        int column = getColumn();

        if (column < 11) {
            int tokLen = getTokenLength();

            if (column == tokLen) {
                int i = offset;

                try {
                    char c = fDocument.getChar(i);

                    if (!Character.isLetter(c) || !Character.isUpperCase(c)) {
                        return false;
                    }

                    char c2 = fDocument.getChar(i + 1);

                    if (!Character.isLetter(c2) || !Character.isUpperCase(c2)) {
                        return false;
                    }

                    char c3 = fDocument.getChar(i + 2);

                    if (!Character.isLetter(c3) || !Character.isUpperCase(c3)) {
                        return false;
                    }

                    char n = fDocument.getChar(i + 3);

                    if (!Character.isLetterOrDigit(n)) {
                        return false;
                    }

                    char n2 = fDocument.getChar(i + 4);

                    if (!Character.isLetterOrDigit(n2)) {
                        return false;
                    }

                    char n3 = fDocument.getChar(i + 5);

                    if (!Character.isDigit(n3)) {
                        return false;
                    }

                    char x = fDocument.getChar(i + 6);

                    if (!Character.isLetterOrDigit(x)) {
                        return false;
                    }

                    return true;
                } catch (BadLocationException e) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Tracks in-stream data after a DD * or DD DATA statement. processToken arms it and picks
     * delimiters, and evaluate returns data lines as instream tokens until a delimiter at columns
     * 10 and 11. Finished ranges are saved for restart, DelimiterRule and folding.
     */
    private class InstreamRule implements IRule {
        /**
         * Delimiter lists for DD * and DD DATA. DelimiterRule compares identities against these
         * two arrays, and a list extended by DLM is always a new array, so it is told apart.
         */
        private final String[] DDSTAR_DELIMS = new String[] { "//", "/*", "XX",
                "X*", "++", "++*" };
        private final String[] DDDATA_DELIMS = new String[] { "/*", "//*",
                "X*", "XX*", "++*" };

        /**
         * True while data is expected; a matching delimiter or a message ID clears it.
         */
        boolean started = false;

        String[] delimiters = null;

        /**
         * Saved data ranges, from the line after the statement prefix to where the data ended,
         * each with the delimiters in force. They are ordered by start offset so restart and
         * DelimiterRule can use floor lookups.
         */
        TreeMap<IRegion, String[]> instreamRangesState = new TreeMap<IRegion, String[]>(
                new Comparator<IRegion>() {
                    public int compare(IRegion o1, IRegion o2) {
                        return o1.getOffset() - o2.getOffset();
                    }
                });

        public IToken evaluate(ICharacterScanner scanner) {
            // Starts only at column 10, and not while the statement continues after a trailing
            // comma.
            if (started && scanner.getColumn() == 10
                    && !trailingCommentRule.trailingComma) {
                int c1 = scanner.read();
                if (c1 == EOF) {
                    scanner.unread();
                    return Token.UNDEFINED;
                }

                // Reads on across line breaks until one of three stops. EOF ends the token. A
                // delimiter at columns 10 and 11 is unread so it becomes the next token, and the
                // data ends. Reaching the END_COLUMN margin on a later character leaves the data
                // started so it resumes on the next line.
                while (true) {
                    if (c1 == EOF) {
                        scanner.unread();
                        saveInstreamRangeState(delimiters);
                        return instream;
                    }

                    if (scanner.getColumn() == 11) {
                        int c2 = scanner.read();
                        if (c2 == EOF) {
                            scanner.unread();
                            saveInstreamRangeState(delimiters);
                            return instream;
                        }

                        for (String delim : delimiters) {
                            // Only the first two characters of each delimiter are compared, and
                            // one-character delimiters are skipped.
                            if (delim.length() > 1) {
                                if (c1 == delim.charAt(0)
                                        && c2 == delim.charAt(1)) {
                                    scanner.unread();
                                    scanner.unread();
                                    started = false;
                                    saveInstreamRangeState(delimiters);
                                    return instream;
                                }
                            }
                        }
                    } else {
                        // Returned without saving the range; the save happens when the data ends
                        // at a delimiter or at EOF.
                        if (getByteColumn() >= END_COLUMN) {
                            return instream;
                        }
                    }

                    c1 = scanner.read();
                }
            }

            return Token.UNDEFINED;
        }

        /**
         * Does nothing before a prefix has been seen since the last setRange, because the range
         * starts on the line after that prefix. A range with the same start offset replaces the
         * earlier entry.
         */
        private void saveInstreamRangeState(String[] delimiters) {
            try {
                if (lastJclStatementPrefixLineNumber >= 0) {
                    int start = fDocument
                            .getLineOffset(lastJclStatementPrefixLineNumber + 1);
                    instreamRangesState
                            .put(new Region(start, getTokenOffset()
                                    + getTokenLength() - start), delimiters);
                }
            } catch (BadLocationException ble) {
                ble.printStackTrace();
            }
        }

        /**
         * A DD operation arms in-stream data through processDD. A DLM parameter peeks at '=' and
         * the value and adds that delimiter to the DD DATA list. Each read here is undone by an
         * unread, leaving the scanner where nextToken left it.
         */
        public void processToken(IToken token) {
            if (token == operationField) {
                if (currentOperation != null) {
                    switch (currentOperation) {
                    case DD:
                        processDD();
                        break;
                    default:
                        break;
                    }
                }
            } else if (token == DD_Parameter) {
                try {
                    if (fDocument.get(getTokenOffset(), getTokenLength())
                            .equalsIgnoreCase("DLM")) {
                        // parseDelimiter restores its own reads, so the single unread below undoes
                        // only this one.
                        int equals = read();
                        if (equals == '=') {
                            String delimiter = parseDelimiter();
                            if (delimiter != null && delimiter.length() > 0) {
                                List<String> delims = new ArrayList<String>();
                                for (int i = 0; i < DDDATA_DELIMS.length; i++) {
                                    delims.add(DDDATA_DELIMS[i]);
                                }
                                delims.add(delimiter);
                                delimiters = delims
                                        .toArray(new String[delims.size()]);
                            }
                        }
                        unread();
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Looks past the DD word, skipping blanks. '*' selects DDSTAR_DELIMS, "DATA" in any case
         * selects DDDATA_DELIMS, and anything else leaves the rule off. It reads the document
         * directly, so the scanner position does not move.
         */
        private void processDD() {
            int i = getTokenOffset() + getTokenLength();

            try {
                while (true) {
                    if (i >= fDocument.getLength())
                        break;

                    char c = fDocument.getChar(i);

                    if (c != ' ') {
                        if (c == '*') {
                            started = true;
                            delimiters = DDSTAR_DELIMS;
                            return;
                        } else if ((c == 'd' || c == 'D')
                                && i + 3 < fDocument.getLength()) {
                            String rest = fDocument.get(i + 1, 3);
                            if (rest.equalsIgnoreCase("ATA")) {
                                started = true;
                                delimiters = DDDATA_DELIMS;
                            }
                        }

                        break;
                    }

                    i++;
                }
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads ahead up to four characters, or eight when the first is a quote, stopping after a
         * blank or at the margin, then unreads them all. Unquoted values give their first two
         * characters; quoted ones give the text between the first and last quote, with '' turned
         * into ' and && into &. Example: DLM=$$ reads "$$ " and gives "$$"; DLM='AB' reads "'AB' "
         * and gives "AB".
         */
        private String parseDelimiter() {
            StringBuffer raw = new StringBuffer();
            int c;
            int firstChar = -1;

            do {
                c = read();
                if (firstChar == -1) {
                    firstChar = c;
                }
                raw.append((char) c);
            } while (c != ' ' && (raw.length() <= (firstChar == '\'' ? 7 : 3))
                    && getByteColumn() < END_COLUMN);

            for (int i = 0; i < raw.length(); i++) {
                unread();
            }

            if (raw.length() >= 2) {
                if (raw.charAt(0) != '\'') {
                    return raw.substring(0, 2);
                }

                int lastQuote = raw.lastIndexOf("'");
                if (lastQuote > 0) {
                    return raw.substring(1, lastQuote).replace("''", "'")
                            .replace("&&", "&");
                }
            }

            return null;
        }

        public void reset() {
            started = false;
            instreamRangesState.clear();
        }

        /**
         * Resumes the data when offset falls inside a saved range (start inclusive, end
         * exclusive), restoring its delimiters; otherwise the rule stays off.
         */
        public void restart(int offset) {
            IRegion range = instreamRangesState.floorKey(new Region(offset, 1));
            if (range != null
                    && range.getOffset() + range.getLength() > offset) {
                started = true;
                delimiters = instreamRangesState.get(range);
            } else {
                started = false;
            }
        }
    }

    /**
     * Claims byte columns END_COLUMN through END_COLUMN+7 as one sequence-number token; one
     * starting at byte column 85 ends at 90. Only lines from _jclStartedLine on qualify, and
     * once a message line has set _jclEndedLine only lines up to it; nothing matches before the
     * first JCL operation.
     */
    private class SequenceNumberRule implements IRule {
        public IToken evaluate(ICharacterScanner scanner) {
            int line = -1;
            // No character has been read for this token yet, so the token offset is the current
            // position.
            int offset = getTokenOffset();
            try {
                line = fDocument.getLineOfOffset(offset);
            } catch (BadLocationException e) {
            }
            
            if (_jclStartedLine == -1 || line < _jclStartedLine
                    || (_jclEndedLine != -1 && line > _jclEndedLine)) {
                return Token.UNDEFINED;
            }
            
            int byteColumn = getByteColumn();

            if (byteColumn < END_COLUMN || byteColumn >= (END_COLUMN + 8)) {
                return Token.UNDEFINED;
            }

            // Each read clears the cached byte column, so every pass recomputes it. A line break
            // read inside the window is consumed, and the column resets, which ends the loop.
            while (byteColumn >= END_COLUMN && byteColumn < (END_COLUMN + 8)) {
                scanner.read();
                byteColumn = getByteColumn();
            }

            return sequenceNumber;
        }
    }

    /**
     * After an instream token from a range whose delimiter list was extended by DLM, claims the
     * next two characters at column 10 as a delimiter token.
     */
    private class DelimiterRule implements IRule {
        boolean nextTokenIsDelim = false;

        public IToken evaluate(ICharacterScanner scanner) {
            // EOF after one or two characters unreads what was read and leaves the position to
            // other rules.
            if (nextTokenIsDelim && getColumn() == 10) {
                nextTokenIsDelim = false;
                int c = scanner.read();
                if (c == EOF) {
                    scanner.unread();
                    return Token.UNDEFINED;
                }

                c = scanner.read();
                if (c == EOF) {
                    scanner.unread();
                    scanner.unread();
                    return Token.UNDEFINED;
                }

                return delimiter;
            }

            return Token.UNDEFINED;
        }

        /**
         * Only ranges whose delimiter list is neither built-in array qualify, that is, lists
         * extended by DLM.
         */
        public void processToken(IToken token) {
            if (token == instream) {
                Map.Entry<IRegion, String[]> entry = instreamRule.instreamRangesState
                        .floorEntry(new Region(getTokenOffset(), 1));
                if (entry != null
                        && entry.getValue() != instreamRule.DDDATA_DELIMS
                        && entry.getValue() != instreamRule.DDSTAR_DELIMS) {
                    nextTokenIsDelim = true;
                }
            }
        }

        public void reset() {
            nextTokenIsDelim = false;
        }

        /**
         * Expects the delimiter only when scanning resumes exactly at the end of such a range;
         * otherwise the flag is cleared.
         */
        public void restart(int offset) {
            Map.Entry<IRegion, String[]> entry = instreamRule.instreamRangesState
                    .floorEntry(new Region(offset, 1));
            if (entry != null
                    && entry.getKey().getOffset() + entry.getKey().getLength() == offset
                    && entry.getValue() != instreamRule.DDDATA_DELIMS
                    && entry.getValue() != instreamRule.DDSTAR_DELIMS) {
                nextTokenIsDelim = true;
            } else {
                reset();
            }
        }
    }

    /**
     * Reads the style's color and its underline, strikethrough, italic and bold flags from the
     * given store.
     */
    private TextAttribute createTextAttribute(ZSyntaxColoringStyle style,
            RGB background, IPreferenceStore store) {
        RGB rgb = PreferenceConverter.getColor(store, style
                .getColorPreferenceKey());
        boolean bold = store.getBoolean(style.getBoldPreferenceKey());
        boolean italic = store.getBoolean(style.getItalicPreferenceKey());
        boolean strike = store
                .getBoolean(style.getStrikethroughPreferenceKey());
        boolean underline = store
                .getBoolean(style.getUnderlinePreferenceKey());
        return createTextAttribute(rgb, background, underline, strike, italic,
                bold);
    }

    /**
     * Linear search by qualified key; null when no style matches.
     */
    private ZSyntaxColoringStyle getStyleFor(String preferenceKey,
            ZSyntaxColoringStyle[] styles) {
        for (int i = 0; i < styles.length; i++) {
            ZSyntaxColoringStyle style = styles[i];
            if (preferenceKey.equals(style.getQualifiedPreferenceKey())) {
                return style;
            }
        }
        return null;
    }

    /**
     * Builds TextAttributes from preferences: JCL styles from the JCL plug-in store, spool styles
     * from Activator's store, and the default token from the editor foreground color. The
     * background is null throughout. Tokens are changed in place with setData, so the rules built
     * in the constructor pick up new attributes without being rebuilt.
     */
    public void loadTokens() {
        RGB DEFAULT_BACKGROUND_RGB = null;
        RGB DEFAULT_FOREGROUND_RGB = PreferenceConverter.getColor(EditorsUI
                .getPreferenceStore(),
                "AbstractTextEditor.Color.Foreground");
        // In high-contrast mode the default foreground is replaced by a fixed RGB.
        boolean highContrast = Display.getDefault().getHighContrast();
        if (highContrast) {
        	DEFAULT_FOREGROUND_RGB = new RGB(120, 140, 140);
        }

        final IPreferenceStore store = JclJFacePlugin.getDefault().getPreferenceStore();
        ZSyntaxColoringStyle[] styles = JCLSyntaxColoringStyles.getInstance().getSyntaxColoringStyles();
        comment.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.comment", styles),
                DEFAULT_BACKGROUND_RGB, store));
        operationField.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.operationfield", styles),
                DEFAULT_BACKGROUND_RGB, store));
        quotedString.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.quotedstring", styles),
                DEFAULT_BACKGROUND_RGB, store));
        controlStatement.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.controlstatement", styles),
                DEFAULT_BACKGROUND_RGB, store));
        commandStatement.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.commandstatement", styles),
                DEFAULT_BACKGROUND_RGB, store));
        jclStatementPrefix.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.jclstatementprefix", styles),
                DEFAULT_BACKGROUND_RGB, store));
        sequenceNumber.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.sequencenumber", styles),
                DEFAULT_BACKGROUND_RGB, store));
        instream.setData(createTextAttribute(getStyleFor("com.ibm.systemz.jcl.editor.jface.style.instream", styles),
                DEFAULT_BACKGROUND_RGB, store));
        delimiter.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.delimiter", styles),
                DEFAULT_BACKGROUND_RGB, store));
        TextAttribute separatorTA = createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.separator", styles),
                DEFAULT_BACKGROUND_RGB, store);
        comma.setData(separatorTA);
        period.setData(separatorTA);
        equals.setData(separatorTA);
        leftparen.setData(separatorTA);
        rightparen.setData(separatorTA);
        DD_Parameter.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.jcl.editor.jface.style.keyword", styles),
                DEFAULT_BACKGROUND_RGB, store));
        // All parameter tokens share the DD_Parameter attribute object.
        Object ddData = DD_Parameter.getData();
        EXEC_Parameter.setData(ddData);
        INCLUDE_Parameter.setData(ddData);
        JCLLIB_Parameter.setData(ddData);
        JOB_Parameter.setData(ddData);
        JOBGROUP_Parameter.setData(ddData);
        SCHEDULE_Parameter.setData(ddData);
        AFTER_Parameter.setData(ddData);
        BEFORE_Parameter.setData(ddData);
        OUTPUT_Parameter.setData(ddData);
        XMIT_Parameter.setData(ddData);

        IPreferenceStore spoolstore = Activator.getDefault()
                .getPreferenceStore();
        ZSyntaxColoringStyle[] spoolStyles = SpoolSyntaxColoringStyles.getInstance().getSyntaxColoringStyles();
        spoolHeaderToken.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.spool.editor.jface.style.header", spoolStyles),
                DEFAULT_BACKGROUND_RGB, spoolstore));
        spoolSubheaderToken.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.spool.editor.jface.style.subheader", spoolStyles),
                DEFAULT_BACKGROUND_RGB, spoolstore));
        MVSMessageIDToken.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.spool.editor.jface.style.message.id", spoolStyles),
                DEFAULT_BACKGROUND_RGB, spoolstore));
        messageTextToken.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.spool.editor.jface.style.message.text", spoolStyles),
                DEFAULT_BACKGROUND_RGB, spoolstore));
        datasetTextToken.setData(createTextAttribute(
                getStyleFor("com.ibm.systemz.spool.editor.jface.style.dataset.text", spoolStyles),
                DEFAULT_BACKGROUND_RGB, spoolstore));

        // Whitespace and line breaks share the default attribute.
        defaultToken.setData(new TextAttribute(colorManager
                .getColor(DEFAULT_FOREGROUND_RGB), colorManager
                .getColor(DEFAULT_BACKGROUND_RGB), SWT.NORMAL));
        whitespace.setData(defaultToken.getData());
        linedelimiter.setData(defaultToken.getData());
    }

    /**
     * Combines color and flags into one TextAttribute; previewTextAttribute builds its style bits
     * the same way.
     */
    protected final TextAttribute createTextAttribute(RGB foreground,
            RGB background, boolean underline, boolean strikethrough,
            boolean italic, boolean bold) {
        // Starts at SWT.NORMAL. TextAttribute's UNDERLINE and STRIKETHROUGH bits do not overlap SWT's font
        // style bits, so all four can share one int.
        int textAttributeStyle = SWT.NORMAL;
        if (underline == true) {
            textAttributeStyle = textAttributeStyle | TextAttribute.UNDERLINE;
        }
        if (strikethrough == true) {
            textAttributeStyle = textAttributeStyle
                    | TextAttribute.STRIKETHROUGH;
        }
        if (italic == true) {
            textAttributeStyle = textAttributeStyle | SWT.ITALIC;
        }
        if (bold == true) {
            textAttributeStyle = textAttributeStyle | SWT.BOLD;
        }
        return new TextAttribute(colorManager.getColor(foreground),
                colorManager.getColor(background), textAttributeStyle);
    }

    /**
     * Makes the same token assignments as loadTokens, but takes values from parallel arrays
     * indexed alike instead of from preference stores. A token whose style name is missing from
     * styles gets null data, and the other arrays must be at least as long as styles.
     */
    public void previewTextAttributes(String[] styles, RGB[] colors,
            boolean[] underlines, boolean[] strikethroughs, boolean[] italics,
            boolean[] bolds) {
        RGB DEFAULT_BACKGROUND_RGB = null;
        RGB DEFAULT_FOREGROUND_RGB = PreferenceConverter.getColor(EditorsUI
                .getPreferenceStore(),
                "AbstractTextEditor.Color.Foreground");
        boolean highContrast = Display.getDefault().getHighContrast();
        if (highContrast) {
        	DEFAULT_FOREGROUND_RGB = new RGB(120, 140, 140);
        }
        spoolHeaderToken.setData(previewTextAttribute("com.ibm.systemz.spool.editor.jface.style.header", styles, colors,
                underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        spoolSubheaderToken.setData(previewTextAttribute("com.ibm.systemz.spool.editor.jface.style.subheader", styles,
                colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        MVSMessageIDToken.setData(previewTextAttribute("com.ibm.systemz.spool.editor.jface.style.message.id", styles, colors,
                underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        messageTextToken.setData(previewTextAttribute("com.ibm.systemz.spool.editor.jface.style.message.text", styles, colors,
                underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        datasetTextToken.setData(previewTextAttribute("com.ibm.systemz.spool.editor.jface.style.dataset.text", styles,
                colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        comment.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.comment", styles, colors,
                underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        operationField.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.operationfield", styles,
                colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        quotedString.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.quotedstring", styles,
                colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        controlStatement.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.controlstatement",
                styles, colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        commandStatement.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.commandstatement",
                styles, colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        jclStatementPrefix.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.jclstatementprefix",
                styles, colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        sequenceNumber.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.sequencenumber", styles,
                colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        instream.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.instream", styles, colors,
                underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        delimiter.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.delimiter", styles, colors,
                underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        TextAttribute separatorTA = previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.separator", styles,
                colors, underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB);
        comma.setData(separatorTA);
        period.setData(separatorTA);
        equals.setData(separatorTA);
        leftparen.setData(separatorTA);
        rightparen.setData(separatorTA);
        DD_Parameter.setData(previewTextAttribute("com.ibm.systemz.jcl.editor.jface.style.keyword", styles, colors,
                underlines, strikethroughs, italics, bolds,
                DEFAULT_BACKGROUND_RGB));
        Object ddData = DD_Parameter.getData();
        EXEC_Parameter.setData(ddData);
        INCLUDE_Parameter.setData(ddData);
        JCLLIB_Parameter.setData(ddData);
        JOB_Parameter.setData(ddData);
        JOBGROUP_Parameter.setData(ddData);
        SCHEDULE_Parameter.setData(ddData);
        AFTER_Parameter.setData(ddData);
        BEFORE_Parameter.setData(ddData);
        OUTPUT_Parameter.setData(ddData);
        XMIT_Parameter.setData(ddData);

        defaultToken.setData(new TextAttribute(colorManager
                .getColor(DEFAULT_FOREGROUND_RGB), colorManager
                .getColor(DEFAULT_BACKGROUND_RGB), SWT.NORMAL));
        whitespace.setData(defaultToken.getData());
        linedelimiter.setData(defaultToken.getData());
    }

    /**
     * Returns the attribute for the first index whose name equals style, or null when none does.
     */
    public TextAttribute previewTextAttribute(String style, String[] styles,
            RGB[] colors, boolean[] underlines, boolean[] strikethroughs,
            boolean[] italics, boolean[] bolds, RGB background) {
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].equals(style)) {
                int textAttributeStyle = SWT.NORMAL;
                if (underlines[i] == true) {
                    textAttributeStyle = textAttributeStyle | TextAttribute.UNDERLINE;
                }
                if (strikethroughs[i] == true) {
                    textAttributeStyle = textAttributeStyle | TextAttribute.STRIKETHROUGH;
                }
                if (italics[i] == true) {
                    textAttributeStyle = textAttributeStyle | SWT.ITALIC;
                }
                if (bolds[i] == true) {
                    textAttributeStyle = textAttributeStyle | SWT.BOLD;
                }
                return new TextAttribute(colorManager.getColor(colors[i]),
                        colorManager.getColor(background), textAttributeStyle);
            }
        }
        return null;
    }

    @Override
    public void setRange(IDocument document, int offset, int length) {
        super.setRange(document, offset, length);
        if (offset == 0 && length == document.getLength()) {
            operations.clear();
            trailingCommentRule.reset();
            singleQuoteRule.reset();
            instreamRule.reset();
            delimiterRule.reset();
        } else {
            try {
                Integer lineNumber = operations.floorKey(document
                        .getLineOfOffset(offset) - 1);
                // If no statement precedes the range, currentOperation keeps its previous value.
                if (lineNumber != null) {
                    currentOperation = operations.get(lineNumber);
                }
                // No prefix is known on the resumed line until one is scanned. Until then
                // lineHasJclPrefix is false and saveInstreamRangeState does nothing.
                lastJclStatementPrefixLineNumber = -1;
                trailingCommentRule.restart(offset);
                singleQuoteRule.restart(offset);
                delimiterRule.restart(offset);
                instreamRule.restart(offset);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Viewer passed to the constructor; null for the throwaway scanner.
     */
    public ITextViewer getTextViewer() {
        return viewer;
    }

    /**
     * Regions from getRegions, each shortened by one character; empty ones stay at 0. getRegions
     * creates new Positions on each call, so the change reaches no other caller.
     */
    public List<Position> getHighlightRegions(IDocument doc)
            throws BadLocationException {
        List<Position> list = getRegions(doc);
        for (Position pos : list) {
            if (pos.getLength() > 0)
                pos.setLength(pos.getLength() - 1);
        }
        return list;
    }

    /**
     * Regions from getRegions, minus those whose first and last character lie on the same line.
     */
    public List<Position> getFoldingRegions(IDocument doc)
            throws BadLocationException {
        List<Position> list = getRegions(doc);

        Iterator<Position> it = list.iterator();
        while (it.hasNext()) {
            Position pos = it.next();

            if (doc.getLineOfOffset(pos.getOffset()) == doc
                    .getLineOfOffset(pos.getOffset() + pos.getLength() - 1)) {
                it.remove();
            }
        }

        return list;
    }

    /**
     * Builds JOB and EXEC regions from operations in line order, then adds in-stream regions. Each
     * runs from its statement line's start to the start of the next JOB, or for EXEC the next EXEC
     * or JOB, or to the document end. Example: {0=JOB, 2=EXEC, 8=EXEC, 12=JOB} gives EXEC 2-8, JOB
     * 0-12, EXEC 8-12 and JOB 12-end.
     */
    private List<Position> getRegions(IDocument doc)
            throws BadLocationException {
        int lastJob = -1;
        int lastExec = -1;
        List<Position> positions = new ArrayList<Position>();
        for (Integer i : operations.keySet()) {
            if (operations.get(i) == OPERATION.JOB) {
                if (lastJob != -1) {
                    int lineOffset = doc.getLineOffset(lastJob);
                    positions.add(new Position(lineOffset, doc
                            .getLineOffset(i) - lineOffset));
                }
                lastJob = i;

                if (lastExec != -1) {
                    int lineOffset = doc.getLineOffset(lastExec);
                    positions.add(new Position(lineOffset,
                            doc.getLineOffset(i) - lineOffset));
                }
                // A JOB closes the open EXEC, so a step region never spans two jobs.
                lastExec = -1;
            } else if (operations.get(i) == OPERATION.EXEC) {
                if (lastExec != -1) {
                    int lineOffset = doc.getLineOffset(lastExec);
                    positions.add(new Position(lineOffset, doc
                            .getLineOffset(i) - lineOffset));
                }
                lastExec = i;
            }
        }

        if (lastJob != -1) {
            int lineOffset = doc.getLineOffset(lastJob);
            positions.add(new Position(lineOffset, doc.getLength() - lineOffset));
        }
        if (lastExec != -1) {
            int lineOffset = doc.getLineOffset(lastExec);
            positions.add(new Position(lineOffset, doc.getLength() - lineOffset));
        }

        positions.addAll(getInstreamPositions(doc));
        
        return positions;
    }

    /**
     * For each saved in-stream range still inside the document whose governing statement (floorKey
     * of its start line) is a DD, adds a region from that statement's line start to the end of the
     * data. Offsets come from the scanner's own document.
     */
    private List<Position> getInstreamPositions(IDocument doc) throws BadLocationException {
        List<Position> positions = new ArrayList<Position>();
        for (IRegion region : instreamRule.instreamRangesState.keySet()) {
            if (fDocument.getLength() > region.getOffset()) {
                Integer operationLine = operations.floorKey(fDocument
                        .getLineOfOffset(region.getOffset()));

                if (operationLine != null
                        && operations.get(operationLine) == OPERATION.DD) {
                    int lineOffset = fDocument.getLineOffset(operationLine);
                    positions.add(new Position(lineOffset, region.getOffset()
                            + region.getLength() - lineOffset));
                }
            }
        }

        return positions;
    }

    public Integer getNextElementLineNumber(IDocument document,
            int currentLineNumber, boolean forward) {
        Integer newLineNumber = new Integer(currentLineNumber);

        try {
            List<Position> instreamPositions = getInstreamPositions(document);
            
            do {
                newLineNumber = forward ? operations
                        .higherKey(newLineNumber) : operations
                        .lowerKey(newLineNumber);
            } while (newLineNumber != null
                    && operations.get(newLineNumber) != OPERATION.JOB
                    && operations.get(newLineNumber) != OPERATION.EXEC 
                    && !(operations.get(newLineNumber) == OPERATION.DD && containsPositionStartingAtLineNumber(instreamPositions, newLineNumber, document)));
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }

        return (newLineNumber != null && newLineNumber.intValue() != currentLineNumber ? newLineNumber
                : null);
    }

    /**
     * True when any position's start offset lies on lineNumber.
     */
    private boolean containsPositionStartingAtLineNumber(List<Position> positions, int lineNumber,
            IDocument document) throws BadLocationException {
        for (Position position : positions) {
            if (document.getLineOfOffset(position.getOffset()) == lineNumber) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the procedure name on the EXEC statement at offset, written either "EXEC NAME" or
     * "EXEC PROC=NAME". It returns the name's region when offset lies within or just after it.
     * Otherwise it returns null, including for "EXEC PGM=..." and for lines not recorded as EXEC
     * statements.
     */
    public IRegion detectProcParameterValue(int offset) throws BadLocationException {
        IRegion retval = null;

        if (fDocument == null) {
            return null;
        }

        int lineNumber = fDocument.getLineOfOffset(offset);

        if (!operations.containsKey(lineNumber) || operations.get(lineNumber) != OPERATION.EXEC) {
            return null;
        }

        IRegion lineInfo = fDocument.getLineInformation(lineNumber);
        // Rescans only this line with a separate scanner without colors, so this scanner's
        // position and state stay untouched.
        SpoolTokenScanner throwawayScanner = new SpoolTokenScanner(null, null, encodingCache);
        throwawayScanner.setRange(fDocument, lineInfo.getOffset(), lineInfo.getLength());

        IToken t;
        IToken tokenAfterExec = null;
        boolean foundExec = false;
        boolean foundProc = false;
        boolean foundEquals = false;

        while (true) {
            t = throwawayScanner.nextToken();
            // Remembers the token right after EXEC; a bare name counts only if that token is
            // whitespace.
            if(foundExec == true && tokenAfterExec == null) {
                tokenAfterExec = t;
            }
            if (t == throwawayScanner.operationField && throwawayScanner.currentOperation == OPERATION.EXEC) {
                foundExec = true;
            } else if (foundExec && t == throwawayScanner.EXEC_Parameter) {
                // Any EXEC parameter other than PROC, such as PGM, means there is no procedure
                // name.
                if (!fDocument.get(throwawayScanner.getTokenOffset(), throwawayScanner.getTokenLength()).equalsIgnoreCase("PROC")) {
                    return null;
                }
                foundProc = true;
            } else if (foundExec && foundProc && t == throwawayScanner.equals) {
                foundEquals = true;
            } else if (foundExec && t == throwawayScanner.defaultToken) {
                // A plain word after PROC but before '=' is not the value.
                if (foundProc && !foundEquals) {
                    return null;
                } else if (foundExec && !foundProc
                        && throwawayScanner.whitespace == tokenAfterExec) {
                    retval = new Region(throwawayScanner.getTokenOffset(),
                            throwawayScanner.getTokenLength());
                    break;
                } else if (foundExec && foundProc && foundEquals) {
                    retval = new Region(throwawayScanner.getTokenOffset(),
                            throwawayScanner.getTokenLength());
                    break;
                }
            }
            // Token.EOF or null ends the scan with whatever was found.
            if (t == Token.EOF || t == null) {
                break;
            }
        }

        // The offset must lie within the name or right after its last character. Example: a name
        // at 20 with length 6 accepts offsets 20 to 26.
        if (retval != null
                && (offset < retval.getOffset() || offset > retval.getOffset()
                        + retval.getLength())) {
            retval = null;
        }

        return retval;
    }
    
    /**
     * Any position change invalidates the cached byte column.
     */
    @Override
    public int read() {
        byteColumn = -1;
        return super.read();
    }
    
    @Override
    public void unread() {
        byteColumn = -1;
        super.unread();
    }
    
    /**
     * When the encoding cache reports multibyte characters, returns getByteLength of the line's
     * text before fOffset, cached until the next read, unread or nextToken. Otherwise, or if the
     * lookup fails, it returns the character column. Example: if getByteLength counts 82 for 81
     * characters, the margin is reached one character earlier than getColumn shows.
     */
    public int getByteColumn() {
        if (encodingCache != null && encodingCache.containsMultipleByteCharacters()) {
            if (byteColumn == -1) {
                try {
                    IRegion lineInfo = fDocument.getLineInformationOfOffset(fOffset);
                    String text = fDocument.get(lineInfo.getOffset(), fOffset - lineInfo.getOffset());
                    byteColumn = encodingCache.getByteLength(text);
                } catch (BadLocationException ble) {
                    ble.printStackTrace();
                }
            }
            
            if (byteColumn != -1) {
                return byteColumn;
            }
        }
        
        return super.getColumn();
    }
    
    @Override
    public int getTokenLength() {
        // never report a negative token length
        int len = super.getTokenLength();
        // Callers pass this length to fDocument.get and use it in column arithmetic such as
        // testForMessageID.
        if (len < 0) {
            len = 0;
        }
        
        return len;
    }
}
