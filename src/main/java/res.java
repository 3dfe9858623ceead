import java.io.InputStream;
import java.util.zip.ZipInputStream;

/** One resource: its stream read into bytes. */
public class res implements Runnable {
  public byte[] data;
  public volatile boolean finished;
  
  private InputStream in;
  private resm manager;
  
  public res(ng context, InputStream in, resm manager) {
    this.in = in;
    this.manager = manager;
  }
  
  public void run() {
    load();
  }
  
  /** Reads the stream to its end; an archive's stream stays open for its next entry. */
  public void load() {
    try {
      data = in.readAllBytes();
      if (!(in instanceof ZipInputStream))
        in.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    finished = true;
    manager.pr.removeElement(this);
  }
}
