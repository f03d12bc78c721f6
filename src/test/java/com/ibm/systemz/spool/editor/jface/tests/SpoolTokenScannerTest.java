/*
 * Feeds small hand-built spool texts through SpoolTokenScanner and checks which of its token
 * fields covers chosen text. scan builds a Document and a scanner for an encoding. rescan walks
 * the scanner over a range and records each token and its length by start offset in two sorted
 * maps. at finds the token covering an offset by taking the nearest start at or before it, so an
 * assertion can name any text inside a token. The card helper builds fixed-column listing lines so
 * that statement text, continuation column and sequence number land on fixed columns, and other
 * tests call the scanner's region and navigation queries on the scanned document.
 */
package com.ibm.systemz.spool.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.systemz.common.editor.cache.CharsetEncoding;
import com.ibm.systemz.spool.editor.jface.SpoolTokenScanner;

import java.util.Arrays;
import java.util.TreeMap;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.rules.IToken;
import org.junit.Test;

/**
 * The spool scanner's rules: the tokens short spools give (a JESJCL listing starts at line 0,
 * as in a JESJCL data set opened on its own), partial rescans, regions and byte columns.
 */
public class SpoolTokenScannerTest {

	/**
	 * Replaced by each scan; rescan and line() read whichever document was scanned last.
	 */
	private IDocument doc;
	private SpoolTokenScanner scanner;
	/** token start offset: token, and its length */
	private final TreeMap<Integer, IToken> tokens = new TreeMap<Integer, IToken>();
	/**
	 * Kept in step with tokens: each token start has its length under the same key.
	 */
	private final TreeMap<Integer, Integer> lengths = new TreeMap<Integer, Integer>();

	/** One JESJCL line: statement number in columns 0-9, 72 columns of statement text, sequence number. */
	private static String card(String number, String text, String sequence) {
		// Nine right-aligned characters and a blank put the text at column 10 and the sequence at
		// column 82 (10 + 72); text longer than 72 is not cut and would move the sequence.
		return String.format("%9s %-72s%s\n", number, text, sequence);
	}

	private void scan(String text, String encoding) {
		doc = new Document(text);
		// The encoding decides how columns are counted in bytes, as the multi-byte test checks.
		scanner = new SpoolTokenScanner(null, null, new CharsetEncoding(encoding));
		rescan(0);
	}

	private void scan(String text) {
		// Single-byte default, where each character is one byte, so character and byte columns
		// agree.
		scan(text, "IBM-037");
	}

	/** Scans from offset to the end (offset 0: the whole document). */
	private void rescan(int offset) {
		// Both maps are cleared so tokens from an earlier scan cannot answer at() after a partial
		// rescan.
		tokens.clear();
		lengths.clear();
		// The range runs from offset to the document's end.
		scanner.setRange(doc, offset, doc.getLength() - offset);
		// Stops at a null or EOF token.
		for (IToken t = scanner.nextToken(); t != null && !t.isEOF(); t = scanner.nextToken()) {
			tokens.put(scanner.getTokenOffset(), t);
			lengths.put(scanner.getTokenOffset(), scanner.getTokenLength());
		}
	}

	private IToken at(int offset) {
		// floorEntry gives the last token starting at or before offset; an offset before the first
		// recorded start has no entry and getValue fails.
		return tokens.floorEntry(offset).getValue();
	}

	private IToken at(String text) {
		// Uses the first occurrence, so the text must be unique enough to reach the intended
		// token.
		int offset = doc.get().indexOf(text);
		// Fails with the text as message instead of looking up offset -1.
		assertTrue(text, offset >= 0);
		return at(offset);
	}

	private int line(int n) throws Exception {
		// 0-based line start; on card lines, line(n) + 10 is the start of statement text and
		// line(n) + 82 the sequence number.
		return doc.getLineOffset(n);
	}

	@Test
	public void messageIdsTheirTextAndContinuationLines() {
		scan("IEF236I ALLOC. FOR HLQCMPL ASM COMPILE\n"
				+ "IGD101I SMS ALLOCATED TO DDNAME (SYSLIN  )\n"
				+ "        STORCLAS (SCTEMP) MGMTCLAS (        )\n"
				+ "        VOL SER NOS= USER01\n"
				+ "NOT A MESSAGE LINE\n");
		// Continuation lines starting with blanks keep the message text token, and a line without
		// a message id falls back to the default token.
		assertSame(scanner.MVSMessageIDToken, at("IEF236I"));
		assertSame(scanner.MVSMessageIDToken, at("IGD101I"));
		assertSame(scanner.messageTextToken, at("ALLOC"));
		assertSame(scanner.messageTextToken, at("STORCLAS"));
		assertSame(scanner.messageTextToken, at("USER01"));
		assertSame(scanner.defaultToken, at("NOT"));
	}

	@Test
	public void headerAndSubheaders() {
		scan("                    J E S 2  J O B  L O G  --  S Y S T E M  S 0 W 1  --  N O D E  S 0 W 1\n"
				+ "\n14.22.01 JOB04711 ---- WEDNESDAY, 05 JUN 2024 ----\n"
				+ "14.22.01 JOB04711  IEF403I HLQCMPL - STARTED\n"
				+ "------ JES2 JOB STATISTICS ------\n");
		// Spaced-out uppercase title lines are header text, and dashed banner lines, including the
		// statistics line, are subheader text.
		assertSame(scanner.spoolHeaderToken, at("J E S 2"));
		assertSame(scanner.spoolHeaderToken, at("N O D E"));
		assertSame(scanner.spoolSubheaderToken, at("---- WED"));
		assertSame(scanner.spoolSubheaderToken, at("2024 ----"));
		assertSame(scanner.spoolSubheaderToken, at("STATISTICS"));
		// The time and job id in front of a message are not subheader text.
		assertNotSame(scanner.spoolSubheaderToken, at("14.22.01 JOB04711 "));
		assertNotSame(scanner.spoolSubheaderToken, at("HLQCMPL - "));

		scan("Job log -- system S0W1\n"); // lowercase: no header
		assertNotSame(scanner.spoolHeaderToken, at("log"));
	}

	@Test
	public void dataSetNamesAndUnixPathsInMessages() {
		scan("IGD104I IBMUSER.LOADLIB(HELLO)                       RETAINED,  DDNAME=SYSLMOD\n"
				+ "IGD104I SYS1.MACLIB                                  RETAINED,  DDNAME=SYSLIB\n"
				+ "IEF285I   A.B.C                                      SYSOUT\n"
				+ "BPXP015I HFS PROGRAM /u/ibmuser/bin/loop.sh IS NOT MARKED\n"
				+ "BPXP015I HFS PROGRAM /tmp IS NOT MARKED\n");
		// Each part is looked up at its first character, covering a member in parentheses, the
		// blanks after it and the last path segment.
		for (String part : new String[] { "IBMUSER.LOADLIB", "LOADLIB(", "(HELLO", "HELLO)", ")  ", "SYS1", "MACLIB",
				"/u/", "ibmuser/bin", "loop.sh", "sh IS" }) {
			assertSame(part, scanner.datasetTextToken, at(part));
		}
		assertSame(scanner.messageTextToken, at("RETAINED"));
		assertSame(scanner.messageTextToken, at("A.B.C")); // 5 characters: too short
		assertSame(scanner.messageTextToken, at("/tmp")); // one slash
		assertSame(scanner.messageTextToken, at("IS NOT MARKED\n"));
	}

	@Test
	public void trailingAndContinuedComments() {
		scan(card("1", "//HLQCMPL  JOB (ACCT#),CLASS=A     PAYROLL TEST", "00010000")
				+ card("2", String.format("%-71sX", "//RUN      EXEC PGM=HELLO       LISTING OF THE RUN STEP, HELD"), "00020000")
				+ card("", "//             UNTIL THE JOB IS PURGED", "00030000")
				+ card("3", "//STEP2    EXEC PGM=IEFBR14     SHORT COMMENT", "00040000")
				+ card("", "//             NOT CONTINUED", "00050000"));
		// Text past a blank after the parameters is comment, while CLASS stays a JOB parameter.
		assertSame(scanner.comment, at("PAYROLL"));
		// The X pads the text to 71 and lands in the last statement column, continuing the
		// comment, so UNTIL is comment while the uncontinued NOT CONTINUED line is default.
		assertSame(scanner.comment, at("LISTING"));
		assertSame(scanner.comment, at("UNTIL"));
		assertSame(scanner.comment, at("SHORT"));
		assertSame(scanner.defaultToken, at("NOT CONTINUED"));
		assertSame(scanner.JOB_Parameter, at("CLASS"));
	}

	@Test
	public void continuedQuotedStrings() throws Exception {
		scan(card("1", "//LKED     EXEC PGM=IEWBLINK,COND=(8,LT),PARM='LIST,MAP,XREF,AMODE=31,R", "00010000")
				+ card("", "//             MODE=ANY'", "00020000")
				+ card("2", "//STEP2    EXEC PGM=IEFBR14,PARM='A'", "00030000")
				+ card("", "//             MODE=ANY", "00040000"));
		int quote = doc.get().indexOf("'LIST");
		assertSame(scanner.quotedString, at(quote));
		// 82 is where the sequence number starts (10 + 72), so the unterminated string takes all
		// the rest of the card's statement text.
		assertEquals(82, quote + lengths.get(quote)); // to the end of the statement text
		assertSame(scanner.quotedString, at("MODE=ANY'"));
		assertSame(scanner.quotedString, at("'A'"));
		// The fourth card follows a string closed on its own card, so its MODE=ANY is not string.
		assertNotSame(scanner.quotedString, at(line(3) + 25));
	}

	@Test
	public void instreamDataEndedByItsDelimiterAndByTheDlmValue() throws Exception {
		scan(card("1", "//SYSIN    DD *", "00010000")
				+ card("", "SMITH     J  0001250 'QUOTED'", "00020000")
				+ card("", "/*", "00030000")
				+ card("2", "//CARDS    DD DATA,DLM=$$", "00040000")
				+ card("", "* DECK PASSED AS IT IS", "00050000")
				+ card("", "$$", "00060000")
				+ card("3", "//SYSPRINT DD SYSOUT=*", "00070000"));
		assertSame(scanner.instream, at("SMITH"));
		assertSame(scanner.instream, at("'QUOTED'"));
		assertSame(scanner.controlStatement, at("/*"));
		assertSame(scanner.instream, at("* DECK"));
		// In the DLM=$$ deck the closing card's $$ at column 10 is a two-character delimiter
		// token.
		assertSame(scanner.delimiter, at(line(5) + 10));
		assertEquals(2, (int) lengths.get(line(5) + 10));
		assertSame(scanner.DD_Parameter, at("SYSOUT"));
	}

	@Test
	public void sequenceNumbersTakeColumns82To89OnTheFirstScan() throws Exception {
		scan(card("1", "//RUN      EXEC PGM=HELLO", "00010000")
				+ card("2", "//SYSIN    DD *", "00020000")
				+ card("", "SMITH     J  0001250", "00030000")
				+ card("", "/*", "00040000"));
		for (int i = 0; i < 4; i++) {
			// Every card, statement and data alike, has one 8-character sequence token at offset
			// 82.
			assertSame("line " + i, scanner.sequenceNumber, tokens.get(line(i) + 82));
			assertEquals(8, (int) lengths.get(line(i) + 82));
		}
	}

	@Test
	public void partialRescanRestartsInsideInstreamDataAndInsideAContinuedString() throws Exception {
		scan(card("1", "//LKED     EXEC PGM=IEWBLINK,COND=(8,LT),PARM='LIST,MAP,XREF,AMODE=31,R", "00010000")
				+ card("", "//             MODE=ANY'", "00020000")
				+ card("2", "//SYSIN    DD *", "00030000")
				+ card("", "SMITH     J  0001250", "00040000")
				+ card("", "JONES     M  0000990", "00050000")
				+ card("", "/*", "00060000"));
		// Starting on the fifth card (index 4), the scanner must still know it is inside the deck
		// opened two cards earlier.
		rescan(line(4));
		assertSame(scanner.instream, at("JONES"));
		assertSame(scanner.controlStatement, at("/*"));
		// Starting on the second card, the scanner must see the string opened on the card above,
		// then treat the later deck as in-stream again.
		rescan(line(1));
		assertSame(scanner.quotedString, at("MODE=ANY'"));
		assertSame(scanner.instream, at("SMITH"));
	}

	@Test
	public void foldingHighlightRegionsAndNextElement() throws Exception {
		scan(card("1", "//HLQCMPL  JOB CLASS=A", "00010000")
				+ card("2", "//STEP1    EXEC PGM=IEFBR14", "00020000")
				+ card("3", "//STEP2    EXEC PGM=HELLO", "00030000")
				+ card("4", "//SYSPRINT DD SYSOUT=*", "00040000")
				+ card("5", "//SYSIN    DD *", "00050000")
				+ card("", "SMITH", "00060000")
				+ card("", "/*", "00070000"));
		int end = doc.getLength();
		int dataEnd = line(6) + 10;
		Position job = new Position(0, end);
		// STEP1 has a single card and gets no fold; STEP2 runs to the end of the document.
		Position step2 = new Position(line(2), end - line(2));
		Position data = new Position(line(4), dataEnd - line(4));
		assertEquals(Arrays.asList(job, step2, data), scanner.getFoldingRegions(doc));
		assertEquals(Arrays.asList(new Position(line(1), line(2) - line(1) - 1), new Position(0, end - 1),
				new Position(line(2), end - line(2) - 1), new Position(line(4), dataEnd - line(4) - 1)),
				scanner.getHighlightRegions(doc));

		// Lines are 0-based and the starting line is excluded: forward from 0 reaches STEP1 at 1,
		// backward from 4 reaches STEP2 at 2, and nothing lies after 4 or before 0.
		assertEquals(Integer.valueOf(1), scanner.getNextElementLineNumber(doc, 0, true));
		assertEquals(Integer.valueOf(4), scanner.getNextElementLineNumber(doc, 2, true)); // not the DD without data
		assertNull(scanner.getNextElementLineNumber(doc, 4, true));
		assertEquals(Integer.valueOf(2), scanner.getNextElementLineNumber(doc, 4, false));
		assertNull(scanner.getNextElementLineNumber(doc, 0, false));
	}

	@Test
	public void procedureNameOfAnExecStatement() throws Exception {
		scan(card("1", "//HLQCMPL  JOB CLASS=A", "00010000")
				+ card("2", "//COMPILE  EXEC ASMCL,MEM=HELLO", "00020000")
				+ card("3", "//REPORT   EXEC PROC=RPTPROC,OUTDSN=IBMUSER.REPORT.DATA", "00030000")
				+ card("4", "//RUN      EXEC PGM=HELLO", "00040000"));
		String text = doc.get();
		int asmcl = text.indexOf("ASMCL");
		int rptproc = text.indexOf("RPTPROC");
		// The whole procedure name is returned wherever the offset falls in it, from ASMCL's third
		// character to the offset just past RPTPROC.
		assertEquals(new Region(asmcl, 5), scanner.detectProcParameterValue(asmcl + 2));
		assertEquals(new Region(rptproc, 7), scanner.detectProcParameterValue(rptproc + 7));
		// Keyword names, the PROC= keyword itself, a PGM= value and JOB parameters all give null.
		assertNull(scanner.detectProcParameterValue(text.indexOf("MEM")));
		assertNull(scanner.detectProcParameterValue(text.indexOf("PROC=")));
		assertNull(scanner.detectProcParameterValue(text.lastIndexOf("HELLO")));
		assertNull(scanner.detectProcParameterValue(text.indexOf("CLASS")));
	}

	@Test
	public void columnsCountEncodedBytesWithAMultiByteHostEncoding() throws Exception {
		// IBM-939: 8 double-byte characters take 18 bytes (with shift-out and shift-in), so the
		// sequence number starts at character 72 and byte column 82.
		String dbcs = "\u65e5\u672c\u8a9e\u306e\u30b3\u30e1\u30f3\u30c8";
		scan(card("1", "//RUN      EXEC PGM=HELLO", "00010000")
				+ "          //* " + dbcs + " ".repeat(50) + "00020000\n", "IBM-939");
		// The comment starts at character 10 and runs 62 characters to character 72, where the
		// byte count reaches column 82.
		assertSame(scanner.comment, tokens.get(line(1) + 10));
		assertEquals(62, (int) lengths.get(line(1) + 10));
		assertSame(scanner.sequenceNumber, tokens.get(line(1) + 72));
		assertEquals(8, (int) lengths.get(line(1) + 72));
	}
}
