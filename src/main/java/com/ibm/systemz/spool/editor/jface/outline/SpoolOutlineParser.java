/*
 * Builds the outline tree for JES spool output on an Eclipse background job, then asks the outline
 * page or diff viewer to redraw. The first parse call schedules ParseSpoolJob and returns a
 * pending placeholder. The job reads each dataset of a JESJob, or takes the given text for a
 * single JESJobDataset, and makes one root per dataset. parseDS then sorts each line by regular
 * expression into section header, JCL statement or message. Elements are chained in document order
 * through previous/next links across datasets, and their start lines are realigned to the matching
 * line of the full spool text.
 */
package com.ibm.systemz.spool.editor.jface.outline;

import com.ibm.etools.zos.subsystem.jes.model.JESDatasetEditorInput;
import com.ibm.etools.zos.subsystem.jes.model.JESJob;
import com.ibm.etools.zos.subsystem.jes.model.JESJobDataset;
import com.ibm.etools.zos.subsystem.jes.utils.JobEditorUtils;
import com.ibm.ftt.common.language.manager.outline.IOutlineParser;
import com.ibm.systemz.spool.editor.jface.Messages;
import com.ibm.systemz.spool.editor.jface.compare.SpoolDiffViewer;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

public class SpoolOutlineParser implements IOutlineParser, ISpoolOutlineConstants {

  public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T07, Copyright Example Corp. 2020 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  
  /**
   * Header patterns capture the text between the dashes as group 1. The JCL patterns need a
   * leading statement number and a space; JOB accepts only //, while EXEC, PROC and DD also accept
   * XX and ++.
   */
  private static final Pattern dayPattern = 
    Pattern.compile(".* ---- (.*) ----");
  private static final Pattern statsPattern = 
      Pattern.compile("------ (.*) ------");
  private static final Pattern jobPattern = 
      Pattern.compile("[0-9]+ //.* JOB .*");
  private static final Pattern execPattern = 
      Pattern.compile("[0-9]+ (?://|XX|\\+\\+).* EXEC .*");
  private static final Pattern procPattern = 
      Pattern.compile("[0-9]+ (?://|XX|\\+\\+).* PROC .*");
  private static final Pattern ddPattern =
      Pattern.compile("[0-9]+ (?://|XX|\\+\\+).* DD .*");

  /**
   * Built once on first use by getMessagePatterns and shared by every parser instance.
   */
  private static List<Pattern> _messagePatterns = null;

  /*
   * Message line patterns; group 1 captures the message id.
   */
  private static synchronized List<Pattern> getMessagePatterns() {
   // The static synchronized method locks on the class, which keeps two parse jobs from building
   // the list at the same time.
   if (_messagePatterns == null) {
     // List order is match order in matchPatterns, so the first pattern that matches the whole
     // line supplies the id.
     _messagePatterns = new ArrayList<Pattern>();
     //IEE659I OUTSYS S S823DDM NOT IN PRINTDEV USE.
     _messagePatterns.add(Pattern.compile("([A-Z]{3}[0-9]{3}[I|W|S|E]) .*"));
     _messagePatterns.add(Pattern.compile("[0-9]+ ([A-Z]{4}[0-9]{3}[A-Z]) .*"));
     _messagePatterns.add(Pattern.compile("([A-Z]{3}[0-9]{4} [I|W|S|E]) .*"));
     _messagePatterns.add(Pattern.compile("([A-Z]{5}[0-9]{4}) .*"));
     _messagePatterns.add(Pattern.compile("([A-Z]{4}[0-9]{4}) .*"));
     _messagePatterns.add(Pattern.compile("([A-Z]{4}[0-9]{3}[I|W|S|E]) .*"));
     _messagePatterns.add(Pattern.compile("([A-Z]{3}[0-9]{4}[I|W|S|E]) .*"));  
     _messagePatterns.add(Pattern.compile("([A-Z]{3}[0-9]{5}[I|W|S|E]) .*"));  
    }
   return _messagePatterns;
  }
  
  /**
   * Pairs a matched label with its statement type and, for messages only, the message id.
   */
  private class TypedString {
    private String _string;
    private int _type;
    private String _id;
    
    public TypedString(String string, int type) {
      _string = string;
      _type = type;
      _id = null;
    }
    
    public TypedString(String string, int type, String id) {
      _string = string;
      _type = type;
      _id = id;
    }
    
    public String getString() {
      return _string;
    }
    public int getType() {
      return _type;
    }
    
    public String getId() {
        return _id;
      }
  }
  
  /**
   * One job per parser, created by the first parse call. Later calls read its results and never
   * schedule it again.
   */
  private ParseSpoolJob _parseJob = null;
  /**
   * Each constructor sets one of _page and _diffViewer. refresh uses the page when it is set.
   */
  private SpoolContentOutlinePage _page;
  private SpoolDiffViewer _diffViewer;
  /**
   * A JESJob or a JESJobDataset, and its type picks the branch in run. Any other type gives an
   * empty result array.
   */
  private IAdaptable _remoteObject;
   
  private class ParseSpoolJob extends Job {

    private String _fileContents;
    /**
     * Null until run has finished, so parse returns null if it is asked before then.
     */
    private SpoolElement[] _results;
    /**
     * Last element of the previous dataset, saved by parseDS so that run can chain the next
     * dataset's root after it.
     */
    private SpoolElement _lastElement = null;
    /**
     * Keeps refresh to a single call for this job.
     */
    private boolean _parseRefreshComplete = false;
    
    public ParseSpoolJob(String name, String fileContents) {
      super(name);
      _fileContents = fileContents;
    }

    public SpoolElement[] getResults() {
      return _results;
    }

    /**
     * Splits the full text into lines for alignment, builds one root per dataset, publishes the
     * array in _results, and only then asks the UI to refresh.
     */
    public IStatus run(IProgressMonitor monitor) {
      Vector<SpoolElement> topLevel = new Vector<SpoolElement>();
      String [] lines = _fileContents.split("\n"); //$NON-NLS-1$
      if (_remoteObject instanceof JESJob) {

        JESJob job = (JESJob) _remoteObject;
        JESJobDataset[] jobDatasets = getDataSets(job);
        // Running total of dataset lines so far, used as the expected 0-based spool index where
        // the next dataset begins. It grows by each dataset's own line count, not by the matched
        // spool position.
        int totalDsLineCount = 0;
        for (int i = 0; i < jobDatasets.length; ++i) {
          JESJobDataset jds = jobDatasets[i];
          int rootLine = totalDsLineCount;
          SpoolElement root = 
              createJobDataSetRoot(jds, rootLine + 1);
          topLevel.add(root);
          // Chaining this root after the previous dataset's last element lets next/previous walks
          // cross dataset borders.
          if (_lastElement != null) { 
            _lastElement.setNext(root);
            root.setPrevious(_lastElement);
          }
          JESDatasetEditorInput dsInput = 
              JobEditorUtils.getJESDatasetEditorInput(jds, null);
          try (InputStream inStream = dsInput.getContent().getContents()) {
            BufferedInputStream bufInStream = new BufferedInputStream(inStream);
            byte[] buf = bufInStream.readAllBytes();
            // Decoded as UTF-8 and split on newline only, like the full text, so that trimmed
            // lines can be compared with each other.
            String dsBuffer = new String(buf, 0, buf.length, "UTF-8");
            String [] dsLines = dsBuffer.split("\n"); //$NON-NLS-1$
            /* 
             * Adjust the root line to align with the spool file.
             */
            String firstLine = dsLines[0].trim();
            // Example: with 120 lines before this dataset, its first line is expected at index
            // 120. If that line is found at index 123, the root's start moves from 121 to 124.
            int actualRootLine = matchSpoolLine(firstLine, lines, rootLine);
            if (actualRootLine != rootLine) {
              root.setStart(actualRootLine + 1);
            }
            // parseDS chains the dataset's elements after root and returns the dataset's line
            // count.
            int linesRead = parseDS(root, dsLines, lines, totalDsLineCount);
            totalDsLineCount += linesRead;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else if (_remoteObject instanceof JESJobDataset) {
        /*
         * Single dataset: use the defined line count for the dataset.
         */
        JESJobDataset jds = (JESJobDataset)_remoteObject;
        int expectedLineCount = Integer.parseInt(jds.getLineCount());
        SpoolElement root = createJobDataSetRoot(jds, 1);
        topLevel.add(root);
        // No spool lines are passed, so elements keep their positions in the dataset text without
        // realignment.
        parseDS(root, lines, null, 0);
        /* 
         * Set the number of lines for the root according to the line
         * count for the dataset. 
         */
        root.setNumberOfLines(expectedLineCount);
      }
      // copyInto fills the array in insertion order, one entry per dataset root.
      SpoolElement[] results = new SpoolElement[topLevel.size()];
      topLevel.copyInto(results);
      _results = results;
      if (!_parseRefreshComplete ) {
        refresh();
        _parseRefreshComplete = true;
      }
   
    return Status.OK_STATUS;
    }

    /*
     * Find the first spool line at or after lineNumber that equals the line; when none does,
     * lineNumber itself is kept.
     */
    private int matchSpoolLine(String line, String [] spoolLines, int lineNumber) {
      if (lineNumber >= spoolLines.length) {
        return -1;
      }
      String spoolLine = spoolLines[lineNumber].trim();
      
      if (!line.equals(spoolLine)) {
        boolean match = false;
        int matchLine = lineNumber;
        while ( matchLine < spoolLines.length - 1 && !match ) {
          matchLine++;
          spoolLine = spoolLines[matchLine].trim();
          match = line.equals(spoolLine);
        }
        if (match) {
          lineNumber = matchLine;
        }
      }
      return lineNumber;
    } 
    
    /**
     * Walks one dataset's lines in order and makes a child element for each section header, JCL
     * statement or message, chaining them after root. Until the first JCL line, a line is tried as
     * a section, then as JCL, then as a message; after that only JCL lines are recognised.
     * lastSection is the parent for new JCL and message elements, while lastJCLExec and
     * lastJCLProc remember the latest EXEC and PROC for nesting. lineOffset is the 0-based spool
     * index of the dataset's first line.
     */
    private int parseDS(SpoolElement root, String[] dsLines, 
                        String [] spoolLines, int lineOffset) {
      SpoolElement lastSection = root;
      SpoolElement lastJCLExec = null;
      SpoolElement lastJCLProc = null;
      SpoolElement lastElement = root;
      boolean foundMessages = false;
      boolean foundJCL = false;
      int currentLine = 0;
      
      for (int lineNo = 0; lineNo < dsLines.length; lineNo++) {
          String line = dsLines[lineNo].trim();
          // The expected 0-based spool index. When spoolLines is given it is only the starting
          // point of the search.
          currentLine = lineOffset + lineNo;
          TypedString match = null;
          if (!foundJCL) {
            match = matchSection(line);
            if (match != null) {
              /* 
               * Align the element line with the spool file.
               */
              int elementLine = currentLine;
              if (spoolLines != null) {
                elementLine = matchSpoolLine(line, spoolLines, currentLine);
              }
              SpoolElement element = new SpoolElement(root,
                  match.getString(), elementLine, line.length());
              element.setNumberOfLines(1);
              // Start is 1-based while elementLine is 0-based, which is why 1 is added.
              element.setStart(elementLine + 1);
              element.setStatementType(match.getType());
              
              if (lastElement != null) { 
                lastElement.setNext(element);
                int lastStart = lastElement.getStart();
                // The previous element runs up to the new one's line. A start of 5 and an
                // element at index 9 give 5 lines, 5 through 9.
                lastElement.setNumberOfLines((elementLine + 1) - lastStart);
                element.setPrevious(lastElement);
              }
              // A section becomes the parent of the messages that follow it, until another section
              // appears.
              lastSection = element;
              lastElement = element;
            }
          }
   
          if (match == null) {
              match = matchJCL(line);
              if (match != null) {
                if (!foundJCL) {
                  foundJCL = true;
                }
                int type = match.getType();
                // A DD goes under the latest EXEC if there is one. Otherwise it goes under the
                // previous element, unless that element was a DD, so consecutive DDs stay
                // siblings.
                if (type == TYPE_DD) {
                    if (lastJCLExec != null) {
                      lastSection = lastJCLExec;
                    } else {
                      int lastType = lastElement.getStatementType();
                      if (lastType != TYPE_DD) {
                          lastSection = lastElement;
                      }                   
                    }
                } else if (type == TYPE_EXEC) { 
                    if (lastJCLProc != null) {
                      lastSection = lastJCLProc;
                    }
                    if (lastSection != null) {
                      if (lastSection.getStatementType() == TYPE_EXEC) {
                        lastSection = (SpoolElement) lastSection.getParent();
                      } 
                    } else {
                      lastSection = lastElement;
                    }                  
                } else {
                  int lastType = lastElement.getStatementType();
                  // A DD with no EXEC before it (a JOBLIB) sits under lastSection, which stays.
                  if (lastType == TYPE_DD && lastJCLExec != null) {
                    lastSection = (SpoolElement) lastJCLExec.getParent();
                  } else if (lastType == TYPE_EXEC
                      && lastJCLProc != null) {
                    lastSection = (SpoolElement) lastJCLProc.getParent();
                  }
                }
                int elementLine = currentLine;
                if (spoolLines != null) {
                	elementLine = matchSpoolLine(line, spoolLines, currentLine);
                }
                SpoolJCLElement element = null;
                /*
                 * If we're outlining a single dataset there is no
                 * JESJob object to pass in.
                 */
                if(_remoteObject instanceof JESJob) {
                  element = new SpoolJCLElement(lastSection,
                    match.getString(), elementLine, line.length(), (JESJob) _remoteObject);
                }
                else {
                  element = new SpoolJCLElement(lastSection, 
                      match.getString(), elementLine, line.length(), (JESJobDataset) _remoteObject);
                }
                element.setNumberOfLines(1);
                element.setStart(elementLine + 1);
                element.setStatementType(type);
                // Each new EXEC or PROC replaces the one remembered before it, so nesting always
                // follows the most recent one.
                if (type == TYPE_EXEC) {
                  lastJCLExec = element;
                } else if (type == TYPE_PROC) {
                  lastJCLProc = element;
                }

                if (lastElement != null) { 
                  lastElement.setNext(element);
                  int lastStart = lastElement.getStart();
                  // As in the section and message branches, this includes the new line. A start
                  // of 5 and an element at index 9 give 5 lines, 5 through 9.
                  lastElement.setNumberOfLines((elementLine + 1) - lastStart);
                  element.setPrevious(lastElement);
                }
                lastElement = element;
              }
          }
          
          // Messages are only looked for before the first JCL line, and they go under the latest
          // section or under root.
          if (match == null && !foundJCL ) {
            match = matchMessage(line);
            if (match != null) { 
              if (!foundMessages) {
                foundMessages = true;
              }
              int elementLine = currentLine;
              if (spoolLines != null) {
            	elementLine = matchSpoolLine(line, spoolLines, currentLine);
              }
              SpoolMessageElement element = new SpoolMessageElement(lastSection,
                  match.getString(), elementLine, line.length());
              element.setMessageId(match.getId());
              element.setNumberOfLines(1);
              element.setStart(elementLine + 1);
              element.setStatementType(match.getType());
              if (lastElement != null) { 
                lastElement.setNext(element);
                int lastStart = lastElement.getStart();
                lastElement.setNumberOfLines((elementLine + 1) - lastStart);
                element.setPrevious(lastElement);
              }
              lastElement = element;              
            }
           }
        }
        
        // With no element after it, the last element's count runs to the dataset's final index.
        // Example: lineOffset 0, 50 lines and a start of 40 give 49 - 40 = 9. A zero or negative
        // result keeps the count set when the element was made.
        if (lastElement != null) {
            /* Update the line count for the last element */
            int noLines = currentLine - lastElement.getStart();
            if (noLines > 0) {
              lastElement.setNumberOfLines(noLines);
            }
          }
          
          /*
           * Save the last element.
           */
          _lastElement = lastElement;
      // Returning the raw line count lets run advance its running total no matter where lines
      // matched.
      return dsLines.length;
    }
    
    /**
     * run executes on a worker thread, so the redraw is posted to the display thread with
     * asyncExec.
     */
    private void refresh() {
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          if (_page != null) {
            _page.update(0);
          }
          else if (_diffViewer != null) {
            _diffViewer.updateView();
          }
        }
      });
    }
  }

  public SpoolOutlineParser(SpoolContentOutlinePage page, IAdaptable remoteObject) {
    _remoteObject = remoteObject;
    _page = page;
  }

  public SpoolOutlineParser(SpoolDiffViewer diffViewer, IAdaptable remoteObject) {
    _remoteObject = remoteObject;
    _diffViewer = diffViewer;
  }

  /**
   * The first call schedules the job and returns one placeholder. Later calls ignore file and
   * fileContents and return the job's results, which stay null until run has set them.
   */
  public SpoolElement[] parse(IFile file, String fileContents) {
    if( _parseJob == null ) {
      _parseJob = new ParseSpoolJob(Messages.Parsing, fileContents);
      _parseJob.schedule();
      SpoolElement[] result = new SpoolElement[1];
      result[0] = createPending();
      return result;
    } else {
      return _parseJob.getResults();
    }
  }

  /**
   * Placeholder node labeled with the Pending message at offset 0.
   */
  private SpoolElement createPending() {
    return new SpoolElement(Messages.Pending, 0);
  }
  
  /**
   * The root is named step:procstep:dd, or step:dd when there is no proc step. Names ending in JCL
   * get a JCL root, and all others get TYPE_MESSAGES. lineOffset is already 1-based.
   */
  private SpoolElement createJobDataSetRoot(JESJobDataset jds, int lineOffset) {
    String procStepName = jds.getProcStepName();
    String name = null;
    if (procStepName != null) {
      name = jds.getStepName() + ":" + procStepName + ":" + jds.getDDName(); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      name = jds.getStepName() + ":" //$NON-NLS-1$
          + jds.getDDName();
    }
    SpoolElement root = null; 
    if (name.endsWith("JCL")) {
      root = new SpoolJCLRootElement(name, lineOffset, jds.getJob());
    } else {
      root = new SpoolElement(name, lineOffset);
      // messages
      root.setStatementType(TYPE_MESSAGES);
    }
    root.setStart(lineOffset);
    return root;
  }

  private JESJobDataset[] getDataSets(JESJob job) {
    return job.getDatasets();
  }

  /**
   * Day headers and stats headers both map to TYPE_STATISTICS. The label is the captured text, not the
   * whole line.
   */
  private TypedString matchSection(String theLine) {
    TypedString result = null;
    String m = matchPattern(dayPattern, theLine, true);
    if (m != null) {
      // stats section
      result = new TypedString(m, TYPE_STATISTICS);
    } else {
      m = matchPattern(statsPattern, theLine, true);
      if (m != null) {
        result = new TypedString(m, TYPE_STATISTICS);
      }
    }
    return result;
  }

  /**
   * Severity comes from the last character of the id. E, S and T give TYPE_MESSAGE_ERROR, W gives
   * TYPE_MESSAGE_WARNING, and anything else gives TYPE_MESSAGE_INFO. The label is the whole line
   * and the id is group 1.
   */
  private TypedString matchMessage(String theLine) {
    // Example: "ABC123E FAILED" matches the first pattern with id ABC123E, whose last character E
    // gives TYPE_MESSAGE_ERROR. For the pattern with a space inside the id, the last character is
    // the letter after that space.
    TypedString result = null;
    String m = matchPatterns(getMessagePatterns(), theLine, true);
    if (m != null) {
      final char msgTypeChar = m.charAt(m.length() - 1);
      int type;
      switch(msgTypeChar) {
      case 'E': //Error
      case 'S': //Severe
      case 'T': //Terminating
        type = TYPE_MESSAGE_ERROR;
        break;
      case 'W': //Warning
        type = TYPE_MESSAGE_WARNING;
        break;
      default: //Information
        type = TYPE_MESSAGE_INFO;
      }
      result = new TypedString(theLine, type, m);
    }
    return result;
  }

  /**
   * Patterns are tried in the order JOB, EXEC, PROC, DD, so a line that fits several takes the
   * first, and the label is the whole trimmed line. Example: "12 //STEP1 EXEC PGM=X" gives
   * TYPE_EXEC.
   */
  private TypedString matchJCL(String theLine) {
    TypedString result = null;
    String m = matchPattern(jobPattern, theLine, false);
    if (m != null) {
      result = new TypedString(theLine, TYPE_JOB);
    } else {
      m = matchPattern(execPattern, theLine, false);
      if (m != null) {
        result = new TypedString(theLine, TYPE_EXEC);
      } else {
        m = matchPattern(procPattern, theLine, false);
        if (m != null) {
          result = new TypedString(theLine, TYPE_PROC);
        } else { 
          m = matchPattern(ddPattern, theLine, false);
          if (m != null) {
            result = new TypedString(theLine, TYPE_DD);
          }          
        }
      }
    }
    return result;
  }
  
  /**
   * The whole line must match, because matches is used rather than find. With group set, group 1
   * is returned, otherwise the line itself, and null means no match.
   */
  private String matchPattern(Pattern pattern, String theLine, boolean group) {

    Matcher m = pattern.matcher(theLine);
    if (m.matches()) {
      if (group) {
        return m.group(1);
      } else {
        return theLine;
      }
    } else {
      return null;
    }
  }

  /**
   * Patterns are tried in list order and the first full match wins, so the order decides which id
   * is captured.
   */
  private String matchPatterns(List<Pattern> patterns, String theLine, boolean group) {
    for (Pattern p : patterns) {
      Matcher m = p.matcher(theLine);
      if (m.matches()) {
        if (group) {
          return m.group(1);
        } else {
          return theLine;
        }
      }
    }
    return null;
  }
  
}
