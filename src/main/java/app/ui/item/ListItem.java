/*
 * Holds a fixed id plus a label or a count. The field a constructor skips stays null or 0.
 */
package app.ui.item;

public class ListItem {

  public final int id;
  public int count;
  public String label;

  public ListItem(int id) {
    this.id = id;
  }

  public ListItem(int id, String label) {
    this.id = id;
    this.label = label;
  }

  public ListItem(int id, int count) {
    this.id = id;
    this.count = count;
  }
}
