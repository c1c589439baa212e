package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteSheet
{
	// dimensions (for clipping) 
	private short width =100, height = 100;
	// all the image data
	public SpriteImage[] images;
	// the list of frames
	private SpriteFrame[] frames;
	// the modules/segments that make up each frame
	public SpritePart[] parts;
	// clip drawing to W/H?
	private boolean clipEnabled;
	// each sequence is an array of indexes on frames[]
	private short[][] frameSequences, offsetXSequences,offsetYSequences ;

	// the anchor position and the current sequence
	private int anchorX ,anchorY;
	public int cursor;
	public short[] frameIndices;
	private short[] offsetXs, offsetYs;
	// on screen?
	private boolean visible = true; 
	// draw mirrored frames to a buffer first
	private boolean bufferedDraw = true;
	private Image buffer;
	private Graphics bufferGraphics;
	private int[] pixels;
	// color that every non-black buffer pixel is replaced with
	private int replaceColor = 0xffffffff;
	// Sprite transform applied to the current frame
	public int transform = Sprite.TRANS_NONE;
	public byte sequenceIndex;
	// time elapsed on the current frame
	private int elapsed = 0;
	
	
	public SpriteSheet(DataInputStream file, String mediaPrefix, boolean sharedImages)
	{

		readData(file, mediaPrefix, sharedImages);
		if (frameSequences !=null)
		{
			setSequence(0);
			if (frameIndices == null || frameIndices.length == 0)
			{
				// the first sequence is empty: fall back to a 1:1 frame mapping without offsets
				frameIndices = new short[frames.length];
				for (int i = 0; i < frameIndices.length; i++)
				{
					frameIndices[i] = (short)i;
				}

				offsetXs = offsetYs = null;
			}
		}
		else // no sequences
		{
			// initialize frameIndices[] to a 1:1 relationship
			frameIndices = new short[frames.length];
			for (int i = 0; i < frameIndices.length; i++)
				frameIndices[i] = (short)i;
			offsetXs = offsetYs = null;
		}
	}
	
	
	/**
	 * Shares the loaded arrays. Anchor, transform, elapsed time and the mirror buffer start fresh,
	 * so copies can animate independently.
	 */
	public SpriteSheet(SpriteSheet source) 
	{
		// basic information just copies
		width = source.width; 
		height = source.height;
		images = source.images;
		frames = source.frames;
		parts = source.parts;
		clipEnabled = source.clipEnabled;
		// copy simple references to the animation data; no need to replicate
		frameSequences = source.frameSequences;
		offsetXSequences = source.offsetXSequences;
		offsetYSequences = source.offsetYSequences;
		frameIndices = source.frameIndices;
		cursor = source.cursor;
		offsetXs = source.offsetXs;
		offsetYs = source.offsetYs;
	}
	
	// read a single sprite from a file
	private void  readData(DataInputStream file, String mediaPrefix,boolean sharedImages)
	{
		try {
			// Field order must match the file: width, height, image count, image ids, part count,
			// parts, frame count, frames, clip flag, then sequences.
			width = file.readShort();
			height = file.readShort();

			// load and store each image used by this sprite
			images = new SpriteImage[file.readByte()];   
			for (int i = 0; i < images.length; i++) 
			{
				if (sharedImages)
					images[i] = SpriteImage.loadShared(String.valueOf(file.readInt()),mediaPrefix);
				else images[i] = SpriteImage.load(String.valueOf(file.readInt()),mediaPrefix);
			}

			// read each part from the data
			parts = new SpritePart[file.readShort()];  
			for (int i = 0; i < parts.length; i++)
			{
				parts[i] = new SpritePart(file);
			}

			// load each frame
			frames = new SpriteFrame[file.readShort()];  
			for (int i = 0; i < frames.length; i++)
			{
				frames[i] = new SpriteFrame(file);
			}

			clipEnabled = file.readBoolean();
			// animation data
			byte sequenceCount; 
			// A zero or negative count leaves frameSequences null, which the constructor treats as
			// having no sequences.
			if ((sequenceCount = file.readByte()) > 0)
			{
				// create arrays to store each frames list, and each x and y offset
				frameSequences = new short[sequenceCount][];
				offsetXSequences = new short[sequenceCount][];
				offsetYSequences = new short[sequenceCount][];

				short frameCount; 
				// read each sequence
				for (int i = 0; i < sequenceCount; i++) 
				{
					// The sequence name is read only to move the stream past it.
					file.readUTF();
					// Sequences without frames stay null in all three arrays.
					if ((frameCount = file.readShort()) > 0) // does this sequence have any frames/offsets?
					{
						short[] frameSeries = new short[frameCount];
						short[] seriesOffsetXs = new short[frameCount];
						short[] seriesOffsetYs = new short[frameCount];
						// Each entry holds three shorts: a frame index, then its x and y offsets.
						for (int j = 0; j < frameSeries.length; j++)
						{
							frameSeries[j] = file.readShort();
							// read each offset for this frame
							seriesOffsetXs[j] = file.readShort();
							seriesOffsetYs[j] = file.readShort();
						}
						// write this temp data to each of this sprite's sequences
						frameSequences[i] = frameSeries;
						offsetXSequences[i] = seriesOffsetXs;
						offsetYSequences[i] = seriesOffsetYs;
					}
				}
			}
		}
		catch (IOException e)
		{
			// After a read failure, later fields keep their defaults.
			e.printStackTrace();
		}  


	}

	public final void setSequence(int sequenceIndex)
	{
		// spritesheets can be used without sequences; defaults to frame 0
		this.sequenceIndex = (byte)sequenceIndex;
		if (frameSequences != null)
		{
			// Update the current frame sequence
			this.frameIndices = frameSequences[sequenceIndex];
			offsetXs = offsetXSequences[sequenceIndex];
			offsetYs = offsetYSequences[sequenceIndex];
			// Set the current frame cursor to the beginning of the sequence
			cursor = 0;
		}
	}

	public final boolean advanceFrame()
	{
		int next = cursor + 1;
		// Wraps the cursor with a modulo. With 4 frames and the cursor at 3, next is 4, the cursor
		// becomes 0 and true is returned.
		cursor = next%frameIndices.length;
		if (next >= frameIndices.length)
		{
			return true;  // we wrapped around
		}
		else return false;  // we're still in the seq
	}
	
	public final int getElapsed()
	{
		return elapsed;
	}
	public final void setElapsed(int time)
	{
		elapsed = time;
	}
	// advance the elapsed time; true when the sequence wrapped around
	public final boolean update(long timeProgression)
	{
		elapsed+= timeProgression;
		// Advances at most one frame per call, keeping only the remainder. With duration 100, 90
		// elapsed plus 30 gives 120, so elapsed becomes 20. A duration of zero would make the
		// modulo throw ArithmeticException.
		if (elapsed > currentFrame().duration)
		{
			elapsed = elapsed % currentFrame().duration;
			return advanceFrame();
		}
		return false;
	}


	private SpriteFrame currentFrame()
	{
		SpriteFrame f = null;
		try {
			f = frames[frameIndices[cursor]];
		}
		catch (Exception e)
		{
			System.out.println(frames.length + " " + frameIndices.length+" "+ cursor);
		}
		return f;
	}

	public final void setAnchor(int x, int y)
	{
		
		anchorX = x;
		anchorY = y;
	}

	public final void paintAt(Graphics g, int x, int y)
	{
		if (visible)
		{
			// anchor has nothing to do with offsets
			x += getOffsetX();
			y += getOffsetY();
			// get the current clipping area, so we can set it back properly
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			if (clipEnabled)
			{
				g.setClip(x + anchorX, y + anchorY, width, height);
			}

			SpriteFrame currentFrame = currentFrame();

			if (bufferedDraw && currentFrame.mirrored)
			{
				// Created once on the first mirrored frame. The pixels array matches the
				// width-by-height scan used by getRGB.
				if (buffer == null)
				{
					buffer = Image.createImage(width, height);
					bufferGraphics = buffer.getGraphics();
					pixels = new int[width * height];
				}
				// A fresh Graphics draws in black, so this clears the buffer to opaque black. That
				// is the value the loop below turns transparent.
				bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			}
			// mirrored frames are drawn to the buffer first
			if (bufferedDraw && currentFrame.mirrored)
			{
				currentFrame.draw(bufferGraphics, this, 0, 0, transform);
			}
			else currentFrame.draw(g, this, anchorX + x, anchorY + y, transform);

			// now, if the frame is mirrored, adjust the buffer before drawing
			if (bufferedDraw && currentFrame.mirrored)
			{
				buffer.getRGB(pixels, 0, width, 0, 0, width, height);
				// black becomes transparent, everything else takes the replace color
				for (int i = 0; i < pixels.length; i++)
				{
					// Only exact opaque black is cleared. Any other colour, even near-black,
					// becomes replaceColor, so the frame is drawn as a single-colour silhouette.
					if (pixels[i] == 0xff000000)
					{
						pixels[i] = 0x00000000;
					}
					else pixels[i] = replaceColor;
				}
				// processAlpha is true, so the cleared pixels leave whatever is behind the sprite
				// visible.
				g.drawRGB(pixels, 0, buffer.getWidth(), anchorX + x, anchorY + y, buffer.getWidth(), buffer.getHeight(), true);
			}

			// reset the clip to how we found it
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	public final void paint(Graphics g)
	{
		paintAt(g, 0, 0);
	}

	/**
	 * A 90 or 270 degree rotation swaps the reported width and height.
	 */
	public final int getWidth()
	{
		if (isRotated())
			return height;
		else return width;
	}

	public final int getHeight()
	{
		if (isRotated())
			return width;
		else return height;
	}
	private boolean isRotated()
	{
		if (transform == Sprite.TRANS_ROT270 || transform == Sprite.TRANS_ROT90 ||
				transform == Sprite.TRANS_MIRROR_ROT90 || transform == Sprite.TRANS_MIRROR_ROT270)
			return true;
		else return false;
	}
	public final int getDrawX()
	{
		return anchorX + getOffsetX();
	}
	public final int getDrawY()
	{
		return anchorY + getOffsetY();
	}
	private int getOffsetX()
	{
		// Without sequences there are no offsets, so the offset is 0.
		if (offsetXs != null)
		{
			return offsetXs[cursor];
		}
		else
		{
			return 0;
		}
	}

	private int getOffsetY()
	{
		if (offsetYs != null)
		{
			return offsetYs[cursor];
		}
		else
		{
			return 0;
		}
	}


	public static SpriteSheet  load(String fileName, String mediaPrefix)
	{
		SpriteSheet s = null;
		InputStream stream = SpriteSheet.class.getResourceAsStream(mediaPrefix + fileName);   
		// Returns null when the resource is missing.
		if (stream != null)
		{
			DataInputStream dataStream = new DataInputStream(stream);
			s	= new SpriteSheet(dataStream, mediaPrefix,false);
			try {
				dataStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else System.out.println("newsprite error " + fileName);
		return s;
	}




}
