/*
 * Decodes a GIF stream into full-canvas ARGB frames and hands each one, with its delay, to the
 * balancer as soon as it is composed. read checks the signature and parses the screen descriptor
 * and global palette; decodeFrames then walks the blocks. Graphics control extensions set
 * disposal, transparency and delay for the next image. Each image is LZW-decoded into palette
 * indices and drawn over a copy of the previous frame, as the last disposal method requires. All
 * state is in fields shared by the helpers, and read failures set status to 1, which ends
 * decoding.
 */
package com.selmevan.animate;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class DecoderGif extends Decoder {
	/**
	 * Holds one color table: at most 256 colors of 3 bytes, or 768 bytes.
	 */
	private final byte[] readBuffer = new byte[1024];
	/**
	 * A sub-block's length is a single byte, so at most 255 bytes arrive at once.
	 */
	private final byte[] blockBuffer = new byte[256];
	private int blockSize = 0;
	/**
	 * Computed as 2 << n, so from 2 up to 256 entries.
	 */
	private int globalColorSize, localColorSize; // color table size
	private int frameCount, width, height; // image
	private int backgroundColor, lastBackgroundColor; // back ground
	private boolean interlaced, hasGlobalColorTable, hasLocalColorTable; // flags
	/**
	 * previousDisposal is the method of the frame just drawn; it is applied before the next frame
	 * is composed.
	 */
	private int disposalMethod = 0, previousDisposal = 0;
	private boolean transparentFlag = false;
	private int transparentIndex;
	private int pixelAspectRatio, delay = 0;
	private int bgIndex;
	/**
	 * Rectangle of the last frame, cleared when its disposal is 2.
	 */
	private int previousLeft, previousTop, previousWidth, previousHeight;
	private int frameLeft, frameTop, frameWidth, frameHeight;
	private int[] globalColorTable, localColorTable, activeColorTable;
	private byte[] indexPixels, pixelStack;
	/**
	 * olderFrame is the frame before previousFrame, restored for disposal 3; prefixTable and
	 * suffixTable form the 4096-entry LZW dictionary.
	 */
	private int[] framePixels, previousFrame, olderFrame, prefixTable;
	private byte[] suffixTable;
	private BufferedInputStream input;

	public DecoderGif(AnimateBalancer balancer) {
		super(balancer);
	}

	// ======================================================================
	// read gif
	// ======================================================================
	@Override
	public final int read(InputStream in) throws Exception {
		// All reads go through this buffered stream, most of them one byte at a time.
		input = (in instanceof BufferedInputStream ? (BufferedInputStream) in : new BufferedInputStream(in));
		// The short-circuit stops at the first mismatching signature byte.
		if (readByte() != 'G' || readByte() != 'I' || readByte() != 'F') {
			status = 1;
		} else {
			// The three version bytes are skipped unchecked.
			readByte();
			readByte();
			readByte();
			width = readShort();
			height = readShort();
			int packed = readByte();
			hasGlobalColorTable = (packed & 0x80) != 0;
			// For example, low bits 7 give 256 entries and 0 gives 2.
			globalColorSize = 2 << (packed & 0x07);
			bgIndex = readByte();
			pixelAspectRatio = readByte();
			if (hasGlobalColorTable && isStatusOkay()) {
				globalColorTable = readColorTable(globalColorSize, globalColorTable);
				// readByte returns -1 at end of stream, so the index is range-checked.
				if (bgIndex >= 0 && bgIndex < globalColorTable.length) {
					backgroundColor = globalColorTable[bgIndex];
				}
			}
		}
		decodeFrames();
		// Drops the decoder's working buffers once all frames are delivered.
		olderFrame = null;
		previousFrame = null;
		framePixels = null;
		indexPixels = null;
		prefixTable = null;
		suffixTable = null;
		pixelStack = null;
		globalColorTable = null;
		localColorTable = null;
		activeColorTable = null;
		// A stream with no decoded image fails even if its blocks were well formed.
		if (frameCount <= 0) {
			status = 1;
		}
		return status;
	}

	// ======================================================================
	// utils
	// ======================================================================
	private final int readByte() {
		try {
			// End of stream comes back as -1, not as an error; only an exception sets status.
			return input.read();
		} catch (Throwable t) {
			status = 1;
			return 0;
		}
	}

	private final int readShort() {
		try {
			// Little-endian: bytes 0x40, 0x01 give 0x140 = 320. At end of stream it yields -1.
			return (input.read() | (input.read() << 8));
		} catch (Throwable t) {
			status = 1;
			return 0;
		}
	}

	/**
	 * Consumes sub-blocks up to the zero-length terminator or end of stream. A short read marks
	 * failure.
	 */
	private final void skipBlocks() {
		try {
			for (;;) {
				blockSize = input.read();
				if (blockSize <= 0) {
					break;
				} else if (input.read(blockBuffer, 0, blockSize) < blockSize) {
					blockSize = 0;
					status = 1;
					break;
				} else if (!isStatusOkay()) {
					break;
				}
			}
		} catch (Throwable t) {
			blockSize = 0;
			status = 1;
		}
	}

	/**
	 * Reads one sub-block into blockBuffer and returns its byte count, or 0 at the terminator or
	 * end of stream.
	 */
	private final int readDataBlock() {
		try {
			blockSize = input.read();
			if (blockSize <= 0) {
				return 0;
			} else {
				int n = input.read(blockBuffer, 0, blockSize);
				if (n < blockSize) {
					status = 1;
				}
				return n;
			}
		} catch (Throwable e) {
			blockSize = 0;
			status = 1;
			return 0;
		}
	}

	/**
	 * Both products later size arrays. Two 16-bit values can reach 65535 * 65535 = 4294836225,
	 * past the int range, so such sizes are rejected. Negative values can only come from reads at
	 * end of stream.
	 */
	private final boolean hasValidFrameBounds() {
		return width >= 0 && height >= 0 && frameLeft >= 0 && frameTop >= 0 && frameWidth >= 0 && frameHeight >= 0
				&& (long) width * height <= Integer.MAX_VALUE && (long) frameWidth * frameHeight <= Integer.MAX_VALUE;
	}

	/**
	 * A new table is always 256 long, so any byte index fits; entries beyond ncolors keep earlier
	 * or zero values.
	 */
	private final int[] readColorTable(int ncolors, int[] colorTable) {
		int nbytes = 3 * ncolors;
		if (colorTable == null) {
			colorTable = new int[256];
		}
		try {
			if (input.read(readBuffer, 0, nbytes) < nbytes) {
				status = 1;
			} else {
				for (int idx1 = 0, idx2 = 0; idx1 < ncolors; ++idx1) {
					int r = readBuffer[idx2++] & 0xff;
					int g = readBuffer[idx2++] & 0xff;
					int b = readBuffer[idx2++] & 0xff;
					// Alpha is forced opaque, so the value 0 can later stand for a transparent
					// pixel.
					colorTable[idx1] = 0xff << 24 | r << 16 | g << 8 | b & 0xff;
				}
			}
		} catch (Throwable t) {
			status = 1;
		}
		return colorTable;
	}

	// ======================================================================
	// process frames
	// ======================================================================
	private final void decodeFrames() {
		for (;;) {
			if (!isStatusOkay()) {
				break;
			}
			// -1 at end of stream, like any unknown introducer, falls to default and fails.
			switch (readByte()) {
			case 0x00: // skipped
				break;
			// ==========================================================================
			case 0x21: // extension label
				switch (readByte()) {
				case 0xF9: // graphics control extension
					// Skips the block size byte; the trailing readByte takes the terminator.
					readByte();
					int packed = readByte();
					// Disposal is in bits 2 to 4 and transparency in bit 0. The delay is in
					// hundredths of a second, so 5 becomes 50 ms. These values persist to later
					// images until another control extension replaces them.
					disposalMethod = (packed >>> 2) & 7;
					transparentFlag = (packed & 1) != 0;
					delay = readShort() * 10;
					transparentIndex = readByte();
					readByte();
					break;
				case 0xFF: // application extension
				case 0xFE: // comment extension
				case 0x01: // plain text extension
					skipBlocks();
					break;
				default:
					skipBlocks();
					break;
				}
				break;
			// ==========================================================================
			case 0x2C: // image separator
				frameLeft = readShort();
				frameTop = readShort();
				frameWidth = readShort();
				frameHeight = readShort();
				int packed = readByte();
				hasLocalColorTable = (packed & 0x80) != 0;
				interlaced = (packed & 0x40) != 0;
				localColorSize = 2 << (packed & 0x07);
				if (hasLocalColorTable) {
					localColorTable = readColorTable(localColorSize, localColorTable);
					activeColorTable = localColorTable;
				} else {
					activeColorTable = globalColorTable;
					// With the global table, a background index equal to the transparent index
					// makes the disposal color transparent.
					if (bgIndex == transparentIndex) {
						backgroundColor = 0;
					}
				}
				if (activeColorTable == null || !hasValidFrameBounds()) {
					status = 1;
				} else if (isStatusOkay()) {
					int saveColor = 0;
					// transparentIndex may be -1 from a read at end of stream, hence the bounds
					// check.
					boolean hasTransparentIndex = transparentFlag && transparentIndex >= 0 && transparentIndex < activeColorTable.length;
					if (hasTransparentIndex) {
						saveColor = activeColorTable[transparentIndex];
						// Zeroing this entry makes the copy loop skip transparent pixels; the
						// color is put back after the frame is drawn.
						activeColorTable[transparentIndex] = 0;
					}
					// ==========================================================================
					{
						// indexPixels only ever grows; a smaller frame reuses the larger array.
						int npix = frameWidth * frameHeight;
						if (indexPixels == null || indexPixels.length < npix) {
							indexPixels = new byte[npix];
						}
						if (prefixTable == null) {
							prefixTable = new int[4096];
						}
						if (suffixTable == null) {
							suffixTable = new byte[4096];
						}
						if (pixelStack == null) {
							// A dictionary chain holds at most 4096 bytes, plus one extra first
							// byte in the case where the code is not yet defined.
							pixelStack = new byte[4097];
						}

						// initialize GIF data stream decoder.
						int dataSize = readByte();
						// Minimum code size; above 11, codes could outgrow the 4096 tables. For 8:
						// clear is 256, end is 257, the first free slot is 258, and codes start at
						// 9 bits.
						if (dataSize < 0 || dataSize > 11) {
							status = 1;
							dataSize = 0;
						}
						int clear = 1 << dataSize;
						int endOfInformation = clear + 1;
						int available = clear + 2;
						int oldcode = -1;
						int code;
						int codeSize = dataSize + 1;
						int codeMask = (1 << codeSize) - 1;
						// Each root code decodes to itself.
						for (code = 0; code < clear; code++) {
							prefixTable[code] = 0; // XXX ArrayIndexOutOfBoundsException
							suffixTable[code] = (byte) code;
						}

						// decode gif pixel stream.
						int datum = 0, bits = 0;
						int count = 0, first = 0, top = 0, bi = 0;
						int i = 0;
						while (i < npix && isStatusOkay()) {
							// Load bytes until there are enough bits for a code.
							while (bits < codeSize) {
								if (bi >= count) {
									// Read a new data block.
									count = readDataBlock();
									if (count <= 0) {
										break;
									}
									bi = 0;
								}
								// Bytes join above the bits already held, so codes are read least
								// significant bit first.
								datum += (blockBuffer[bi] & 0xff) << bits;
								bits += 8;
								bi++;
							}
							// Data ran out before a whole code, so the remaining pixels are zeroed
							// below.
							if (bits < codeSize) {
								break;
							}
							// Get the next code.
							code = datum & codeMask;
							datum >>= codeSize;
							bits -= codeSize;
							// Interpret the code
							if (code == clear) {
								// Reset decoder.
								codeSize = dataSize + 1;
								codeMask = (1 << codeSize) - 1;
								available = clear + 2;
								oldcode = -1;
								continue;
							}
							if (code == endOfInformation) {
								break;
							}
							// A code beyond the next free slot is invalid. So is one equal to it
							// with no previous code to build from.
							if (code > available || (oldcode == -1 && code == available)) {
								status = 1;
								break;
							}
							// The first code after a reset is a root and is emitted directly.
							if (oldcode == -1) {
								indexPixels[i++] = suffixTable[code];
								oldcode = code;
								first = oldcode;
								continue;
							}
							int incode = code;
							// A code that is not yet defined stands for the previous string plus
							// that string's first byte.
							if (code >= available) {
								pixelStack[top++] = (byte) first;
								code = oldcode;
							}
							// The chain is walked from the last byte back, pushing suffixes so
							// they pop out in order.
							while (code >= clear) {
								pixelStack[top++] = suffixTable[code];
								code = prefixTable[code];
							}
							first = (suffixTable[code]) & 0xff;
							indexPixels[i++] = (byte) first;
							// Output stops at npix, so surplus codes cannot write past the frame.
							while (top > 0 && i < npix) {
								top--;
								indexPixels[i++] = pixelStack[top];
							}
							// New entry = previous string + first byte. When the count reaches the
							// mask's next power of two the width grows: available 512 with mask
							// 511 gives 10 bits and mask 1023.
							if (available < 4096) {
								prefixTable[available] = oldcode;
								suffixTable[available] = (byte) first;
								available++;
								if ((available & codeMask) == 0 && available < 4096) {
									codeSize++;
									codeMask += available;
								}
							}
							oldcode = incode;
						}
						// Pixels the stream never supplied become index 0.
						for (; i < npix; i++) {
							indexPixels[i] = 0; // clear missing pixels
						}
					}
					// ==========================================================================
					if (isStatusOkay()) {
						// read next frame
						int npix = width * height, ipass = 1;
						// A fresh array per frame, because previousFrame and olderFrame still
						// refer to earlier ones.
						framePixels = new int[npix];
						frameCount++;
						if (previousDisposal >= 0) {
							int disposal = previousDisposal;
							// Disposal 3 starts from the frame before the last one.
							if (disposal == 3) { // Restore to previous
								previousFrame = olderFrame;
							}
							if (previousFrame != null) {
								// copy pixels of uncovered area
								System.arraycopy(previousFrame, 0, framePixels, 0, npix);
								// Disposal 2 fills the last rectangle with the background, or with
								// 0 when this frame uses transparency, clipped at the canvas
								// edges.
								if (previousDisposal == 2) {
									// fill last image rect area with background color
									int c = 0;
									if (!transparentFlag) {
										c = lastBackgroundColor;
									}
									for (int i = 0; i < previousHeight; i++) {
										int line = previousTop + i;
										if (line >= height) {
											break;
										}
										int n1 = line * width + previousLeft;
										int n2 = n1 + previousWidth;
										int lineEnd = (line + 1) * width;
										if (n2 > lineEnd) {
											n2 = lineEnd;
										}
										while (n1 < n2) {
											framePixels[n1++] = c;
										}
									}
								}
							}
						}
						// Transfer pixel data to image framePixels
						int inc = 8, iline = 0;
						// Interlaced rows arrive in passes: for a height of 10 the order is 0, 8,
						// 4, 2, 6, 1, 3, 5, 7, 9. The source row j always advances in stream
						// order.
						for (int i = 0, k = 0; i < frameHeight; i++) {
							int line = i;
							if (interlaced) {
								if (iline >= frameHeight) {
									ipass++;
									switch (ipass) {
									case 2:
										iline = 4;
										inc = 8;
										break;
									case 3:
										iline = 2;
										inc = 4;
										break;
									case 4:
										iline = 1;
										inc = 2;
										break;
									}
								}
								line = iline;
								iline += inc;
							}
							line += frameTop;
							// Rows below the canvas are skipped, and each row is cut at the right
							// edge.
							if (line < height) {
								k = line * width + frameLeft;
								int n1 = k + frameWidth;
								int n2 = (line + 1) * width;
								if (n1 > n2) {
									n1 = n2; // Make sure we don't go over
								}
								// Copy (potentially interlaced) line
								for (int j = i * frameWidth; k < n1;) {
									int c = activeColorTable[indexPixels[j++] & 0xff];
									// A zero color leaves the pixel beneath visible.
									if (c != 0) {
										framePixels[k] = c;
									}
									k++;
								}
							}
						}
						if (hasTransparentIndex) {
							activeColorTable[transparentIndex] = saveColor;
						}
						// Saves this frame's disposal, background and rectangle for composing the
						// next one.
						previousDisposal = disposalMethod;
						lastBackgroundColor = backgroundColor;
						previousLeft = frameLeft;
						previousTop = frameTop;
						previousWidth = frameWidth;
						previousHeight = frameHeight;
						olderFrame = previousFrame;
						previousFrame = framePixels;
					}
				}
				if (balancer != null && isStatusOkay()) {
					a_frame:
					;
					// A zero delay becomes 100 ms and is stored; delays under 20 ms, for example a
					// GIF value of 1 (10 ms), are raised to 20.
					balancer.onDecodeFrame(frameCount, framePixels, width, height, delay == 0 ? (delay = 100) : (delay < 20 ? 20 : delay));
				}
				// Consumes any remaining image sub-blocks and their terminator.
				skipBlocks();
				break;
			// ==========================================================================
			case 0x3B: // terminator
				// The trailer ends decoding with the number of frames delivered.
				if (balancer != null) {
					balancer.onDecodeFinished(frameCount);
				}
				return;
			default:
				status = 1;
				break;
			}
		}
		// Reached on failure; the balancer still receives the count of frames delivered so far.
		if (balancer != null) {
			balancer.onDecodeFinished(frameCount);
		}
	}

}
