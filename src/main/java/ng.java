import java.net.URL;

/** The context: the host, the base URL of resources and the flag that stops resm. */
public class ng {
  public host host;
  public URL rURL;
  public volatile boolean stop;
  
  public ng(host host, URL rURL) {
    this.host = host;
    this.rURL = rURL;
  }
  
  public void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (Exception ex) {
    }
  }
}
