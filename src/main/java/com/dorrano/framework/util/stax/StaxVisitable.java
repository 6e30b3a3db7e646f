/*
 * Feeds an XML document, given as a path, file or input stream, to visitors. The event, element
 * and attribute-map accept methods build on one another, each wrapping its visitor in the next
 * lower kind, while the cursor variant walks the root's children with StaxMate. Each accept opens
 * the source, reads it once, closes it and sets accepted.
 */
package com.dorrano.framework.util.stax;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.staxmate.SMInputFactory;
import org.codehaus.staxmate.in.SMInputCursor;

/**
 * an XML document that StAX visitors walk through
 */
public class StaxVisitable {

  protected File file;

  protected InputStream stream;

  /**
   * Set after a visit, even one that failed part way, but not when the reader could not be
   * created.
   */
  protected boolean accepted = false;

  public StaxVisitable(String path) {
    this(new File(path));
  }

  /**
   * the file is opened when it is first visited
   */
  public StaxVisitable(File file) {
    this.file = file;
  }

  public StaxVisitable(InputStream stream) {
    this.stream = stream;
  }

  public synchronized boolean isAccepted() {
    return accepted;
  }

  /**
   * visits every XML event
   */
  public synchronized void accept(StaxEventVisitor visitor) throws Exception {
    // A file-based instance opens a new stream here on every accept, so it can be visited
    // repeatedly; a stream-based one is closed after its first visit.
    open();
    XMLEventReader reader;
    try {
      reader = XMLInputFactory.newInstance().createXMLEventReader(stream);
    } catch (Exception e) {
      // The stream is closed on this path because done is never reached.
      stream.close();
      throw e;
    }
    try {
      while (reader.hasNext()) {
        visitor.visit(reader.nextEvent());
      }
    } finally {
      done(reader);
    }
  }

  /**
   * visits every start element
   */
  public synchronized void accept(final StaxElementVisitor visitor) throws Exception {
    accept(new StaxEventVisitor() {
      public void visit(XMLEvent event) throws Exception {
        if (event.isStartElement()) {
          visitor.visit(event.asStartElement());
        }
      }
    });
  }

  /**
   * visits every start element with its attributes
   */
  public synchronized void accept(final StaxAttributeMapVisitor visitor) throws Exception {
    accept(new StaxElementVisitor() {
      public void visit(StartElement element) throws Exception {
        Map<String, String> attrs = new HashMap<String, String>();
        // Attributes are keyed by local name, so a prefix is dropped and, of two attributes
        // sharing a local name, the one iterated last wins.
        for (java.util.Iterator<?> it = element.getAttributes(); it.hasNext(); ) {
          Attribute attr = (Attribute) it.next();
          attrs.put(attr.getName().getLocalPart(), attr.getValue());
        }
        visitor.visit(element, attrs);
      }
    });
  }

  /**
   * visits every child element of the root element
   */
  public synchronized void accept(StaxCursorVisitor visitor) throws Exception {
    open();
    SMInputCursor root;
    try {
      // advance moves the cursor onto the root element so that its children can be iterated.
      root = SMInputFactory.getGlobalSMInputFactory().rootElementCursor(stream).advance();
    } catch (Exception e) {
      stream.close();
      throw e;
    }
    SMInputCursor child = root.childElementCursor();
    try {
      while (child.getNext() != null) {
        visitor.visit(child);
      }
    } finally {
      // Cleanup runs even when the visitor throws: the reader and stream close, then the visitor's
      // destroy hook runs.
      root.getStreamReader().closeCompletely();
      stream.close();
      visitor.destroy();
      accepted = true;
    }
  }

  private void open() throws Exception {
    if (file != null) {
      stream = new FileInputStream(file);
    }
  }

  private void done(XMLEventReader reader) throws Exception {
    reader.close();
    stream.close();
    accepted = true;
  }
}
