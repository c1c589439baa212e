package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * A blast piece or other short effect, loaded from a resource or copied from a template. Each
 * sequence vector holds one Frame[] per entry; frameIndex and frameTimer run through the current
 * Frame[] and MapManager.paint draws its frame code.
 *
 * File layout (/file/effNN, big-endian as DataInputStream reads it), modelled on Item.readItem:
 * UTF name (the sprite is /newsprite/ + name; "eff01_s" marks pieces that spreadExplosion links);
 * byte baseKind; byte owner; byte targetMask (tested against Role.statusA);
 * short position.width, short position.height;
 * short offset.x, offset.y, offset.width, offset.height (the hit box, relative to position);
 * short timer (hit mask tested against Role.exp, 0 = harmless);
 * four groups seqA, seqB, seqC, seqD, each a byte count and that many UTF names;
 * a byte block count, then per block a UTF name, a short frame count and that many Frames. Every
 * name in seqA..seqD is replaced by the Frame[] of the block with the same name.
 */
public final class Effect
{
	public String name;

	public SpriteSheet sprite = null;

	public byte baseKind = 0;
	public byte owner = 0;
	public byte targetMask = 0;

	public Box position;
	public Box offset;

	public short timer = 0;
	public short offsetX = 0;
	public short offsetY = 0;

	public boolean turned = true;
	public boolean mirrored = false;
	public boolean finished = false;
	public boolean removed = false;

	public Vector seqA;
	public Vector seqB;
	public Vector seqC;
	public Vector seqD;

	public Frame[] frames;
	public short frameIndex = 0;
	public short frameTimer = 0;

	public short cellX = 0;
	public short cellY = 0;
	public short drawX = 0;
	public short drawY = 0;

	/** Create an effect from file. */
	public Effect(String filename)
	{
		this.position = new Box();
		this.offset = new Box();
		try{
		// A missing resource ends in an exception caught below, leaving the effect without a sprite.
		DataInputStream stream = new DataInputStream( getClass().getResourceAsStream(filename) );
		readEffect(stream, this);
		stream.close();

		System.out.println( "load Effect @ Effect > Effect > "+name );

		String path="/newsprite/";
		stream = new DataInputStream( getClass().getResourceAsStream(path+name) );
		this.sprite = new SpriteSheet( stream, path, false );
		stream.close();
		setAction((byte)0);}catch(Exception e){e.printStackTrace();}
	}

	/** Create an effect by copying a template; it starts turned, unfinished and at action 0. */
	public Effect(Effect effect)
	{
		this.position = new Box();
		this.offset = new Box();

		this.name = effect.name;
		this.sprite = effect.sprite;
		this.baseKind = effect.baseKind;
		this.position.width = effect.position.width;
		this.position.height = effect.position.height;
		this.offset.x = effect.offset.x;
		this.offset.y = effect.offset.y;
		this.offset.width = effect.offset.width;
		this.offset.height = effect.offset.height;
		this.timer = effect.timer;
		this.owner = effect.owner;
		this.targetMask = effect.targetMask;
		this.offsetX = effect.offsetX;
		this.offsetY = effect.offsetY;
		this.seqA = effect.seqA;
		this.seqB = effect.seqB;
		this.seqC = effect.seqC;
		this.seqD = effect.seqD;

		this.turned = true;
		this.finished = false;
		this.removed = false;
		setAction((byte)0);
	}

	/** Read Effect input from file */
	private static void readEffect(DataInputStream stream, Effect effect)
	{try{
		effect.name = stream.readUTF();
		effect.baseKind = stream.readByte();
		effect.owner = stream.readByte();
		effect.targetMask = stream.readByte();
		effect.position.width = stream.readShort();
		effect.position.height = stream.readShort();
		effect.offset.x = stream.readShort();
		effect.offset.y = stream.readShort();
		effect.offset.width = stream.readShort();
		effect.offset.height = stream.readShort();
		effect.timer = stream.readShort();

		// sequence names, replaced by their frames below
		Vector[] sequences = new Vector[4];
		for( int i=0; i<sequences.length; i++ )
		{
			byte sequenceLength=stream.readByte();
			sequences[i]=new Vector();
			for(int j=0;j<sequenceLength;j++)
				sequences[i].addElement(stream.readUTF());
		}

		byte blockCount = stream.readByte();
		for(int i=0; i<blockCount; i++ )
		{
			String frameName = stream.readUTF();
			Frame[] block = new Frame[stream.readShort()];
			for( int j=0; j<block.length; j++ )
			{
				block[j] = new Frame( stream );
			}
			for( int j=0; j<sequences.length; j++ )
			{
				for( int k=0; k<sequences[j].size(); k++ )
				{
					if( frameName.equals( sequences[j].elementAt(k) ) )
					{
						sequences[j].insertElementAt( block, k );
						sequences[j].removeElementAt(k+1);
					}
				}
			}
		}
		for( int i=0; i<sequences.length; i++ )
		{
			for( int j=0; j<sequences[i].size(); j++ )
			{
				// Names with no matching frame block stay as Strings; loading one fails the cast.
				if( sequences[i].elementAt(j) instanceof String )
					System.out.println( "某些動作未被對應!! "+(String) sequences[i].elementAt(j) );
			}
		}
		effect.seqA = sequences[0];
		effect.seqB = sequences[1];
		effect.seqC = sequences[2];
		effect.seqD = sequences[3];}catch(Exception e){e.printStackTrace();}
	}

	/** Clear the state a pooled effect kept from its last use. */
	public final void reset()
	{
		mirrored = false;
		finished = false;
		removed = false;
		frameIndex = 0;
		frameTimer = 0;
		cellX = 0;
		cellY = 0;
		drawX = 0;
		drawY = 0;
	}

	/** Load seqA[i]. */
	public final void setAction(byte i)
	{
		setAction(seqA, i);
	}

	/** Load seqB[k], the blast piece kind. */
	public final void setKind(int k)
	{
		setAction(seqB, k);
	}

	/**
	 * Ignored for a null or empty vector or an index past the end. A negative index throws.
	 */
	public final void setAction(Vector seqs, int i)
	{
		if(seqs == null) return;
		if(seqs.size() <= 0) return;
		if(i >= seqs.size()) return;

		this.frames = (Frame[])seqs.elementAt(i);
		this.frameIndex = 0;
		this.frameTimer = 0;
	}

	/** MapManager.paint draws frame codes 5 and 6 mirrored while this is set. */
	public final void setTurned(boolean isTurned)
	{
		mirrored = isTurned;
	}
}
