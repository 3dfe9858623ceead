/*
 * Runs resm from the command line: it builds a context over a host with no parameters, optionally
 * passes archive bytes ("-" means none), queues each named resource, then polls each one until
 * finished and prints its size or failure.
 */
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Example caller: java demo <base-url> <archive.zip|-> <name>... */
public class demo {
  public static void main(String[] args) throws Exception {
    host host = new host() {
      public String getParameter(String name) { return null; }
      public java.awt.Component getCmp() { return null; }
    };
    ng context = new ng(host, new URL(args[0]));
    resm m = new resm(context, args[1].equals("-") ? null : Files.readAllBytes(new File(args[1]).toPath()));
    m.start();
    for (int i=2; i<args.length; i++)
      m.enqueue(args[i]);
    for (int i=2; i<args.length; i++) {
      res res = m.get(args[i]);
      while (res != null && !res.finished)
        context.sleep(10L);
      System.out.println(args[i] + (res == null || res.data == null ? " failed" : " " + res.data.length + " bytes"));
    }
    // Setting the flag stops resm so the program can end.
    context.stop = true;
  }
}
