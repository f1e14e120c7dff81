/*
 * Builds labels in the shared static labelStyle font: a plain Label when no row is given,
 * otherwise a StyledLabel, coloured grey when reduce is set.
 */
package unnamed;

public class LabelFactory {
  TournamentData parent;
  static MixedFont labelStyle;
  
  static Label createLabel(String txt, boolean reduce,
          RecordEntry row) {
      Label lab = null;
      if (row == null) {
          lab = new Label(txt);
      } else {
          lab = new StyledLabel();
          ((StyledLabel) lab).setText(txt);
      }
      lab.setFont(labelStyle);
      if (reduce) {
          lab.color = 0x858585;
      }
      return lab;
  }
}
