package unnamed;

import javax.microedition.lcdui.Graphics;

public class MultilineText extends Label {
	private static int instanceCount = 0;
	private int[] lineOffsets;
	private boolean offsetsValid = false;
	private ObjectList lines = new ObjectList();
	private boolean autoSize = false;
	private boolean linesValid = false;

	public MultilineText(String s, MixedFont f, boolean as) {
		super("");
		++instanceCount;
		autoSize = as;
		setWordWrap(!autoSize);
		font = f;
		setText(s);
	}

	public MultilineText(String s) {
		super(s);
		++instanceCount;
		setWordWrap(true);
		setFlags(false, true);
		font = MixedFont.getMedium();
	}

	public MultilineText() {
		this(null);
	}

	public final void paintText(Graphics g) {
		if (isVisible()) {
			if (hasBackground()) {
				Text.fillRect(g, getBounds(), -2069730);
			}

			if (lines != null && isVisible()
					&& Text.clipToBounds(g, getBounds())) {
				int originX = getBounds().getLeft();
				int originY = getBounds().getTop();
				g.translate(originX, originY);
				int lineHeight = getFont().getHeight();
				int topClip = g.getClipY();
				int bottomClip = topClip + g.getClipHeight() - 1;
				int topLine = Math.max(0, (topClip - getPaddingTop())
						/ lineHeight);
				int clipAdjusted = bottomClip - getPaddingTop();
				int bottomLine = clipAdjusted < 0 ? -1 : Math.min(
						lines.size() - 1, clipAdjusted / lineHeight);
				if (topLine <= bottomLine) {
					int lineY = topLine * lineHeight + getPaddingTop();
					g.setColor(textColor);
					while (topLine <= bottomLine) {
						TextLine textLine = (TextLine) lines
								.elementAt(topLine);
						if (textLine != null) {
							if (ranges == null || ranges.length == 0) {
								getFont().drawSubstring(g,
										lineOffsets[topLine], lineY, text,
										textLine.startOffset, textLine.endOffset);
							} else {
								String paintStr = text;
								int drawX = lineOffsets[topLine];
								int lastEnd = textLine.startOffset;
								for (int ridx = 0; ridx < ranges.length; ++ridx) {
									TextRange range = ranges[ridx];
									if (range.start <= textLine.endOffset
											&& range.end >= textLine.startOffset) {
										int writeStart = range.start;
										int fontStart = range.start
												+ range.getPrefix().length();
										if (range.start < textLine.startOffset) {
											fontStart = writeStart = textLine.startOffset;
										}
										int writeEnd = range.end;
										int fontEnd = range.end
												- range.getSuffix().length();
										if (range.end > textLine.endOffset) {
											fontEnd = textLine.endOffset;
										}
										MixedFont fontToUse = font;
										int drawingColor = textColor;
										if (range.getColor() != null) {
											drawingColor = range.getColor().intValue();
										}
										String toDraw = paintStr.substring(fontStart,
												fontEnd);
										String beforeRange = paintStr.substring(lastEnd,
												writeStart);
										int beforeRangeWidth = font.getStringWidth(beforeRange);
										g.setColor(textColor);
										font.drawString(g, drawX, lineY, 0,
												beforeRange);
										g.setColor(drawingColor);
										fontToUse.drawString(g,
												(drawX + beforeRangeWidth), lineY,
												0, toDraw);
										drawX = (drawX + beforeRangeWidth)
												+ fontToUse.getStringWidth(toDraw);
										lastEnd = writeEnd;
									}
								}
								if (lastEnd < textLine.endOffset) {
									g.setColor(textColor);
									String afterRanges = paintStr.substring(lastEnd,
											textLine.endOffset);
									font.drawString(g, drawX, lineY, 0,
											afterRanges);
								}
							}
						}
						lineY += lineHeight;
						++topLine;
					}
				}

				g.translate(-originX, -originY);
			}
		}
	}

	public void computeSize(int width, int height) {
		if (ranges == null) {
			ranges = parseRanges(text);
		}
		int dependentWidth = width & 1073741823;
		int measureType = width & -1073741824;
		switch (measureType) {
		case 0:
			if (autoSize) {
				int linesCount = 0;

				if (lines != null && linesValid) {
					linesCount = lines.lineCount;
				} else {
					String s = text;
					if (s.length() > 0) {
						linesCount = 1;
						for (int ni = 0; (ni = s.indexOf('\n', ni)) != -1; ++linesCount
								, ++ni) {
							;
						}
					}
				}

				int h = linesCount * getFont().getHeight()
						+ getVerticalPadding();
				int w = maxLineWidth() + getHorizontalPadding();
				setDimensions(Math.max(getMinWidth(), w), h);
			} else {
				setDimensions(Math.max(getMinWidth(), font.getAscent()), 0);
			}
			return;

		default:
			if (autoSize && linesValid) {
				dependentWidth = getCachedWidth();
			}
			if (getCachedWidth() == dependentWidth && linesValid) {
				setDimensions(getCachedWidth(), getCachedHeight());
			} else {
				if (autoSize && !linesValid) {
					dependentWidth = maxLineWidth() + getHorizontalPadding();
				}

				offsetsValid = false;
				lines = Objects.wrapLines(text, getFont(), dependentWidth);
				height = Item2.computeDimension(lines.size()
						* getFont().getHeight() + getVerticalPadding(), height);
				setDimensions(dependentWidth, height);
				linesValid = true;
			}
		}
	}

	private int maxLineWidth() {
		String s = text;
		int maxw = 0;
		int prevIndex = 0;
		for (int ni = 0; ni < s.length(); ++ni) {
			char c = s.charAt(ni);
			boolean lastChar = ni + 1 == s.length();
			if (c == '\n' || lastChar) {
				int width = font.getSubstringWidth(s, prevIndex,
						lastChar ? ni + 1 : ni);
				if (width > maxw) {
					maxw = width;
				}
				prevIndex = ni;
			}
		}

		return maxw;
	}

	protected final void layoutLines(boolean sizeChanged, int x, int y,
			int width, int height) {
		if (!linesValid) {
			offsetsValid = false;
			lines = Objects.wrapLines(text, getFont(), width);
			linesValid = true;
		}

		MultilineText tt = this;
		int linesize = tt.lines == null ? 0 : tt.lines.size();
		if (tt.lineOffsets == null || linesize != tt.lineOffsets.length) {
			tt.lineOffsets = new int[tt.lines.size()];
			tt.offsetsValid = false;
		}

		if (tt.lines != null && !tt.offsetsValid) {
			boolean alignCenterX = (tt.getAlign() & 1) == 1;
			boolean alignRight = (tt.getAlign() & 8) == 8;
			boolean calcNeeded = alignCenterX || alignRight;
			int targetWidth = tt.getWidth() - tt.getHorizontalPadding();

			for (int i = 0; i < linesize; ++i) {
				int offset = 0;
				if (calcNeeded) {
					TextLine line = (TextLine) tt.lines.elementAt(i);
					if (line != null) {
						int lineWidth = 0;
						if (tt.ranges.length == 0) {
							lineWidth = tt.getFont().getSubstringWidth(
									tt.text, line.startOffset,
									line.endOffset);
						} else {
							String paintStr = tt.text;
							int lastEnd = line.startOffset;
							for (int ridx = 0; ridx < tt.ranges.length; ++ridx) {
								TextRange range = tt.ranges[ridx];
								if (range.start <= line.endOffset
										&& range.end >= line.startOffset) {
									int writeStart = range.start;
									int fontStart = range.start
											+ range.getPrefix().length();
									if (range.start < line.startOffset) {
										fontStart = writeStart = line.startOffset;
									}
									int fontEnd = range.end
											- range.getSuffix().length();
									if (range.end > line.endOffset) {
										fontEnd = line.endOffset;
									}
									String toDraw = paintStr.substring(fontStart,
											fontEnd);
									String beforeRange = paintStr.substring(lastEnd,
											writeStart);
									int beforeRangeWidth = tt.getFont()
											.getStringWidth(beforeRange);
									int thisRangeWidth = tt.getFont()
											.getStringWidth(toDraw);
									lineWidth += beforeRangeWidth
											+ thisRangeWidth;
									lastEnd = range.end;
								}
							}

							if (lastEnd < line.endOffset) {
								String afterRanges = paintStr.substring(lastEnd,
										line.endOffset);
								lineWidth += tt.getFont().getStringWidth(
										afterRanges);
							}
						}

						offset = targetWidth - lineWidth;
						if (alignCenterX) {
							offset /= 2;
						}
					}
				}

				tt.lineOffsets[i] = offset + tt.getPaddingLeft();
			}
		}

		tt.offsetsValid = true;
	}

	public final void setFont(MixedFont f) {
		linesValid = false;
		super.setFont(f);
	}

	public boolean setText(String t) {
		boolean result;
		if (result = super.setText(t)) {
			linesValid = false;
			this.requestLayout();
		}
		return result;
	}
}
