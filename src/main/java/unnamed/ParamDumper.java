/*
 * Has two roles. As the listener on InfoService dialogs, it turns the closing result into an
 * action. Its static dumpParams renders an array of Param records as multi-line text.
 */
package unnamed;

public final class ParamDumper implements Listener {

	/**
	 * label holds the URL opened on result 3; kind 2 makes closing exit the application; finalFlag
	 * picks the value reported to the service.
	 */
	private String label;
	private int kind;
	private boolean finalFlag;
	private InfoService service;

	ParamDumper(final InfoService service, final String labelText, final int k, final boolean isFinal) {
		this.service = service;
		label = labelText;
		kind = k;
		finalFlag = isFinal;
	}

	/**
	 * Checked in order. Result 3 opens the URL and stops, so nothing is reported. Otherwise kind 2
	 * exits. Otherwise the service gets true when finalFlag is set and false when it is not.
	 * Example: a status-1 update prompt closed with a result other than 3 reports true.
	 */
	public final void onAction(final int eventType, final Item2 itemAdded, final Item2 container) {
		if (eventType == 2) {
			final BaseScreen dialog = (BaseScreen) container;
			if (dialog.resultCode == 3) {
				GameShell.openUrl(label, true);
				return;
			}
			if (kind == 2) {
				GameShell.exit();
				return;
			}
			if (finalFlag) {
				service.notifyResult(true);
				return;
			}
			service.notifyResult(false);
		}
	}

	public ParamDumper() {
	}

	/**
	 * Output starts with "length: n" and then gives each index followed by that entry's lines. A
	 * null entry prints "i: null" with no newline after it. params itself must not be null.
	 */
	public static String dumpParams(final Param[] params) {
		final StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(new StringBuffer().append("length: ").append(params.length).append("\n").toString());
		for (int i = 0; i < params.length; ++i) {
			final StringBuffer append = new StringBuffer().append(i).append(": ");
			final Param param = params[i];
			String str;
			if (param == null) {
				str = null;
			} else {
				final StringBuffer localStringBuffer2 = new StringBuffer();
				if (param.name != null)
					localStringBuffer2.append(new StringBuffer().append("name: ").append(param.name).append("\n").toString());
				// The value shows the first set field among flag, intValue, longValue and text, in
				// that order; when none is set, "value: null" is printed.
				if (param.type != null)
					localStringBuffer2.append(new StringBuffer().append("value: ")
							.append((param.type == null) ? "null"
									: ((param.type.flag != null)
											? new StringBuffer().append("boolVal: ").append(param.type.flag).toString()
											: ((param.type.intValue != null) ? new StringBuffer().append("intVal: ")
													.append(param.type.intValue).toString() : ((param.type.longValue != null)
														? new StringBuffer().append("longVal: ")
																.append(param.type.longValue).toString()
														: ((param.type.text != null) ? new StringBuffer().append("strVal: ")
																.append(param.type.text).toString() : null)))))
							.append("\n").toString());
				String typeName;
				// Position codes 1 to 5 map to type names, and any other code prints as "unknown
				// #" plus the code, so 7 gives "unknown #7".
				switch (param.position) {
				case 3:
					typeName = "STRING";
					break;
				case 2:
					typeName = "INT";
					break;
				case 1:
					typeName = "LONG";
					break;
				case 4:
					typeName = "BOOLEAN";
					break;
				case 5:
					typeName = "DATE";
					break;
				default:
					typeName = new StringBuffer().append("unknown #").append(param.position).toString();
				}
				localStringBuffer2.append(new StringBuffer().append("type: ").append(typeName).append("\n").toString());
				// Each label line is added only when that label is present.
				if (param.defaultText != null)
					localStringBuffer2
							.append(new StringBuffer().append("paramLabel: ").append(param.defaultText).append("\n").toString());
				if (param.comment != null)
					localStringBuffer2
							.append(new StringBuffer().append("valueLabel: ").append(param.comment).append("\n").toString());
				str = localStringBuffer2.toString();
			}
			localStringBuffer.append(append.append(str).toString());
		}
		return localStringBuffer.toString();
	}
}
