/*
 * A label that breaks its localized text into lines, places each line for the current alignment
 * and paints only the lines inside the clip. Measuring and layout both wrap the text into `lines`
 * when `linesValid` is false, and layout then fills `lineOffsets` with each line's x position.
 * Setters for text, font and wrap mode clear `linesValid`, so the next pass wraps again. Link
 * ranges, parsed from the text during measuring, are painted in their own colour with their open
 * and close tags left out, and layout measures line widths the same way.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MultilineText extends Label {
	private static int instanceCount = 0;
	private int[] lineOffsets;
	private boolean offsetsValid = false;
	private ObjectList lines = new ObjectList();
	private boolean autoSize = false;
	private boolean linesValid = false;
	private boolean wordWrap = true;

	/**
	 * Auto-size turns word wrap off, so the text breaks only at its own newlines and the widest of
	 * them sets the width.
	 */
	public MultilineText(String s, MixedFont f, boolean as) {
		super("");
		++instanceCount;
		autoSize = as;
		setMultiline(!autoSize);
		font = f;
		setText(s);
	}

	public MultilineText(String s) {
		super(s);
		++instanceCount;
		setMultiline(true);
		drawBackground = false;
		font = MixedFont.getMedium();
	}

	public MultilineText() {
		this(null);
	}

	public void paint(Graphics g) {
		if (isVisible()) {
			if (isFocused() && drawBackground) {
				Text.fillRect(g, getBounds(), -2069730);
			}

			if (lines != null && isVisible()
					&& Text.clipToBounds(g, getBounds())) {
				int originX = getBounds().getX();
				int originY = getBounds().getY();
				g.translate(originX, originY);
				int lineHeight = getFont().getHeight();
				int topClip = g.getClipY();
				int bottomClip = topClip + g.getClipHeight() - 1;
				// The clip decides the first and last lines to draw. For example, with clip top
				// 30, top padding 6 and line height 12, the first line drawn is (30-6)/12 = 2.
				int topLine = Math.max(0, (topClip - getPaddingTop())
						/ lineHeight);
				int clipAdjusted = bottomClip - getPaddingTop();
				// A clip that ends above the top padding gives -1, so no lines are drawn.
				int bottomLine = clipAdjusted < 0 ? -1 : Math.min(
						lines.size() - 1, clipAdjusted / lineHeight);
				if (topLine <= bottomLine) {
					int lineY = topLine * lineHeight + getPaddingTop();
					g.setColor(color);
					while (topLine <= bottomLine) {
						TextLine textLine = (TextLine) lines
								.elementAt(topLine);
						if (textLine != null) {
							// Without links, each line is drawn in one call from its offsets in
							// the label.
							if (links == null || links.length == 0) {
								getFont().drawSubstring(g,
										lineOffsets[topLine], lineY, localizedLabel,
										textLine.startOffset, textLine.endOffset);
							} else {
								String paintStr = localizedLabel;
								int drawX = lineOffsets[topLine];
								int lastEnd = textLine.startOffset;
								// Ranges are walked in array order. Plain text from `lastEnd` up
								// to each range is drawn in the label colour, then the range's
								// text in its own colour, and the x position moves on after each
								// part.
								for (int ridx = 0; ridx < links.length; ++ridx) {
									TextRange range = links[ridx];
									if (range.start <= textLine.endOffset
											&& range.end >= textLine.startOffset) {
										// A range that began on an earlier line starts at this
										// line's start with no open tag to skip. Otherwise the
										// open tag is skipped.
										int writeStart = range.start;
										int fontStart = range.start
												+ range.getOpenTag().length();
										if (range.start < textLine.startOffset) {
											fontStart = writeStart = textLine.startOffset;
										}
										// `lastEnd` moves to the range's full end, so its close
										// tag is never drawn as plain text.
										int writeEnd = range.end;
										int fontEnd = range.end
												- range.getCloseTag().length();
										if (range.end > textLine.endOffset) {
											fontEnd = textLine.endOffset;
										}
										MixedFont fontToUse = font;
										int drawingColor = color;
										if (range.getColor() != null) {
											drawingColor = range.getColor().intValue();
										}
										String toDraw = paintStr.substring(fontStart,
												fontEnd);
										String beforeRange = paintStr.substring(lastEnd,
												writeStart);
										int beforeRangeWidth = font.getStringWidth(beforeRange);
										g.setColor(color);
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
								// Text after the last range on the line is drawn in the label
								// colour.
								if (lastEnd < textLine.endOffset) {
									g.setColor(color);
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

	protected void onMeasure(int width, int height) {
		if (links == null) {
			links = parseLinks(localizedLabel);
		}
		// The width argument packs a mode into its top two bits (mask 0xC0000000) and a size into
		// the low 30 bits (mask 0x3FFFFFFF).
		int dependentWidth = width & 1073741823;
		int measureType = width & -1073741824;
		switch (measureType) {
		// Mode 0 sets no width limit. Auto-size then counts lines as newlines plus one, so three
		// lines at font height 12 with vertical padding 4 give 40. Without auto-size the width is
		// at least the font ascent and the height is 0.
		case 0:
			if (autoSize) {
				int linesCount = 0;

				if (lines != null && linesValid) {
					linesCount = lines.size();
				} else {
					String s = localizedLabel;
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
				setMeasuredDimension(Math.max(getMinWidth(), w), h);
			} else {
				setMeasuredDimension(Math.max(getMinWidth(), font.getAscent()), 0);
			}
			return;

		default:
			// With valid lines an auto-size label keeps its measured width whatever width is
			// offered.
			if (autoSize && linesValid) {
				dependentWidth = getMeasuredWidth();
			}
			// The same width with valid lines reuses the last measurement without wrapping again.
			if (getMeasuredWidth() == dependentWidth && linesValid) {
				setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
			} else {
				if (autoSize && !linesValid) {
					dependentWidth = maxLineWidth() + getHorizontalPadding();
				}

				offsetsValid = false;
				// Wrapping uses the width minus padding, or half of Integer.MAX_VALUE when word
				// wrap is off, so only newlines break lines.
				lines = Objects.wrapLines(localizedLabel, getFont(), wordWrap ? dependentWidth - getHorizontalPadding() : Integer.MAX_VALUE / 2);
				height = Item2.resolveSize(lines.size()
						* getFont().getHeight() + getVerticalPadding(), height);
				setMeasuredDimension(dependentWidth, height);
				linesValid = true;
			}
		}
	}

	/**
	 * Measures each piece of text ending at a '\n' or at the end and returns the widest. An empty
	 * string gives 0.
	 */
	private int maxLineWidth() {
		String s = localizedLabel;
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

	protected final void onLayout(boolean sizeChanged, int x, int y,
			int width, int height) {
		// Wraps here only if measuring has not already produced valid lines.
		if (!linesValid) {
			offsetsValid = false;
			lines = Objects.wrapLines(localizedLabel, getFont(), wordWrap ? width : Integer.MAX_VALUE / 2);
			linesValid = true;
		}

		MultilineText tt = this;
		int linesize = tt.lines == null ? 0 : tt.lines.size();
		// A change in the line count replaces the offset array and forces every offset to be
		// worked out again.
		if (tt.lineOffsets == null || linesize != tt.lineOffsets.length) {
			tt.lineOffsets = new int[tt.lines.size()];
			tt.offsetsValid = false;
		}

		if (tt.lines != null && !tt.offsetsValid) {
			// Alignment bit 1 centres the lines and bit 8 right-aligns them. With neither set,
			// each offset is just the left padding.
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
						// Link ranges are measured without their tags, in the same way paint draws
						// them, so the measured width matches the painted width.
						if (tt.links.length == 0) {
							lineWidth = tt.getFont().getSubstringWidth(
									tt.localizedLabel, line.startOffset,
									line.endOffset);
						} else {
							String paintStr = tt.localizedLabel;
							int lastEnd = line.startOffset;
							for (int ridx = 0; ridx < tt.links.length; ++ridx) {
								TextRange range = tt.links[ridx];
								if (range.start <= line.endOffset
										&& range.end >= line.startOffset) {
									int writeStart = range.start;
									int fontStart = range.start
											+ range.getOpenTag().length();
									if (range.start < line.startOffset) {
										fontStart = writeStart = line.startOffset;
									}
									int fontEnd = range.end
											- range.getCloseTag().length();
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

						// The free space sets the offset. With 100 pixels available and a 60-pixel
						// line, right alignment gives 40 and centring gives 20, and the left
						// padding is then added.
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

	/**
	 * Changing the mode invalidates the lines and requests a layout. Setting the same mode again
	 * does nothing.
	 */
	public final void setMultiline(boolean wrap) {
		if (wordWrap != wrap) {
			wordWrap = wrap;
			linesValid = false;
			requestLayout();
		}
	}

	public final void setFont(MixedFont f) {
		linesValid = false;
		super.setFont(f);
	}

	/**
	 * Lines are invalidated only when the base class reports that the text changed.
	 */
	public boolean setText(String t) {
		boolean result;
		if (result = super.setText(t)) {
			linesValid = false;
			this.requestLayout();
		}
		return result;
	}
}
