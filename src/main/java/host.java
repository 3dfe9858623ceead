/** The host that ng hands to resm: an applet implements it, with getCmp returning itself. */
public interface host {
  String getParameter(String name);
  java.awt.Component getCmp();
}
