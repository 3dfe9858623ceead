/*
 * Tests resm against temporary files. An in-memory zip, plain or XORed, must be read fully when
 * resm is built. get must load by path, cache, and accept an aliased name. Loading must fall back
 * to the host's base parameter, and a started manager must download queued names and stop on the
 * flag.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class resmTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private String base;
  
  /**
   * Each file holds its own name as content, so a loaded resource can be checked against its name;
   * the host returns the current base field for any parameter.
   */
  private ng context() throws Exception {
    for (String name : new String[] {"a.txt", "b.txt"})
      Files.write(new File(dir.getRoot(), name).toPath(), name.getBytes());
    return new ng(new host() {
      public String getParameter(String name) { return base; }
      public java.awt.Component getCmp() { return null; }
    }, dir.getRoot().toURI().toURL());
  }
  
  private static res finish(res res) throws Exception {
    // Polls at most 200 times at 10 ms, about two seconds, then returns whatever state the
    // resource reached.
    for (int i=0; i<200 && !res.finished; i++) Thread.sleep(10L);
    return res;
  }
  
  @Test public void opensPlainAndXoredArchive() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream(out);
    for (String name : new String[] {"a.txt", "b.txt"}) {
      zip.putNextEntry(new ZipEntry(name));
      zip.write(name.getBytes());
    }
    zip.close();
    byte[] xored = out.toByteArray();
    // XORs every byte with one fixed value, so the second pass checks that an encoded archive
    // yields the same entries.
    for (int i=0; i<xored.length; i++) xored[i] ^= 0xAA;
    for (byte[] ajar : new byte[][] {out.toByteArray(), xored}) {
      resm m = new resm(null, ajar);
      assertEquals(2, m.resources.size());
      for (String name : new String[] {"a.txt", "b.txt"}) {
        res res = (res)m.resources.get(name);
        assertTrue(res.finished);
        assertArrayEquals(name.getBytes(), res.data);
      }
    }
  }
  
  @Test public void getsByNameAndAlias() throws Exception {
    resm m = new resm(context(), null);
    res res = finish(m.get("res/a.txt"));
    assertArrayEquals("a.txt".getBytes(), res.data);
    // A finished resource must have removed itself from pr, as res.load does.
    assertFalse(m.pr.contains(res));
    assertSame(res, m.get("res/a.txt"));
    m.enqueue("123-b.txt");
    assertArrayEquals("b.txt".getBytes(), finish(m.get("b.txt")).data);
    assertNull(m.get("res/none.txt"));
    base = dir.getRoot().toURI().toString();
    ng context = context();
    // With rURL pointing nowhere, loading must succeed through the base parameter set above.
    context.rURL = new URL("file:/none/");
    assertArrayEquals("a.txt".getBytes(), finish(new resm(context, null).get("res/a.txt")).data);
  }
  
  @Test public void downloadsQueuedUntilStopped() throws Exception {
    ng context = context();
    resm m = new resm(context, null);
    m.start();
    m.enqueue("res/a.txt");
    for (int i=0; i<200 && m.resources.isEmpty(); i++) context.sleep(10L);
    assertArrayEquals("a.txt".getBytes(), finish((res)m.resources.get("res/a.txt")).data);
    context.stop = true;
    m.join(2000L);
    assertFalse(m.isAlive());
  }
}
