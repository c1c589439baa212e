/*
 * Represents an animated game object whose frame lists come from a binary resource. readItem reads
 * geometry, stun, level and names, then replaces each sequence name in four Vectors with the Frame
 * array of that name. The String constructor then loads a SpriteSheet from /newsprite/ plus
 * itemName, and the copy constructor shares the source's sprite and sequences. setIdle, setWalk
 * and setAttack store one Frame array in currentFrames and choose an action index, which draw
 * pushes into the sprite through applyFrame just before painting at posX, posY. setSpeed,
 * setAction, advance and reset run a separate phase timer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Item 
{
	public byte drawOffsetX;
	public byte drawOffsetY;
	
	public Frame[] currentFrames;
	
	public String itemName; 

	public String animName;
	
	/**
	 * After readItem, each Vector holds one Frame array per level, in file order; a name with no
	 * matching frame list stays a String.
	 */
	private Vector idleSequences;
	private Vector walkSequences;
	private Vector attackSequences;
	public Vector effectSequences;
	 
	public SpriteSheet sprite = null;
	
	private boolean autoFace = true;
	
	private byte initialPhase = 0;
	public byte phase = 0;
	private byte currentAction = 0;
	public byte frameIndex = 0;
	public byte facing = 0;
	
	private short hitStun = 0;
	public short level = 2;
	public short timeLimit = 0;
	public short delayTicks = 0;
	
	public short velX = 0;
	public short velY = 0;
	public short targetX = 0;
	public short targetY = 0;
	public short minSpeed = 1;
	public short maxSpeed = 1;
    private short actionDuration = 0;
    public short elapsed = 0;
	public boolean conveyed = false;
	
	public short damage = 0;
	public short knockback = 0;
	
	public short posX = 0;
	public short posY = 0;
	public Box bounds;
	public Box hitbox;
	
	/**
	 * Tick count inside the current frame, kept per item because clones share one SpriteSheet and
	 * applyFrame rewrites its state.
	 */
	private int frameTicks = 0;
	
	public Role owner; 
	
	public boolean canMove = false;
	public boolean locked = false;
	public boolean paused = false;
	public boolean visible = true;
	public boolean drawable = false;
	public boolean dead = false; 
	
	public short hitCount = 0;
	
	public Actor action;
	
	public byte kind = 0;
	
	public Item()
	{
		
	}
	/**
	 * Create a item by clone.
	 */
	public Item(Item item)
	{
		// Run state goes back to defaults before copying. The bounds position, posX, posY, damage,
		// owner and kind are not taken from the source, and drawable becomes true rather than the
		// field's false default.
		try {
			this.bounds = new Box();
			this.hitbox = new Box();
			
			this.kind = 0;
			this.autoFace = true;
			this.phase = 0;
			this.initialPhase = 0;
			this.facing = 0;
			this.hitStun = 0;
			this.bounds.clear();
			this.hitbox.clear();
			this.owner = null;
			this.level = 2;
			this.timeLimit = 0;
			this.canMove = false;
			this.animName = null;
			this.action = null;
			this.damage = 0;
			this.knockback = 0;
			this.visible = true;
			this.drawable = true;
			this.paused = false;
			this.delayTicks = 0;
			this.velX = 0;
			this.velY = 0;
			this.targetX = 0;
			this.targetY = 0;
			this.elapsed = 0;
			this.conveyed = false;
			this.hitCount = 0;
			
			this.itemName=item.itemName;
			this.autoFace=item.autoFace;
			this.sprite=item.sprite;
			this.bounds.width=item.bounds.width;
			this.bounds.height=item.bounds.height;
			this.hitbox.x=item.hitbox.x;
			this.hitbox.y=item.hitbox.y;
			this.hitbox.width=item.hitbox.width;
			this.hitbox.height=item.hitbox.height;
			this.drawOffsetX=item.drawOffsetX;
			this.drawOffsetY=item.drawOffsetY;
			this.initialPhase=item.initialPhase;
			this.facing=item.facing;
			this.hitStun=item.hitStun;
			this.level=item.level;
			this.knockback=item.knockback;
			this.animName=item.animName;
			this.idleSequences=item.idleSequences;
			this.walkSequences=item.walkSequences;
			this.attackSequences=item.attackSequences;
			this.effectSequences=item.effectSequences;
			
			// currentAction is already 0 here, so changeAction returns at once, and frameIndex and
			// frameTicks keep their zero defaults.
			setIdle(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** Create a item from file. */
	public Item(String filename)
	{
		this.bounds = new Box();
		this.hitbox = new Box();
		try{
		boolean containUser =false;
		DataInputStream stream= new DataInputStream( getClass().getResourceAsStream(filename) );
		readItem (stream,this);
		stream.close();
		
		System.out.println( "load Item @ ItemObj > ItemObj > "+itemName );
		
		String path="/newsprite/";
		stream = new DataInputStream( getClass().getResourceAsStream(path+itemName) );
		this.sprite = new SpriteSheet( stream,path,  containUser);
		stream.close();
		setIdle(0);}catch(Exception e){e.printStackTrace();}
	}
	
	/** Read Item input from file */
	private static void readItem(DataInputStream stream,Item item)
	{try{
		// Field order must match the file: name, two skipped bytes, a stun byte, six shorts for
		// bounds size and hitbox, then initial phase, facing and two draw offsets, an autoFace
		// byte, level, knockback and animName, and then the sequences.
		item.itemName=stream.readUTF();
		stream.readByte();
		stream.readByte();
		item.hitStun = stream.readByte();
		item.bounds.width = stream.readShort();
		item.bounds.height = stream.readShort();
		item.hitbox.x = stream.readShort();
		item.hitbox.y = stream.readShort(); 
		item.hitbox.width = stream.readShort();
		item.hitbox.height = stream.readShort();
		
		item.initialPhase = stream.readByte();
		item.facing   = stream.readByte();
		item.drawOffsetX = stream.readByte();
		item.drawOffsetY = stream.readByte();
	        if(stream.readByte() ==0)
	        	item.autoFace = false;
                else     item.autoFace = true;
	
	        item.level = stream.readShort();
		item.knockback = stream.readShort();
		item.animName = stream.readUTF();
		
		// sequence names, replaced by their frames below
		Vector[] sequences = new Vector[4];
		// Each of the four lists is a count byte followed by that many UTF names; a count of zero
		// or below leaves the list empty.
		for( int i=0; i<sequences.length; i++ )
		{
			byte sequenceLength=stream.readByte();
			sequences[i]=new Vector();
			if(sequenceLength >0){
				for(int j=0;j<sequenceLength;j++)
					sequences[i].addElement(stream.readUTF());
			}
		}
		
		// Each named frame list is a UTF name, a short count and that many Frames; every String
		// slot equal to that name receives the same array object.
		String[] frameNames = new String[stream.readByte()];
		for(int i=0; i<frameNames.length; i++ )
		{
			frameNames[i] = stream.readUTF();
			Frame[] oldSequence = new Frame[stream.readShort()];
			
			for( int j=0; j<oldSequence.length; j++ )
			{
				oldSequence[j] = new Frame( stream );
			}
			
			
			for( int j=0; j<sequences.length; j++ )
			{
				for( int k=0; k<sequences[j].size(); k++ )
				{
					if( sequences[j].elementAt(k) instanceof String )
					{
						if( frameNames[i].equals( (String)sequences[j].elementAt(k) ) )
						{
							sequences[j].insertElementAt( oldSequence, k );
							sequences[j].removeElementAt(k+1);
						}
					}
				}
			}
		}
		// Unmatched names are only logged and stay in the Vectors as Strings; loadSequence casts
		// its element to Frame[], so choosing such a level throws ClassCastException.
		for( int i=0; i<sequences.length; i++ )
		{
			for( int j=0; j<sequences[i].size(); j++ )
			{
				if( sequences[i].elementAt(j) instanceof String ) 
					System.out.println( "某些動作未被對應!! "+(String) sequences[i].elementAt(j) );
			}
		}
		item.idleSequences = sequences[0];
		item.walkSequences = sequences[1];
		item.attackSequences = sequences[2];
		item.effectSequences = sequences[3];}catch(IOException ie){ie.printStackTrace();}catch(Exception e){e.printStackTrace();}
	}
	
	/** set Move Speed */
	public final void setSpeed( int speed)
	{
		// The speed is stored as minSpeed, with a duration derived from it: 3 gives 9; 5 with
		// maxSpeed 6 gives 10; 5 with the default maxSpeed 1 drops minSpeed to 1 and gives 15; and
		// 0 gives minSpeed 1 and duration 0.
		minSpeed = (short)speed;
		if( minSpeed <= 0  )
		{
			minSpeed = 1;
			actionDuration = (short)(speed * 3);
		}
		else if( minSpeed < 4 )
		{
			actionDuration = (short)(speed * 3);
		}else if(  minSpeed <= maxSpeed)
		{
			actionDuration = (short)( speed << 1);
		}
		else
		{
			minSpeed = maxSpeed;
			actionDuration = (short)( speed * 3);
		}		
	}

	/** reset the action of a item */
	public final void reset()
	{
		phase	= 0;
		elapsed = 0;
	}

	public final void setAction( byte task ,int delay) 
	{
		phase				= task;
		actionDuration 				= (short)delay;
		elapsed	= 0;
	}
	
	public final void advance( int delta )
	{
		// elapsed resets together with phase once it reaches actionDuration, or at once when delta
		// is zero, negative or below minSpeed. Example: with duration 9 and minSpeed 3, deltas of
		// 3 give 3, then 6, then 9, which resets both to 0.
		elapsed += delta;
		if( elapsed >= actionDuration || delta <=0 || delta < minSpeed )
		{
			elapsed = 0;
			reset();
		}
	}
	
	/**
	 * Both setters write bounds.
	 */
	public final void setX(int value) { bounds.setX(value); }
	public final void setY(int value) { bounds.setY(value); }	
	

	/** set the blast radius */	
	public final void setDamage(int i)
	{
		// Kept in 2..7 after the short cast: 0 gives 2, 9 gives 7, and 65537 casts to 1 and then
		// gives 2.
		damage = (short)i;
		if( damage < 2 )
		{
			damage = 2;
		}
		else if( damage > 7 )
		{
			damage = 7;
		}
	}
	
	private void changeAction(int action, boolean disableInterrupt)
	{
		try {
			
			if(this.currentAction == (byte)action) return;
			currentAction = (byte)action;
			frameIndex = 0;
			frameTicks = 0;
		} catch (Exception e) {
			System.out.println(this.itemName+" chgAct ERR!!");
			e.printStackTrace();
		}
	}
	
	public final void loadSequence(Vector seqs, int level)
	{
		if(seqs == null) return;
		if(seqs.size() <= 0) return;
		if(level >= seqs.size()) return;
		
		this.currentFrames = (Frame[])seqs.elementAt(level);
		this.hitCount = 0;
	}
    
	/*
	 * Load an idle sequence and switch to action 0
	 */
	public final void setIdle(int level)
	{
		loadSequence(this.idleSequences,level);
		changeAction(0, false);
	}
	
	/*
	 * Load a walk sequence and switch to action 0
	 */
	public final void setWalk(int level)
	{
		// Kind 1 bumps the owner's combo only for walk level 1; owner must be set first, since the
		// copy constructor leaves it null.
		if( this.kind==1 && level==1 )
		{
			owner.incCombo();
		}
		loadSequence(this.walkSequences,level);
		changeAction(0, false);
	}	
		
	/*
	 * Load an attack sequence
	 */	
	public final void setAttack(int level)
	{
		if( this.kind==1 )
		{
			owner.incCombo();
		}
		loadSequence(this.attackSequences,level);
		
		if(	itemName.equals("effects_000") || 	itemName.equals("effects_001") ||
				itemName.equals("effects_007") )
			changeAction(0, false);
		else changeAction(1, false);
	}
	
	public final void applyFrame()
	{
		this.sprite.setSequence(this.currentAction);
		this.sprite.cursor = this.frameIndex;
		this.sprite.setElapsed(frameTicks);
	}
	
	public final void saveFrame()
	{
		this.currentAction = (byte)this.sprite.sequenceIndex;
		this.frameIndex = (byte)this.sprite.cursor;
		this.frameTicks = this.sprite.getElapsed();
	}
	
	public final void tickStun()
	{
		// hitStun is never restored, so once it reaches 0, every later call goes below 0 and calls
		// setAttack(0) again. Example: 2 gives 1, then 0 with setAttack.
		hitStun--;
		if( hitStun <= 0 )
		{
			this.setAttack(0);
		}
	}
	
	public final void draw( Graphics graphics )
	{

		if( !visible || ( posX <= -this.sprite.getWidth() && posX >= 240 )) return;

		// Transform is 0 when drawable equals autoFace, else 2; a clone has drawable true, so its
		// autoFace alone decides.
		if( this.drawable==autoFace )
		{
			this.sprite.transform = 0;
		}
		else
		{
			this.sprite.transform = 2;
		}
		
		this.sprite.setAnchor( posX, posY );
		this.applyFrame();
		this.sprite.paint( graphics );
	}
}
