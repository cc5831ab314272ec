/*
 * Base for skin types, holding the label that names a style.
 */
package net.mivetix.theme;

public class NamedStyle {
  public String label;

  public NamedStyle(String label) {
    this.label = label;
  }
}
