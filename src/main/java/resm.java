/*
 * Keeps resources in a table keyed by name or URL, filled from an optional zip archive at
 * construction and from network downloads. get returns a cached entry, follows a numbered-name
 * alias, or fetches the resource and starts loading it on a new thread. enqueue pushes names onto
 * a stack that run drains on this thread until context.stop is set. Unfinished entries handed out
 * by get are collected in pr.
 */
import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Handle resource downloading. */
public class resm extends Thread {
  /** Resource objects are put in this Hashtable with their URL as key. */
  public Hashtable resources = new Hashtable();
  
  private ng context;
  /**
   * Names awaiting background download; run pops them last-in first-out.
   */
  public Stack pending = new Stack();
  /**
   * Entries that get returned while their finished flag was false; the contains check in get keeps
   * duplicates out.
   */
  public Vector pr = new Vector();
  
  /** Resources whose download failed, so each failure is reported only once. */
  private Vector failed = new Vector();
  /**
   * Maps "<name>" to the full "<number>-<name>" string passed to enqueue.
   */
  private Hashtable aliases = new Hashtable();
  
  /** Queues a resource; names of the form "<number>-<name>" are also registered under "<name>". */
  protected void enqueue(String url) {
    pending.addElement(url);
    
    int dash = url.indexOf('-');
    if (dash != -1) {
      String number = url.substring(0, dash);
      try {
        // Only checks that the prefix is numeric: "12-logo" maps "logo" to "12-logo", while "a-b"
        // throws here and registers nothing.
        Long.parseLong(number);
        String name = url.substring(dash+1, url.length());
        aliases.put(name, url);
      } catch (Exception ex) {
      }
    }
  }
  
  public resm(ng context, byte[] ajar) {
    this.context = context;
    
    if (ajar != null) {
      // A zip archive starts with 'P'; any other data has every byte XORed with 0xAA in place,
      // which changes the caller's array.
      if (ajar[0] != 'P')
        for (int i=0; i<ajar.length; i++)
          ajar[i] ^= 0xAA;
      
      try {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ajar));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
          res res = new res(context, zip, this);
          // Archive entries are keyed by entry name, so get finds them without network access.
          resources.put(entry.getName(), res);
          res.load();
        }
        zip.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  /** Bring a new resource into the management system. */
  public res get(String url) {
    res res = (res)resources.get(url);
    
    if (res==null) {
      // The alias is followed only when the short name was not itself queued, so get("logo")
      // becomes get("12-logo").
      if (!pending.contains(url) && aliases.containsKey(url))
        return get((String)aliases.get(url));
        
      res = fetch(url);
      if (res == null) return null;
      new Thread(res).start();
    }
    
    if (!res.finished && !pr.contains(res))
      pr.addElement(res);
    
    return res;
  }
  
  private synchronized res fetch(String url) {
    try {
      URLConnection conn;
      
      // Names with this prefix drop their first four characters and resolve against context.rURL,
      // or against the host parameter's URL when it is set.
      if (url.startsWith(decodeString(""))) {
        URL codeBase = context.rURL;
        String file = context.host.getParameter(decodeString(""));
        if (file != null)
          codeBase = new URL(file);
        conn = new URL(codeBase, url.substring(4)).openConnection();
        conn.setUseCaches(false);
      } else if (url.indexOf(decodeString(""))!=-1) {
        conn = new URL(((Applet)context.host.getCmp()).getCodeBase(),
            decodeString("") + url).openConnection();
      } else {
        conn = new URL(context.rURL, url).openConnection();
      }
      
      res res = new res(context, new BufferedInputStream(conn.getInputStream()), this);
      // Stored before loading completes, so later get calls reuse this entry.
      resources.put(url, res);
      return res;
      
    } catch (Exception ex) {
      // Each failing URL prints its message once, but fetch is still attempted on every later
      // call.
      if (!failed.contains(url)) {
        failed.addElement(url);
        System.out.println(url + decodeString(""));
      }
      return null;
    }
  }
  
  public void run() {
    while (!context.stop) {
      if (pending.size()>0) {
        String url = pending.pop().toString();
        if (resources.get(url)!=null) {
          // continue skips the sleep, so names already present are drained without pausing.
          continue;
        }
        
        res res = fetch(url);
        if (res!=null) res.load();
      }
      context.sleep(70L);
    }
  }
  
  /** Decodes an obfuscated string literal. */
  private static String decodeString(String x) {
    char[] y = x.toCharArray();
    for (int i=0, len=y.length; i<len; i++) {
      // The key cycles over five characters by position, and the default covers i%5 == 4.
      char k='|';
      switch (i%5) {
        case 0: k = 'P'; break;
        case 1: k = '^'; break;
        case 2: k = ']'; break;
        case 3: k = ' '; break;
      }
      y[i] ^= k;
    }
    return new String(y);
  }
}
