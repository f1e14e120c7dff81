/*
 * Builds a label in font 2: a ZeroStyleLabel when tag is non-null, else a plain Label.
 */
package unnamed;

public abstract class LabelFactory2 {
	static Label create(String text, MatchMembers tag) {
		Label label;
		if (tag == null) {
			label = new Label(text);
		} else {
			(label = new ZeroStyleLabel()).setText(text);
		}

		label.setFont(ResourceLoader.getFont((byte) 2));
		return label;
	}
}
